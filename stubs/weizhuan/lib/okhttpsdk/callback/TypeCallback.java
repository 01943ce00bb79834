/*
 * Stand-in for the maker's okhttpsdk callback (weizhuan.lib.okhttpsdk.callback.TypeCallback): a reply is
 * parsed into the type argument of the subclass, so it is always written as new TypeCallback<X>() {}.
 */
package weizhuan.lib.okhttpsdk.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeCallback<T>
{
    public abstract void onSuccess(T result);

    public abstract void onFailure(Exception e);

    public Type getType()
    {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}

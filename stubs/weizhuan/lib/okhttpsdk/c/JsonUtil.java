/*
 * Stand-in for the maker's okhttpsdk JSON helper (weizhuan.lib.okhttpsdk.c.JsonUtil), on Gson.
 */
package weizhuan.lib.okhttpsdk.c;

import com.google.gson.Gson;

public class JsonUtil
{
    public static String toJson(Object object)
    {
        return new Gson().toJson(object);
    }
}

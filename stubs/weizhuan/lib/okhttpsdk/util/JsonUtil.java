/*
 * Stand-in for the maker's okhttpsdk JSON helper (weizhuan.lib.okhttpsdk.util.JsonUtil), on Gson.
 */
package weizhuan.lib.okhttpsdk.util;

import com.google.gson.Gson;

public class JsonUtil
{
    public static String toJson(Object object)
    {
        return new Gson().toJson(object);
    }
}

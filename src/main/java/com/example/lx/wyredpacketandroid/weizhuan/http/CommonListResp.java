/*
 * Generic response envelope holding an error code, a message and a list payload. getDatas replaces
 * a null list with an empty ArrayList stored in the field, so later reads get that same list.
 */
package com.example.lx.wyredpacketandroid.weizhuan.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonListResp<T> implements Serializable {
    public String err_code = "";
    public String return_msg ="";
    public List<T> data ;


    public List<T> getDatas() {
        if(data == null) {
            data = new ArrayList<T>();
        }
        return data;
    }

    @Override
    public String toString() {
        return "CommonListResp{" +
                "err_code='" + err_code + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", datas=" + data +
                '}';
    }
}

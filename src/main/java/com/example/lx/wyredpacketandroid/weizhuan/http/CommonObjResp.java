/*
 * Generic response envelope with one payload object. Unlike CommonListResp, err_code starts as
 * null rather than an empty string.
 */
package com.example.lx.wyredpacketandroid.weizhuan.http;

import java.io.Serializable;

public class CommonObjResp<T> implements Serializable {
    public String err_code ;
    public String return_msg = "";
    public T data;

    @Override
    public String toString() {
        return "CommonObjResp{" +
                "err_code='" + err_code + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", data=" + data +
                '}';
    }
}

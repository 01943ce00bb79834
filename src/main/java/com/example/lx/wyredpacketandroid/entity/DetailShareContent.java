/*
 * Serializable holder for the title, text, image and link of a piece of shared content, kept in
 * public mutable fields, with a toString that prints all four values quoted.
 */
package com.example.lx.wyredpacketandroid.entity;

import java.io.Serializable;

/**
 * @Description: 分享的内容
 */
public class DetailShareContent implements Serializable {
    public String title; //分享标题
    public String content; //分享内容
    public String image; //分享图片
    public String url; //分享的url

    @Override
    public String toString() {
        return "DetailShareContent{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}

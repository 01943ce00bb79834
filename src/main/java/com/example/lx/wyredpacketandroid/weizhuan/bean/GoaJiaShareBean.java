/*
 * Plain holder for share content: a title, text, an image and two links.
 */
package com.example.lx.wyredpacketandroid.weizhuan.bean;

/**
 * 高价红包的分享内容
 */
public class GoaJiaShareBean {
    public String title;
    public String text;
    public String image;
    public String url;
    public String wxurl;
}

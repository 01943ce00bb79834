/*
 * Plain holder for one mini program ad; its fields are public and read directly.
 */
package com.example.lx.wyredpacketandroid.weizhuan.bean;

/**
 * 微信小程序广告
 */
public class MiniProADBean {
    public String image_url; //广告图片
    public String appid;
    public String gh; //小程序原始id
    public String path; //小程序页面路径
}

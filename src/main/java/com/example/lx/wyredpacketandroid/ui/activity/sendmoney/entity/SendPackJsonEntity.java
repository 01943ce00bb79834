/*
 * Request body for sending a red packet, filled through setters and submitted as JSON. It has no
 * getters, so its values are read only by the JSON conversion.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity;

import java.util.List;

/**
 * 发红包请求体（以 JSON 提交）
 */
public class SendPackJsonEntity {
    private String uid;
    private String type; //红包类型
    private String content;
    private List<String> image; //上传后的图片地址
    private String money;
    private String num;
    /**
     * One string with longitude first and latitude second, joined by a comma, for example
     * "116.4,39.9".
     */
    private String point; //"经度,纬度"
    private String point_type; //1地址 2区域 3城市
    private String secret; //口令
    /**
     * The two int fields default to 0 when never set, while the String fields stay null.
     */
    private int coupon_id;
    private int submitType; //1微信支付

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPoint_type(String point_type) {
        this.point_type = point_type;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }
}

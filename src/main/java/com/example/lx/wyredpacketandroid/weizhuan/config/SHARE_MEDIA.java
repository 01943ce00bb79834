/*
 * Four share target constants that WXShareListener callbacks use to name their target.
 */
package com.example.lx.wyredpacketandroid.weizhuan.config;

import java.io.Serializable;

public enum SHARE_MEDIA implements Serializable {
    WX_PYQ,       //朋友圈
    WX_HUIHUA,    //会话
    WX_SHOUCANG,  //收藏
    WX_XCX,       //微信小程序
}

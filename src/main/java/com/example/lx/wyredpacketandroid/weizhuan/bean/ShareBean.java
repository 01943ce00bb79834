package com.example.lx.wyredpacketandroid.weizhuan.bean;

import com.example.lx.wyredpacketandroid.entity.DetailShareContent;

/**
 * 分享内容：与详情页分享内容 DetailShareContent 是同一份数据（title、content、image、url）
 */
public class ShareBean extends DetailShareContent {
}

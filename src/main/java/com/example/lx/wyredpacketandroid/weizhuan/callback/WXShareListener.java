/*
 * Serializable lifecycle callbacks where success, error and cancel each report the SHARE_MEDIA
 * target involved; start and onActStop carry no target.
 */
package com.example.lx.wyredpacketandroid.weizhuan.callback;

import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;

import java.io.Serializable;

public interface WXShareListener extends Serializable {
    void onStart();

    void onSuccess(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, String error);

    void onCancel(SHARE_MEDIA share_media);

    void onActStop();
}

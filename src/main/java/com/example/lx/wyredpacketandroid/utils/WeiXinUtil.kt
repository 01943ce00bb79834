/*
 * Sends WeChat Pay requests through the app-wide wxApi held by BaseApp, from a single instance
 * created lazily on first access.
 */
package com.example.lx.wyredpacketandroid.utils

import com.example.lx.wyredpacketandroid.base.BaseApp
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * Function 微信工具类
 */

class WeiXinUtil private constructor() {
    companion object {
        val instance: WeiXinUtil by lazy { WeiXinUtil() }
    }

    fun sendPayRequest(appid: String, partnerid: String, prepayid: String, packageX: String,
                       noncestr: String, timeStamp: String, sign: String) {
        // A PayReq is filled with the seven arguments unchanged and sent on a new thread started
        // for each call, so sendPayRequest returns before the request is dispatched.
        val r = Runnable {
            val req = PayReq()
            req.appId = appid
            req.partnerId = partnerid
            req.prepayId = prepayid
            req.packageValue = packageX
            req.nonceStr = noncestr
            req.timeStamp = timeStamp
            req.sign = sign
            BaseApp.wxApi.sendReq(req)
        }
        Thread(r).start()
    }

}

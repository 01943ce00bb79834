/*
 * Helpers for building WeChat share requests: mapping the app's share type codes to SHARE_MEDIA,
 * making a transaction string from a type and the clock, and compressing a thumbnail into JPEG
 * bytes by stepping the quality down.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.graphics.Bitmap;

import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的辅助：分享类型码、请求 transaction、缩略图压缩
 */
public class ShareUtil
{
    /**
     * WeChat refuses a thumbnail larger than 32 KB.
     */
    private static final int THUMB_LIMIT = 32 * 1024;

    /**
     * "wx" is a chat; "pyq" and "weixintmline" are moments; "xcx" is a mini program card. Any other
     * code gives null.
     */
    public static SHARE_MEDIA getShareMedia(String type)
    {
        if ("wx".equals(type))
        {
            return SHARE_MEDIA.WX_HUIHUA;
        }
        if ("pyq".equals(type) || "weixintmline".equals(type))
        {
            return SHARE_MEDIA.WX_PYQ;
        }
        if ("xcx".equals(type))
        {
            return SHARE_MEDIA.WX_XCX;
        }
        // The comparisons call equals on the literals, so a null type also ends here and gives
        // null; callers must handle that.
        return null;
    }

    /**
     * A transaction id unique per request: the type followed by the current time in ms.
     */
    public static String appendTimestamp(String type)
    {
        // Two calls with the same type in the same millisecond give the same string.
        return type + System.currentTimeMillis();
    }

    /**
     * JPEG bytes of the bitmap, at the highest quality that stays under WeChat's 32 KB
     * thumbnail limit. With recycle set the bitmap is recycled afterwards.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down from 100 through 90 and lower, to 10 at the lowest; for example, 40
        // KB at 100 and 30 KB at 90 stops at 90. If even quality 10 stays over the limit, those
        // bytes are returned anyway.
        while (out.size() > THUMB_LIMIT && quality > 10)
        {
            quality -= 10;
            // reset empties the buffer, so each attempt starts over instead of appending to the
            // last one.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle)
        {
            // The bitmap is recycled only after the last compress, since a recycled bitmap can no
            // longer be compressed.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}

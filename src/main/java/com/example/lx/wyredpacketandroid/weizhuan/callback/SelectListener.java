/*
 * Reports a chosen integer id together with the BaseDialog it came from.
 */
package com.example.lx.wyredpacketandroid.weizhuan.callback;

import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;

public interface SelectListener {
    void onSelect(BaseDialog dialog, int id);
}

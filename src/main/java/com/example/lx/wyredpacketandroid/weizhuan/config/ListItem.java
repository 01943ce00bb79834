/*
 * Marker interface extending the recycle library's ItemEntity without adding any members.
 */
package com.example.lx.wyredpacketandroid.weizhuan.config;

import weizhuan.lib.recycle.adapter.entity.ItemEntity;

public interface ListItem extends ItemEntity {
}

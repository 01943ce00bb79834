/*
 * Declares TabEntity, an empty class with no fields or methods.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity;

public class TabEntity {
}

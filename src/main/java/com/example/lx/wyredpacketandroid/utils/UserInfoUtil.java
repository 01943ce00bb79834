/*
 * Adds nothing to UserPrefs.getInstance() and keeps no state of its own.
 */
package com.example.lx.wyredpacketandroid.utils;

/**
 * 当前用户信息：与 UserPrefs 是同一份数据，instance() 即 UserPrefs.getInstance()
 */
public class UserInfoUtil
{
    public static UserPrefs instance()
    {
        return UserPrefs.getInstance();
    }
}

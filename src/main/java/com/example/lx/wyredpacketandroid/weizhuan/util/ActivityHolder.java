/*
 * Keeps a process-wide, ordered list of live activities in the single static instance, so the last
 * one registered counts as current; register belongs in onCreate and unregister in onDestroy.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建、未销毁的 Activity 列表；最后创建的为当前 Activity
 */
public class ActivityHolder
{
    private static final ActivityHolder instance = new ActivityHolder();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityHolder getInstance()
    {
        return instance;
    }

    /**
     * Called from onCreate.
     */
    public void register(Activity activity)
    {
        // Removing first keeps each activity in the list at most once, and moves a re-registered
        // one to the end so it becomes current again.
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * Called from onDestroy.
     */
    public void unregister(Activity activity)
    {
        activities.remove(activity);
    }

    /**
     * The most recently created activity that is not yet destroyed, or null when there is none.
     */
    public Activity getCurrentActivity()
    {
        // The tail is the newest registration, because register always appends.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}

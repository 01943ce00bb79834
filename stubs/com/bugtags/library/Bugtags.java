/*
 * Stand-in for the Bugtags crash-report SDK (com.bugtags.library), a service this machine lacks.
 * Only the members the app calls; they report nothing.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags
{
    public static void start(String appKey, Application application, int event)
    {
    }

    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event)
    {
    }
}

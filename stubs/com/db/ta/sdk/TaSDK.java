/*
 * Stand-in for the TaSDK ad SDK (com.db.ta.sdk), an ad service this machine lacks.
 */
package com.db.ta.sdk;

import android.app.Application;

public class TaSDK
{
    public static void init(Application application)
    {
    }
}

/*
 * Stand-in for AutoLayout (com.zhy.autolayout), which the registry does not serve.
 * The real one rescales layout sizes to the screen; the app's layouts are used as written.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity
{
}

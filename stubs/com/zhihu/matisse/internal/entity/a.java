/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * internal.entity.a is the obfuscated CaptureStrategy: where a photo taken in Matisse's own grid would be stored.
 * The system picker takes no photos for the app, so nothing reads it.
 */
package com.zhihu.matisse.internal.entity;

public class a
{
    public a(boolean isPublic, String authority)
    {
    }
}

/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * CaptureStrategy: where a photo taken in Matisse's own grid would be stored.
 * The system picker takes no photos for the app, so nothing reads it.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy
{
    public CaptureStrategy(boolean isPublic, String authority)
    {
    }
}

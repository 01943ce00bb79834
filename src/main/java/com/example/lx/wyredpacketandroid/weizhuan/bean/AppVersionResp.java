/*
 * Plain reply holder; AppDownloadDialog reads download_url from it as the APK to fetch.
 */
package com.example.lx.wyredpacketandroid.weizhuan.bean;

import java.io.Serializable;

/**
 * The versionUpdate reply: the newest version, its notes and where its APK is.
 */
public class AppVersionResp implements Serializable
{
    public String new_version;
    public String content;
    public String download_url;
    /** A newer version can be downloaded. */
    public boolean is_download;
    /** The update may not be skipped. */
    public boolean is_must;
}

/*
 * Rewrites backend URLs and picks the Qiniu upload zone from one system property, which is read on
 * every call, so a change takes effect on the next request.
 */
package com.example.lx.wyredpacketandroid.utils.network;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

/**
 * Points the backend URLs the app names at a server on this machine. When the system property
 * "wyredpacket.backend" holds that server's base URL (e.g. "http://127.0.0.1:8080/"), a URL's
 * scheme and host give way to it and its path stays; unset, every URL stays as written.
 */
public class BackendUrl
{
    public static final String PROPERTY = "wyredpacket.backend";

    public static String of(String url)
    {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty())
        {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path + 1));
    }

    /**
     * The Qiniu upload zone: the same server when the property is set, else null, which leaves
     * Qiniu to find its own upload host.
     */
    public static Zone qiniuZone()
    {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty())
        {
            return null;
        }
        // Keeps everything after "://" with every slash removed, which for a base with no further
        // path is its host and port.
        String host = base.substring(base.indexOf("://") + 3).replace("/", "");
        return new FixedZone(new String[]{host});
    }
}

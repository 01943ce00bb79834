/*
 * Orders two dotted version strings numerically, part by part, for update checks. compareVersions
 * splits both strings, treats missing parts as zero, and uses number to turn each part into a
 * long.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

/**
 * 版本号比较（如 "1.2.10"）
 */
public class VersionUtil
{
    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, and the
     * non-digits of a part are ignored.
     *
     * @return 1 when server is newer than local, 0 when they are equal, -1 when local is newer
     */
    public static int compareVersions(String local, String server)
    {
        // A null or blank version becomes "", which splits into one empty part and so counts as 0.
        String[] localParts = (local == null ? "" : local.trim()).split("\\.");
        String[] serverParts = (server == null ? "" : server.trim()).split("\\.");
        int count = Math.max(localParts.length, serverParts.length);
        for (int i = 0; i < count; i++)
        {
            long l = i < localParts.length ? number(localParts[i]) : 0;
            long s = i < serverParts.length ? number(serverParts[i]) : 0;
            // The first part that differs decides; for example, local "1.2.10" against server
            // "1.2.9" compares 10 with 9 and returns -1.
            if (s != l)
            {
                return s > l ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part)
    {
        String digits = part.replaceAll("[^0-9]", "");
        // "3beta" gives 3; a run of digits too long for a long makes parseLong throw.
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}

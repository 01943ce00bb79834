/*
 * Part of the stand-in backend (see BackendServer): its whole state, in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * What the areas keep and share, as plain fields; an area adds the fields (and small types) it
 * needs here, set up in the constructor. Handlers run one at a time holding this object's lock;
 * code outside a handler (a test) that changes the state takes the same lock.
 */
public class Store
{
    /** Published app versions; versionUpdate answers from the newest one for the client's os. */
    public final List<Release> releases = new ArrayList<>();
    /**
     * Lines for the home screen's marquee (getBannerInfo), oldest first: an area adds one when
     * something happens that users should hear of (e.g. a packet opened).
     */
    public final List<String> notices = new ArrayList<>();

    public Store()
    {
        releases.add(new Release("android", "1.0.0", "首个版本", false, null));
    }

    public static class Release
    {
        public final String os;
        public final String version;
        public final String content;
        /** Clients older than this version may not skip the update. */
        public final boolean must;
        /** The APK; null when none is published for download. */
        public final byte[] apk;

        public Release(String os, String version, String content, boolean must, byte[] apk)
        {
            this.os = os;
            this.version = version;
            this.content = content;
            this.must = must;
            this.apk = apk;
        }

        public String fileName()
        {
            return "wyredpacket-" + os + "-" + version + ".apk";
        }
    }
}

/*
 * Part of the stand-in backend (see BackendServer): its whole state, in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    /** Users by uid; a WeChat login code names its user (see {@link User#code}). */
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Every packet ever sent, by id. */
    public final Map<Integer, Packet> packets = new LinkedHashMap<>();
    /** The announcement every user gets with their info (userInfo); empty for none. */
    public String notice = "";
    private int nextUid = 1000;
    private int nextPacketId = 1;
    private int nextCouponId = 1;

    public Store()
    {
        releases.add(new Release("android", "1.0.0", "首个版本", false, null));
    }

    /** The user with this uid, or null. */
    public User user(int uid)
    {
        return users.get(uid);
    }

    /** A new user, stored. */
    public User addUser(String code, String nickname)
    {
        User user = new User();
        user.uid = nextUid++;
        user.code = code;
        user.nickname = nickname;
        users.put(user.uid, user);
        return user;
    }

    /** A new usable coupon for the user, stored with them. */
    public Coupon addCoupon(User user, double money, long endTime)
    {
        Coupon coupon = new Coupon();
        coupon.id = nextCouponId++;
        coupon.money = money;
        coupon.endTime = endTime;
        user.coupons.add(coupon);
        return coupon;
    }

    /** A new packet, stored; the caller fills it in. */
    public Packet addPacket(int ownerUid)
    {
        Packet packet = new Packet();
        packet.id = nextPacketId++;
        packet.ownerUid = ownerUid;
        packet.createdAt = System.currentTimeMillis();
        packets.put(packet.id, packet);
        return packet;
    }

    /** An account. Areas add the fields they need. */
    public static class User
    {
        public int uid;
        /** The WeChat login code that names this user. */
        public String code;
        public String nickname;
        public String headimgurl = "";
        public String openid = "";
        /** Wallet balance, yuan. */
        public double balance;
        /** Range, in metres, within which this user finds packets. */
        public int distance = 1000;
        /** Red-packet coupons, oldest first. */
        public List<Coupon> coupons = new ArrayList<>();
        /** Whether the map screen has had this user's new-user reward (userInfo answered "new"). */
        public boolean welcomed;
    }

    /** A red-packet coupon: money off a packet the user sends. */
    public static class Coupon
    {
        public int id;
        /** Yuan. */
        public double money;
        /** Valid until, epoch ms. */
        public long endTime;
        /** 1 usable, 2 used (couponList's status; past endTime it is expired). */
        public int status = 1;
    }

    /** A red packet dropped at a point. Areas add the fields they need. */
    public static class Packet
    {
        public int id;
        public int ownerUid;
        /** 1 ordinary, 2 blessing, 3 broadcast, 4 ad, 5 high-price. */
        public int type;
        /** Four digits for a password packet, else null. */
        public String secret;
        public String content = "";
        public List<String> images = new ArrayList<>();
        /** Total money and number of shares, and what is left of them. */
        public double money;
        public int num;
        public double moneyLeft;
        public int numLeft;
        public double latitude;
        public double longitude;
        public long createdAt;
        /** Who opened it, in order. */
        public List<Grab> grabs = new ArrayList<>();
    }

    /** One user's share of a packet. */
    public static class Grab
    {
        public int uid;
        public double money;
        public long time;

        public Grab(int uid, double money, long time)
        {
            this.uid = uid;
            this.money = money;
            this.time = time;
        }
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

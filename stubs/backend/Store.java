/*
 * Part of the stand-in backend (see BackendServer): its whole state, in memory.
 */
package backend;

import java.time.LocalDate;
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
    /**
     * Packets sent with WeChat pay, by prepay id: they wait here, unseen, until paid. WeChat never
     * tells this stand-in of a payment, so only a test moves one into {@link #packets}.
     */
    public final Map<String, Packet> unpaid = new LinkedHashMap<>();
    /**
     * The image storage account (Qiniu): qiniutoken signs upload tokens with the secret key, the
     * upload checks them; with no secret key there is no account and qiniutoken fails.
     */
    public String qiniuAccessKey = "stand-in-access-key";
    public String qiniuSecretKey = "stand-in-secret-key";
    public String qiniuBucket = "redpacket-images";
    /** Uploaded files by key ("images/<sha1>"), served back at the image host + key. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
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

    /** A new packet, stored; the caller fills it in. */
    public Packet addPacket(int ownerUid)
    {
        Packet packet = newPacket(ownerUid);
        packets.put(packet.id, packet);
        return packet;
    }

    /** A new packet with its id, not stored yet (e.g. until it is paid). */
    public Packet newPacket(int ownerUid)
    {
        Packet packet = new Packet();
        packet.id = nextPacketId++;
        packet.ownerUid = ownerUid;
        packet.createdAt = System.currentTimeMillis();
        return packet;
    }

    /** A new coupon worth money yuan, usable through endTime ("yyyy-MM-dd"), given to the user. */
    public Coupon addCoupon(User user, double money, String endTime)
    {
        Coupon coupon = new Coupon();
        coupon.id = nextCouponId++;
        coupon.money = money;
        coupon.endTime = endTime;
        user.coupons.add(coupon);
        return coupon;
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
        public final List<Coupon> coupons = new ArrayList<>();
    }

    /** A red-packet coupon: pays for a packet up to its money, once. */
    public static class Coupon
    {
        public int id;
        /** Yuan. */
        public double money;
        /** The last day it may be used, "yyyy-MM-dd". */
        public String endTime;
        public boolean used;

        /** 1 usable, 2 used, 3 expired (as couponList answers it). */
        public int status()
        {
            if (used)
            {
                return 2;
            }
            return LocalDate.now().isAfter(LocalDate.parse(endTime)) ? 3 : 1;
        }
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
        /** Who may find it: 1 near the point, 2 in its district, 3 in its city. */
        public int pointType = 3;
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

/*
 * Part of the stand-in backend (see BackendServer): its whole state, in memory.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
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
    /** The daily battles (抢红包大作战), one a day, by id (see BattleArea#battle). */
    public final Map<Integer, Battle> battles = new LinkedHashMap<>();
    private int nextUid = 1000;
    private int nextPacketId = 1;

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

    /** One day's battle: who attended with what stake, settled once grabbing has ended. */
    public static class Battle
    {
        /** Also its number (期数). */
        public int id;
        public LocalDate day;
        /** When grabbing ends and the battle is settled. */
        public LocalDateTime end;
        public boolean settled;
        public List<Attend> attends = new ArrayList<>();
        /** Stakes ordered by WeChat pay and not paid, by prepay id. */
        public Map<String, Attend> unpaid = new LinkedHashMap<>();
    }

    /** A user's stake in a battle and, once settled, what came of it. */
    public static class Attend
    {
        public int uid;
        public double money;
        public boolean succeeded;
        /** What the user got back when the battle was settled. */
        public double payout;
        /** Whether the result dialog was shown to the user. */
        public boolean shown;

        public Attend(int uid, double money)
        {
            this.uid = uid;
            this.money = money;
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

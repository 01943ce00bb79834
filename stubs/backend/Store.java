/*
 * Part of the stand-in backend (see BackendServer): its whole state, in memory.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
     * Packets sent with WeChat pay, by prepay id: they wait here, unseen, until WeChat's payment
     * notice (SendArea's payNotify) moves them into {@link #packets}.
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
    /** Blocks of resumable uploads not yet made into a file, by their latest ctx. */
    public final Map<String, byte[]> blocks = new LinkedHashMap<>();
    /** The 红包股 price, one a day, oldest first; the last is today's. */
    public final List<StockPrice> stockPrices = new ArrayList<>();
    /** Every withdrawal asked for, oldest first. */
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    /** The daily battles (抢红包大作战), one a day, by id (see BattleArea#battle). */
    public final Map<Integer, Battle> battles = new LinkedHashMap<>();
    /** This server's base URL, for the pictures it serves (uploads/...). */
    public final String url;
    /** The mini-program ads shown with ad packets; getAdInfo answers the first. */
    public final List<Ad> ads = new ArrayList<>();
    private int nextUid = 1000;
    private int nextPacketId = 1;
    private int nextMessageId = 1;
    /** The APK that the packet details' ad block downloads (the advertised app can't be had). */
    public byte[] adApk = "placeholder for the advertised app's APK".getBytes();
    /** The announcement every user gets with their info (userInfo); empty for none. */
    public String notice = "";
    private int nextCouponId = 1;

    public Store(String url)
    {
        this.url = url;
        releases.add(new Release("android", "1.0.0", "首个版本", false, null));
        double[] week = {1.00, 1.02, 1.01, 1.05, 1.08, 1.06, 1.10};
        long day = 24 * 3600 * 1000L;
        for (int i = 0; i < week.length; i++)
        {
            stockPrices.add(new StockPrice(System.currentTimeMillis() - (week.length - 1 - i) * day, week[i]));
        }
        ads.add(new Ad(url + "uploads/ad.png", "wx_ad_mini_program", "gh_ad_mini_program", "pages/index/index"));
    }

    /** Today's price of one 红包股, yuan. */
    public double stockPrice()
    {
        return stockPrice(System.currentTimeMillis());
    }

    /** The price of one 红包股 on the day of the given time (the first day's before that), yuan. */
    public double stockPrice(long time)
    {
        double price = stockPrices.get(0).price;
        for (StockPrice day : stockPrices)
        {
            if (day.time <= time)
            {
                price = day.price;
            }
        }
        return price;
    }

    /** Yuan as 红包股 at the price of the given time, cut to two decimals. */
    public BigDecimal shares(double money, long time)
    {
        return BigDecimal.valueOf(money).divide(BigDecimal.valueOf(stockPrice(time)), 2, RoundingMode.DOWN);
    }

    /** The user with this uid, or null. */
    public User user(int uid)
    {
        return users.get(uid);
    }

    /** A new user with a head image this server serves, stored. */
    public User addUser(String code, String nickname)
    {
        User user = new User();
        user.uid = nextUid++;
        user.code = code;
        user.nickname = nickname;
        user.headimgurl = url + "uploads/head/" + user.uid + ".png";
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

    /**
     * A new message by uid, stored: under parent (a reply to it) when parent is given, else among
     * the packet's messages.
     */
    public Message addMessage(Packet packet, Message parent, int uid, String content)
    {
        Message message = new Message();
        message.id = nextMessageId++;
        message.uid = uid;
        message.content = content;
        message.createdAt = System.currentTimeMillis();
        (parent == null ? packet.messages : parent.replies).add(message);
        return message;
    }

    /** The message (not a reply) with this id on any packet, or null. */
    public Message message(int id)
    {
        for (Packet packet : packets.values())
        {
            for (Message message : packet.messages)
            {
                if (message.id == id)
                {
                    return message;
                }
            }
        }
        return null;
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
        /** Wallet balance, yuan; the wallet shows it as 红包股 at today's price. */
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
        /** Who may find it: 1 near the point, 2 in its district, 3 in its city. */
        public int pointType = 3;
        public long createdAt;
        /** Who opened it, in order. */
        public List<Grab> grabs = new ArrayList<>();
        /** Messages left on it, oldest first. */
        public List<Message> messages = new ArrayList<>();
        /** The uids of the users who like it. */
        public Set<Integer> praises = new LinkedHashSet<>();

        /** The user's share of it, or null if the user has not opened it. */
        public Grab grab(int uid)
        {
            for (Grab grab : grabs)
            {
                if (grab.uid == uid)
                {
                    return grab;
                }
            }
            return null;
        }
    }

    /** A message left on a packet, or a reply to one. */
    public static class Message
    {
        public int id;
        public int uid;
        public String content;
        public long createdAt;
        /** Replies to this message, oldest first. */
        public List<Message> replies = new ArrayList<>();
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

    /** A WeChat mini program advertised with ad packets. */
    public static class Ad
    {
        public final String image_url;
        public final String appid;
        /** The mini program's original id. */
        public final String gh;
        public final String path;

        public Ad(String image_url, String appid, String gh, String path)
        {
            this.image_url = image_url;
            this.appid = appid;
            this.gh = gh;
            this.path = path;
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

    /** The price of one 红包股 from a day on. */
    public static class StockPrice
    {
        public long time;
        /** Yuan. */
        public double price;

        public StockPrice(long time, double price)
        {
            this.time = time;
            this.price = price;
        }
    }

    /** A withdrawal to the user's WeChat wallet. */
    public static class Withdrawal
    {
        public int uid;
        /** Yuan taken from the balance. */
        public double money;
        /** 0 under review, 1 paid, 2 refused (remark says why). */
        public int status;
        public String remark = "";
        public long time;
    }
}

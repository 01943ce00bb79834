/*
 * Part of the stand-in backend (see BackendServer): WeChat login (login) and the user's info
 * (userInfo). The stand-in can't ask WeChat who a code belongs to, so a login code names its user: a new
 * code makes a new user, a known one logs that user in again.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserArea implements BackendServer.Area
{
    /** What a new user starts with: wallet balance and coupons, yuan, the coupons valid this many days. */
    static final double START_BALANCE = 1.00;
    static final double[] START_COUPONS = {1, 2, 5};
    static final int COUPON_DAYS = 7;

    @Override
    public void register(BackendServer server)
    {
        server.on("login", UserArea::login);
        server.on("userInfo", UserArea::userInfo);
    }

    /** The fields of entity.UserInfoEntity.DataBean the stand-in has. */
    static class UserInfo
    {
        int uid;
        String nickname;
        String headimgurl;
        String openid;
        /** The customer service's WeChat QR code, a picture this server serves. */
        String kefu;
        int distance;
        String notice;
        String userType;
        WindowInfo windowInfo;
    }

    /**
     * The fields of entity.WindowInfoEntity: the new-user reward (NewUserDialog) shows the coupons,
     * the old-user reward (OpenPackDialog.showWindowInfoDialog) offers a packet to open.
     */
    static class WindowInfo
    {
        String uid;
        String couponMoney;
        List<CouponInfo> couponList = new ArrayList<>();
        String pack_id;
        String pack_type;
        String type;
        String owner;
        String logo;
    }

    static class CouponInfo
    {
        String money;
        String end_time;
    }

    /**
     * Logs in by WeChat code, or again by uid (the app's background login). An unknown uid gets
     * no user data, so the app logs in afresh.
     */
    private static Reply login(Request request, Store store)
    {
        String code = request.param("code", "");
        Store.User user;
        if (!code.isEmpty())
        {
            // A login code here works any number of times and always gives back the same user,
            // unlike a WeChat OAuth code, which can be exchanged only once and expires after a few
            // minutes.
            user = byCode(store, code);
            if (user == null)
            {
                user = store.addUser(code, null);
                user.nickname = "微信用户" + user.uid;
                // The openid is built from the uid, unlike WeChat, which hands out the openid
                // itself when the code is exchanged, one per user for each app.
                user.openid = "openid_" + user.uid;
                user.balance = START_BALANCE;
                long end = System.currentTimeMillis() + COUPON_DAYS * 24L * 3600 * 1000;
                for (double money : START_COUPONS)
                {
                    store.addCoupon(user, money, end);
                }
            }
        } else
        {
            user = store.user(request.intParam("uid", 0));
            if (user == null)
            {
                return Reply.ok(null);
            }
        }
        return Reply.ok(info(user, store));
    }

    /** The user's info; the first answer after sign-up carries the new-user reward. */
    private static Reply userInfo(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        UserInfo info = info(user, store);
        user.welcomed = true;
        return Reply.ok(info);
    }

    private static Store.User byCode(Store store, String code)
    {
        for (Store.User user : store.users.values())
        {
            if (code.equals(user.code))
            {
                return user;
            }
        }
        return null;
    }

    private static UserInfo info(Store.User user, Store store)
    {
        UserInfo info = new UserInfo();
        info.uid = user.uid;
        info.nickname = user.nickname;
        info.headimgurl = user.headimgurl;
        info.openid = user.openid;
        info.kefu = store.url + "uploads/kefu.png";
        info.distance = user.distance;
        info.notice = store.notice;
        info.userType = user.welcomed ? "old" : "new";
        if (!user.welcomed)
        {
            info.windowInfo = reward(user);
        } else
        {
            info.windowInfo = offer(user, store);
        }
        return info;
    }

    /**
     * The newest packet an old user may still open without a password (not theirs, not opened by
     * them, shares left), or null when there is none.
     */
    private static WindowInfo offer(Store.User user, Store store)
    {
        List<Store.Packet> packets = new ArrayList<>(store.packets.values());
        for (int i = packets.size() - 1; i >= 0; i--)
        {
            Store.Packet packet = packets.get(i);
            if (packet.ownerUid != user.uid && packet.grab(user.uid) == null && packet.numLeft > 0 && packet.secret == null)
            {
                Store.User owner = store.user(packet.ownerUid);
                WindowInfo window = new WindowInfo();
                window.uid = "" + user.uid;
                window.pack_id = "" + packet.id;
                window.pack_type = "" + packet.type;
                window.type = window.pack_type;
                window.owner = owner == null ? "" : owner.nickname;
                window.logo = owner == null ? "" : owner.headimgurl;
                return window;
            }
        }
        return null;
    }

    /** The user's usable coupons and their total. */
    private static WindowInfo reward(Store.User user)
    {
        WindowInfo window = new WindowInfo();
        window.uid = "" + user.uid;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        double total = 0;
        for (Store.Coupon coupon : user.coupons)
        {
            if (coupon.status == 1 && coupon.endTime > System.currentTimeMillis())
            {
                CouponInfo item = new CouponInfo();
                item.money = money(coupon.money);
                item.end_time = day.format(new Date(coupon.endTime));
                window.couponList.add(item);
                total += coupon.money;
            }
        }
        window.couponMoney = money(total);
        return window;
    }

    private static String money(double yuan)
    {
        return String.format(Locale.US, "%.2f", yuan);
    }
}

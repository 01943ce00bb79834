/*
 * Part of the stand-in backend (see BackendServer): the packets on the map (getPack), opening one
 * (AESopenPack, encrypted with the app's CryptoUtil both ways), the ad shown with an ad packet
 * (getAdInfo) and the share that comes before opening a high-price packet (share).
 */
package backend;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.example.lx.wyredpacketandroid.weizhuan.util.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class GrabArea implements BackendServer.Area
{
    /** A password packet needs its password this long after it was sent; then anyone may open it. */
    static final long PASSWORD_WINDOW = 5 * 60 * 1000;

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    @Override
    public void register(BackendServer server)
    {
        server.on("getPack", GrabArea::packs);
        server.on("AESopenPack", GrabArea::open);
        server.on("getAdInfo", GrabArea::ad);
        server.on("share", GrabArea::share);
    }

    /** The fields of entity.GetPackEntity.DataBean. */
    static class Packs
    {
        double distance;
        String userStock;
        String last_get_pack_time;
        List<Pack> list = new ArrayList<>();
    }

    /** The fields of entity.GetPackEntity.DataBean.ListBean. */
    static class Pack
    {
        int id;
        int type;
        boolean secret;
        String owner;
        String logo;
        /** The app counts a password packet's window down from it, then opens it without one. */
        String created_at;
    }

    /**
     * The packets with shares left that the user at point ("lng,lat") finds and has not opened,
     * the balance, and when the user last opened one.
     */
    private static Reply packs(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("401", "用户不存在");
        }
        String[] point = request.param("point", "").split(",");
        if (point.length != 2)
        {
            return Reply.error("400", "位置错误");
        }
        double lng = Double.parseDouble(point[0].trim());
        double lat = Double.parseDouble(point[1].trim());
        Packs packs = new Packs();
        packs.distance = user.distance;
        packs.userStock = money(user.balance);
        packs.last_get_pack_time = "" + lastGrab(store, user.uid);
        for (Store.Packet packet : store.packets.values())
        {
            if (packet.numLeft <= 0 || packet.grab(user.uid) != null || !finds(user, lat, lng, packet))
            {
                continue;
            }
            Store.User owner = store.user(packet.ownerUid);
            Pack pack = new Pack();
            pack.id = packet.id;
            pack.type = packet.type;
            pack.secret = packet.secret != null;
            pack.owner = owner == null ? "" : owner.nickname;
            pack.logo = owner == null ? "" : owner.headimgurl;
            pack.created_at = "" + packet.createdAt;
            packs.list.add(pack);
        }
        return Reply.ok(packs);
    }

    /** What the form field param decrypts to. */
    static class OpenParams
    {
        String uid;
        String pack_id;
        String secret;
    }

    /**
     * Gives the user a random part of what is left of the packet (all of it to the last receiver)
     * and credits it to the wallet; the answer is entity.OpenPackEntity, encrypted.
     */
    private static Reply open(Request request, Store store)
    {
        String json = CryptoUtil.decrypt(request.param("param", ""));
        OpenParams params = json.isEmpty() ? null : GSON.fromJson(json, OpenParams.class);
        if (params == null || params.uid == null || params.pack_id == null)
        {
            return encrypted("400", "参数错误", null);
        }
        Store.User user = store.user(Integer.parseInt(params.uid));
        Store.Packet packet = store.packets.get(Integer.parseInt(params.pack_id));
        if (user == null)
        {
            return encrypted("401", "用户不存在", null);
        }
        if (packet == null)
        {
            return encrypted("404", "红包不存在", null);
        }
        if (packet.grab(user.uid) != null)
        {
            return encrypted("403", "你已经领过这个红包了", null);
        }
        if (packet.numLeft <= 0)
        {
            return encrypted("410", "手慢了，红包已被领完", null);
        }
        long now = System.currentTimeMillis();
        if (packet.secret != null && now - packet.createdAt < PASSWORD_WINDOW && !packet.secret.equals(params.secret))
        {
            return encrypted("402", "口令错误", null);
        }
        long leftCents = Math.round(packet.moneyLeft * 100);
        long cents = leftCents;
        if (packet.numLeft > 1)
        {
            // at most twice the average of what is left, and a cent for each share after this one
            long most = Math.min(2 * leftCents / packet.numLeft, leftCents - (packet.numLeft - 1));
            cents = 1 + (long) (RANDOM.nextDouble() * most);
        }
        double got = cents / 100.0;
        packet.moneyLeft = (leftCents - cents) / 100.0;
        packet.numLeft--;
        packet.grabs.add(new Store.Grab(user.uid, got, now));
        user.balance = Math.round((user.balance + got) * 100) / 100.0;
        Store.User owner = store.user(packet.ownerUid);
        store.notices.add(user.nickname + "领取了" + (owner == null ? "" : owner.nickname) + "的红包，获得" + money(got) + "元");

        JsonObject data = GSON.toJsonTree(PacketDetailArea.detail(store, packet, user.uid, request.baseUrl())).getAsJsonObject();
        // the ad of an ad packet may be closed once its countdown is over
        data.addProperty("jumpType", true);
        if (packet.type == 5 && packet.numLeft == 0)
        {
            data.addProperty("window", "高价红包已被领完");
        }
        return encrypted("200", "success", data);
    }

    /** The ad of an ad packet (weizhuan.bean.MiniProADBean): the first of the store's ads. */
    private static Reply ad(Request request, Store store)
    {
        if (store.ads.isEmpty())
        {
            return Reply.error("404", "暂无广告");
        }
        return Reply.ok(store.ads.get(0));
    }

    /** The fields of weizhuan.bean.GoaJiaShareBean. */
    static class ShareText
    {
        String title;
        String text;
        String image;
        String url;
        String wxurl;
    }

    /** What the user shares to WeChat (shareType "weixin" a chat, else the moments) to open a high-price packet. */
    private static Reply share(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("401", "用户不存在");
        }
        ShareText text = new ShareText();
        text.title = user.nickname + "邀请你来领高价红包";
        text.text = "打开地图，附近的红包等你来领";
        text.image = user.headimgurl;
        text.url = request.baseUrl() + "invite?uid=" + user.uid + "&to=weixin";
        text.wxurl = request.baseUrl() + "invite?uid=" + user.uid + "&to=" + request.param("shareType", "");
        return Reply.ok(text);
    }

    /** {"err_code":code,"return_msg":message,"data":data} encrypted with the app's CryptoUtil. */
    private static Reply encrypted(String code, String message, Object data)
    {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("err_code", code);
        json.put("return_msg", message);
        json.put("data", data);
        return Reply.text(CryptoUtil.encrypt(GSON.toJson(json)));
    }

    /** When the user last opened a packet, epoch ms; 0 if never. */
    private static long lastGrab(Store store, int uid)
    {
        long last = 0;
        for (Store.Packet packet : store.packets.values())
        {
            Store.Grab grab = packet.grab(uid);
            if (grab != null)
            {
                last = Math.max(last, grab.time);
            }
        }
        return last;
    }

    private static String money(double yuan)
    {
        return String.format(Locale.US, "%.2f", yuan);
    }

    /**
     * Whether a user at this point finds the packet: within the user's range of its point, or in
     * its district or its city (pointType 1, 2, 3) as the places the AMap search stand-in knows tell.
     */
    private static boolean finds(Store.User user, double lat, double lng, Store.Packet packet)
    {
        if (packet.pointType == 1)
        {
            return metres(lat, lng, packet.latitude, packet.longitude) <= user.distance;
        }
        PlaceTable.Place here = PlaceTable.nearest(new LatLonPoint(lat, lng));
        PlaceTable.Place there = PlaceTable.nearest(new LatLonPoint(packet.latitude, packet.longitude));
        return here.city.equals(there.city) && (packet.pointType == 3 || here.district.equals(there.district));
    }

    /** Great-circle distance. */
    private static double metres(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

/*
 * Part of the stand-in backend (see BackendServer): a packet's details (packDetail), its receivers
 * (getPackList), the messages left on it and their replies (messageList, message, messageDetail),
 * its likes (praise), and the APK its ad block downloads (dl_quzhuanhongbao_a.apk).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

public class PacketDetailArea implements BackendServer.Area
{
    /** Messages per messageList page. */
    static final int PAGE_SIZE = 10;
    /** How many of the latest receivers' avatars the details show. */
    static final int HEADERS = 5;
    /** What the details show instead of an amount to one who got nothing (R.string.hand_slow). */
    static final String HAND_SLOW = "手慢了，红包派完了";

    @Override
    public void register(BackendServer server)
    {
        server.on("packDetail", PacketDetailArea::packDetail);
        server.on("getPackList", PacketDetailArea::packList);
        server.on("messageList", PacketDetailArea::messageList);
        server.on("message", PacketDetailArea::message);
        server.on("messageDetail", PacketDetailArea::messageDetail);
        server.on("praise", PacketDetailArea::praise);
        server.on("dl_quzhuanhongbao_a.apk", (request, store) ->
                Reply.bytes("application/vnd.android.package-archive", store.adApk));
    }

    /** The fields of OpenPackEntity.DataBean. */
    public static class Detail
    {
        int pid;
        String pack_id;
        String type;
        String content;
        List<String> image;
        String url;
        String packImg;
        String packName;
        String packArea;
        String packMoney;
        String gushu;
        int praiseNum;
        int messageCount;
        int totalUserNum;
        List<String> lastUserHeader = new ArrayList<>();
        boolean is_owner;
        boolean is_get;
        boolean is_praise;
        Share share = new Share();
    }

    /** The fields of entity.DetailShareContent. */
    static class Share
    {
        String title;
        String content;
        String image;
        String url;
    }

    /** One message row of messageList, or a reply row of messageDetail. */
    static class Row
    {
        String id;
        String headimgurl;
        String name;
        String content;
        String created_at;
        Latest returnMessage;
        List<Row> list;
    }

    /** The latest reply to a message and how many it has. */
    static class Latest
    {
        int returnMessageCount;
        String name = "";
        String content = "";
    }

    /** The packet as the user uid sees it; baseUrl is this server's, for the share link. */
    public static Detail detail(Store store, Store.Packet packet, int uid, String baseUrl)
    {
        Store.User owner = store.user(packet.ownerUid);
        Detail detail = new Detail();
        detail.pid = packet.id;
        detail.pack_id = "" + packet.id;
        detail.type = "" + packet.type;
        detail.content = packet.content;
        detail.image = packet.images;
        detail.packImg = owner == null ? "" : owner.headimgurl;
        detail.packName = owner == null ? "" : owner.nickname;
        // the place the sender chose from the search stand-in's table is the one nearest the point
        detail.packArea = PlaceTable.nearest(new LatLonPoint(packet.latitude, packet.longitude)).name;
        // an ordinary packet's picture opens its page
        detail.url = packet.type == 1 ? baseUrl + "h5/pack.html?id=" + packet.id : null;
        Store.Grab grab = packet.grab(uid);
        detail.is_get = grab != null;
        detail.packMoney = grab == null ? HAND_SLOW : String.format(Locale.US, "%.2f元", grab.money);
        // what the user got, as 红包股 at that day's price (as the wallet counts it)
        detail.gushu = grab == null ? "0" : store.shares(grab.money, grab.time).toPlainString();
        detail.is_owner = packet.ownerUid == uid;
        detail.praiseNum = packet.praises.size();
        detail.is_praise = packet.praises.contains(uid);
        detail.messageCount = packet.messages.size();
        detail.totalUserNum = packet.grabs.size();
        for (int i = packet.grabs.size() - 1; i >= 0 && detail.lastUserHeader.size() < HEADERS; i--)
        {
            detail.lastUserHeader.add(headimgurl(store, packet.grabs.get(i).uid));
        }
        detail.share.title = detail.packName + "的红包";
        detail.share.content = packet.content;
        detail.share.image = packet.images.isEmpty() ? detail.packImg : packet.images.get(0);
        detail.share.url = baseUrl + "packDetail?id=" + packet.id;
        return detail;
    }

    private static Reply packDetail(Request request, Store store)
    {
        Store.Packet packet = store.packets.get(request.intParam("id", -1));
        if (packet == null)
        {
            return Reply.error("404", "红包不存在");
        }
        return Reply.ok(detail(store, packet, request.intParam("uid", -1), request.baseUrl()));
    }

    /** Everyone who opened the packet, latest first, with what they got. */
    private static Reply packList(Request request, Store store)
    {
        Store.Packet packet = store.packets.get(request.intParam("pack_id", -1));
        if (packet == null)
        {
            return Reply.error("404", "红包不存在");
        }
        List<Map<String, String>> users = new ArrayList<>();
        for (int i = packet.grabs.size() - 1; i >= 0; i--)
        {
            Store.Grab grab = packet.grabs.get(i);
            Store.User user = store.user(grab.uid);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("headimgurl", user == null ? "" : user.headimgurl);
            row.put("name", user == null ? "" : user.nickname);
            row.put("money", String.format(Locale.US, "%.2f", grab.money));
            users.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userList", users);
        return Reply.ok(data);
    }

    /**
     * The packet's messages, latest first, PAGE_SIZE a page from page 1. A page with none has no
     * list at all.
     */
    private static Reply messageList(Request request, Store store)
    {
        Store.Packet packet = store.packets.get(request.intParam("pack_id", -1));
        if (packet == null)
        {
            return Reply.error("404", "红包不存在");
        }
        int from = (Math.max(request.intParam("page", 1), 1) - 1) * PAGE_SIZE;
        List<Row> list = new ArrayList<>();
        for (int i = packet.messages.size() - 1 - from; i >= 0 && list.size() < PAGE_SIZE; i--)
        {
            Store.Message message = packet.messages.get(i);
            Row row = row(store, message);
            row.returnMessage = new Latest();
            row.returnMessage.returnMessageCount = message.replies.size();
            if (!message.replies.isEmpty())
            {
                Store.Message latest = message.replies.get(message.replies.size() - 1);
                row.returnMessage.name = nickname(store, latest.uid);
                row.returnMessage.content = latest.content;
            }
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messageCount", packet.messages.size());
        if (!list.isEmpty())
        {
            data.put("list", list);
        }
        return Reply.ok(data);
    }

    /**
     * Leaves a message on the packet, or with message_id a reply to that message of the packet.
     * The app reads data.msg either way: "成功", else why not.
     */
    private static Reply message(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", -1));
        Store.Packet packet = store.packets.get(request.intParam("pack_id", -1));
        String content = request.param("content", "").trim();
        Store.Message parent = null;
        String failure = null;
        if (user == null)
        {
            failure = "请先登录";
        } else if (packet == null)
        {
            failure = "红包不存在";
        } else if (content.isEmpty())
        {
            failure = "请输入留言内容";
        } else if (request.params.containsKey("message_id"))
        {
            parent = store.message(request.intParam("message_id", -1));
            if (parent == null || !packet.messages.contains(parent))
            {
                failure = "留言不存在";
            }
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("msg", failure == null ? "成功" : failure);
        if (failure != null)
        {
            return Reply.envelope("400", failure, data);
        }
        store.addMessage(packet, parent, user.uid, content);
        return Reply.ok(data);
    }

    /** One message and its replies, oldest first. */
    private static Reply messageDetail(Request request, Store store)
    {
        Store.Message message = store.message(request.intParam("message_id", -1));
        if (message == null)
        {
            return Reply.error("404", "留言不存在");
        }
        Row row = row(store, message);
        row.list = new ArrayList<>();
        for (Store.Message reply : message.replies)
        {
            row.list.add(row(store, reply));
        }
        return Reply.ok(row);
    }

    /** type "1" likes the packet, "2" takes the like back; data.praiseNum is the new count. */
    private static Reply praise(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", -1));
        Store.Packet packet = store.packets.get(request.intParam("pack_id", -1));
        if (user == null || packet == null)
        {
            return Reply.error("404", user == null ? "请先登录" : "红包不存在");
        }
        String type = request.param("type", "");
        if (type.equals("1"))
        {
            packet.praises.add(user.uid);
        } else if (type.equals("2"))
        {
            packet.praises.remove(user.uid);
        } else
        {
            return Reply.error("400", "type 须为 1 或 2");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("praiseNum", packet.praises.size());
        return Reply.ok(data);
    }

    private static Row row(Store store, Store.Message message)
    {
        Row row = new Row();
        row.id = "" + message.id;
        row.headimgurl = headimgurl(store, message.uid);
        row.name = nickname(store, message.uid);
        row.content = message.content;
        row.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.createdAt));
        return row;
    }

    private static String headimgurl(Store store, int uid)
    {
        Store.User user = store.user(uid);
        return user == null ? "" : user.headimgurl;
    }

    private static String nickname(Store store, int uid)
    {
        Store.User user = store.user(uid);
        return user == null ? "" : user.nickname;
    }
}

/*
 * Part of the stand-in backend (see BackendServer): the invite QR code (getErweima, and the image
 * at erweima/<uid>.png that it links to) and the news list (newsList).
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class ShareNewsArea implements BackendServer.Area
{
    /** Width and height of the QR code image, pixels. */
    private static final int QR_SIZE = 400;
    /** News items a page holds. */
    static final int PAGE_SIZE = 10;

    @Override
    public void register(BackendServer server)
    {
        server.on("getErweima", ShareNewsArea::erweima);
        server.on("erweima", ShareNewsArea::erweimaImage);
        server.on("newsList", ShareNewsArea::newsList);
    }

    /** The link a user's QR code holds: whoever opens it was invited by that user. */
    static String inviteLink(Request request, int uid)
    {
        return request.baseUrl() + "invite?uid=" + uid;
    }

    /** The fields of share.entity.ShareEntity.DataBean. */
    static class Erweima
    {
        String erweima;
    }

    private static Reply erweima(Request request, Store store)
    {
        int uid = request.intParam("uid", 0);
        if (store.user(uid) == null)
        {
            return Reply.error("404", "用户不存在");
        }
        Erweima data = new Erweima();
        data.erweima = request.baseUrl() + "erweima/" + uid + ".png";
        return Reply.ok(data);
    }

    /** A PNG of the QR code of the user's invite link. */
    private static Reply erweimaImage(Request request, Store store) throws Exception
    {
        String name = request.segments.get(request.segments.size() - 1);
        int uid;
        try
        {
            uid = Integer.parseInt(name.replace(".png", ""));
        } catch (NumberFormatException e)
        {
            return Reply.status(404, "no image " + name);
        }
        if (store.user(uid) == null)
        {
            return Reply.status(404, "no image " + name);
        }
        BitMatrix matrix = new QRCodeWriter().encode(inviteLink(request, uid), BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++)
        {
            for (int x = 0; x < matrix.getWidth(); x++)
            {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.bytes("image/png", png.toByteArray());
    }

    /** The fields of news.entity.NewsEntity.DataBean. */
    static class News
    {
        String param_id;
        String pack_id;
        String name;
        String content;
        String created_at;
        transient long time;
    }

    /**
     * What others wrote on the user's packets, newest first, a page at a time: their messages, and
     * their replies under any message; each item names the message it belongs to.
     */
    private static Reply newsList(Request request, Store store)
    {
        int uid = request.intParam("uid", 0);
        int page = Math.max(1, request.intParam("page", 1));
        List<News> news = new ArrayList<>();
        for (Store.Packet packet : store.packets.values())
        {
            if (packet.ownerUid != uid)
            {
                continue;
            }
            for (Store.Message message : packet.messages)
            {
                add(news, store, packet, message, message, uid);
                for (Store.Message reply : message.replies)
                {
                    add(news, store, packet, message, reply, uid);
                }
            }
        }
        news.sort(Comparator.comparingLong((News item) -> item.time).reversed());
        int from = Math.min(news.size(), (page - 1) * PAGE_SIZE);
        return Reply.ok(news.subList(from, Math.min(news.size(), from + PAGE_SIZE)));
    }

    private static void add(List<News> news, Store store, Store.Packet packet, Store.Message message, Store.Message written, int uid)
    {
        if (written.uid == uid)
        {
            return;
        }
        Store.User writer = store.user(written.uid);
        News item = new News();
        item.param_id = "" + message.id;
        item.pack_id = "" + packet.id;
        item.name = writer == null ? "" : writer.nickname;
        item.content = written.content;
        item.time = written.createdAt;
        item.created_at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(written.createdAt));
        news.add(item);
    }
}

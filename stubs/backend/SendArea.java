/*
 * Part of the stand-in backend (see BackendServer): sending a packet. The Qiniu upload token
 * (qiniutoken), Qiniu's form upload ("") and its resumable upload (mkblk, bput, mkfile), the
 * uploaded images served back (images/<sha1>), createRedpack (paid from a coupon and the balance, or by a WeChat pay order), the user's
 * coupons (couponList) and WeChat pay's notice that an order is paid (payNotify).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Serves the packet-sending endpoints over one shared Store. uploadToken signs a policy that
 * upload, uploadChunk and uploadFile check through policy(). Chunks wait in store.blocks under a
 * fresh ctx until mkfile joins them, and save puts files in store.files, where image serves them.
 * createRedpack charges a coupon or the balance, or parks the packet in store.unpaid until
 * payNotify moves it to store.packets.
 */
public class SendArea implements BackendServer.Area
{
    /** Where the upload token's policy stores a file the app names no key for: "$(etag)" is its hash. */
    private static final String SAVE_KEY = "images/$(etag)";
    private static final int TOKEN_SECONDS = 3600;
    /** The WeChat app and merchant that pay orders are made out for (the app registers this id). */
    private static final String WX_APPID = "YOUR_WECHAT_APP_ID";
    private static final String WX_MCH_ID = "1900000109";
    private static final String WX_MCH_KEY = "stand-in-merchant-key";

    private final Gson gson = new Gson();

    @Override
    public void register(BackendServer server)
    {
        server.on("qiniutoken", this::uploadToken);
        server.on("", this::upload);
        server.on("mkblk", this::uploadChunk);
        server.on("bput", this::uploadChunk);
        server.on("mkfile", this::uploadFile);
        server.on("images", SendArea::image);
        server.on("createRedpack", this::createRedpack);
        server.on("couponList", SendArea::couponList);
        server.on("payNotify", SendArea::payNotify);
    }

    /** The body createRedpack reads: the fields of the app's SendPackJsonEntity. */
    static class SendPack
    {
        String uid;
        String type;
        String content;
        List<String> image;
        String money;
        String num;
        String point;
        String point_type;
        String secret;
        int coupon_id;
        int submitType;
    }

    /** An upload token as Qiniu makes it: accessKey:sign:policy, the last two url-safe base64. */
    private Reply uploadToken(Request request, Store store) throws Exception
    {
        if (store.qiniuSecretKey == null)
        {
            return Reply.status(500, "no storage account");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", store.qiniuBucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        policy.addProperty("saveKey", SAVE_KEY);
        policy.addProperty("mimeLimit", "image/*");
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("token", store.qiniuAccessKey + ":" + sign(store.qiniuSecretKey, encoded) + ":" + encoded);
        return Reply.ok(data);
    }

    /** Qiniu's form upload: multipart fields token, file, optional key and crc32. */
    private Reply upload(Request request, Store store) throws Exception
    {
        String reqId = UUID.randomUUID().toString().replace("-", "");
        Map<String, byte[]> fields = multipart(request);
        JsonObject policy = policy(text(fields.get("token")), store);
        if (policy == null)
        {
            return Reply.status(401, "bad token").header("X-Reqid", reqId);
        }
        byte[] file = fields.get("file");
        if (fields.containsKey("crc32") && file != null)
        {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (crc.getValue() != Long.parseLong(text(fields.get("crc32"))))
            {
                return Reply.status(406, "crc32 not match").header("X-Reqid", reqId);
            }
        }
        return save(store, policy, file, fields.containsKey("key") ? text(fields.get("key")) : null, reqId);
    }

    /**
     * Qiniu's resumable upload, which the SDK takes for files over BaseApp's putThreshhold:
     * mkblk/<blockSize> starts a block with the first chunk, bput/<ctx>/<offset> adds the next one;
     * each answers the block's new ctx and the chunk's crc32.
     */
    private Reply uploadChunk(Request request, Store store) throws Exception
    {
        String reqId = UUID.randomUUID().toString().replace("-", "");
        if (policy(upToken(request), store) == null)
        {
            return Reply.status(401, "bad token").header("X-Reqid", reqId);
        }
        java.io.ByteArrayOutputStream block = new java.io.ByteArrayOutputStream();
        int offset = 0;
        if (request.segments.contains("bput"))
        {
            byte[] sofar = store.blocks.remove(request.segments.get(request.segments.indexOf("bput") + 1));
            offset = Integer.parseInt(request.segments.get(request.segments.indexOf("bput") + 2));
            if (sofar == null || sofar.length != offset)
            {
                return Reply.status(701, "block ctx is invalid").header("X-Reqid", reqId);
            }
            block.write(sofar);
        }
        block.write(request.body);
        String ctx = UUID.randomUUID().toString().replace("-", "");
        store.blocks.put(ctx, block.toByteArray());
        CRC32 crc = new CRC32();
        crc.update(request.body);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ctx", ctx);
        reply.put("checksum", hex(MessageDigest.getInstance("SHA-1").digest(request.body)));
        reply.put("crc32", crc.getValue());
        reply.put("offset", block.size());
        reply.put("host", request.baseUrl());
        return Reply.bytes("application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8)).header("X-Reqid", reqId);
    }

    /** mkfile/<size>[/mimeType/..][/fname/..][/key/<base64 key>]: the blocks named in the body, in order, make the file. */
    private Reply uploadFile(Request request, Store store) throws Exception
    {
        String reqId = UUID.randomUUID().toString().replace("-", "");
        JsonObject policy = policy(upToken(request), store);
        if (policy == null)
        {
            return Reply.status(401, "bad token").header("X-Reqid", reqId);
        }
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        for (String ctx : text(request.body).split(","))
        {
            byte[] block = store.blocks.remove(ctx);
            if (block == null)
            {
                return Reply.status(701, "block ctx is invalid").header("X-Reqid", reqId);
            }
            file.write(block);
        }
        int at = request.segments.indexOf("mkfile");
        if (Long.parseLong(request.segments.get(at + 1)) != file.size())
        {
            return Reply.status(400, "file size not match").header("X-Reqid", reqId);
        }
        int key = request.segments.indexOf("key");
        return save(store, policy, file.toByteArray(), key < 0 ? null
                : new String(Base64.getUrlDecoder().decode(request.segments.get(key + 1)), StandardCharsets.UTF_8), reqId);
    }

    /** The token the resumable upload sends as "Authorization: UpToken <token>". */
    private static String upToken(Request request)
    {
        String auth = request.headers.getFirst("Authorization");
        return auth == null ? "" : auth.replaceFirst("^UpToken ", "");
    }

    /** The policy of a token this account signed and whose deadline has not passed, else null. */
    private JsonObject policy(String uploadToken, Store store) throws Exception
    {
        String[] token = uploadToken.split(":");
        if (token.length != 3 || store.qiniuSecretKey == null || !token[0].equals(store.qiniuAccessKey)
                || !token[1].equals(sign(store.qiniuSecretKey, token[2])))
        {
            return null;
        }
        JsonObject policy = gson.fromJson(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8), JsonObject.class);
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? null : policy;
    }

    /** Stores an uploaded file the policy allows, at the given key or the policy's saveKey. */
    private Reply save(Store store, JsonObject policy, byte[] file, String key, String reqId) throws Exception
    {
        if (file == null || file.length == 0)
        {
            return Reply.status(400, "file is empty").header("X-Reqid", reqId);
        }
        // Only the presence of mimeLimit is checked and its value is ignored, so any of the five
        // sniffed image types passes; Qiniu instead matches the file's detected type against the
        // listed types.
        if (policy.has("mimeLimit") && imageType(file) == null)
        {
            return Reply.status(403, "limited mimeType: this file type is forbidden to upload").header("X-Reqid", reqId);
        }
        // The hash here is the file's hex SHA-1, unlike Qiniu, whose etag (returned as hash and
        // put in for $(etag)) is a url-safe base64 of a prefix byte and a SHA-1 of the file or of
        // its 4 MB blocks' SHA-1s.
        String hash = hex(MessageDigest.getInstance("SHA-1").digest(file));
        if (key == null)
        {
            key = policy.get("saveKey").getAsString().replace("$(etag)", hash);
        }
        store.files.put(key, file);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("hash", hash);
        reply.put("key", key);
        return Reply.bytes("application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8)).header("X-Reqid", reqId);
    }

    /** An uploaded image, at the key the upload answered. */
    private static Reply image(Request request, Store store)
    {
        byte[] file = store.files.get(request.path.substring(1));
        return file == null ? Reply.status(404, "no file " + request.path) : Reply.bytes(imageType(file), file);
    }

    /**
     * Stores the packet at its point. A coupon pays up to its money and the balance the rest; a
     * WeChat pay order (submitType 1) keeps the packet unpaid and answers the fields to pay it with.
     */
    private Reply createRedpack(Request request, Store store) throws Exception
    {
        SendPack pack = request.json(SendPack.class);
        Store.User user = store.user(parseInt(pack.uid));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        double money;
        int num;
        double[] point = new double[2];
        try
        {
            money = Double.parseDouble(pack.money);
            num = Integer.parseInt(pack.num.trim());
            String[] lngLat = pack.point.split(",");
            point[0] = Double.parseDouble(lngLat[0]);
            point[1] = Double.parseDouble(lngLat[1]);
        } catch (RuntimeException e)
        {
            return Reply.error("400", "红包金额、个数或位置不正确");
        }
        if (money <= 0 || pack.content == null || pack.content.trim().isEmpty())
        {
            return Reply.error("400", "请填写红包内容和金额");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (pack.coupon_id != 0)
        {
            Store.Coupon coupon = null;
            for (Store.Coupon owned : user.coupons)
            {
                coupon = owned.id == pack.coupon_id ? owned : coupon;
            }
            if (coupon == null || status(coupon) != 1)
            {
                return Reply.error("403", "红包券不可用");
            }
            double rest = Math.max(0, money - coupon.money);
            if (rest > user.balance + 1e-9)
            {
                return Reply.error("403", "余额不足");
            }
            user.balance = Math.round((user.balance - rest) * 100) / 100.0;
            coupon.status = 2;
        } else if (pack.submitType == 1)
        {
            data.putAll(payOrder());
        } else if (money > user.balance + 1e-9)
        {
            return Reply.error("403", "余额不足");
        } else
        {
            user.balance = Math.round((user.balance - money) * 100) / 100.0;
        }
        Store.Packet packet = store.newPacket(user.uid);
        packet.type = parseInt(pack.type);
        packet.content = pack.content;
        packet.images = pack.image == null ? new ArrayList<String>() : pack.image;
        packet.secret = pack.secret != null && pack.secret.matches("\\d{4}") ? pack.secret : null;
        packet.money = money;
        packet.moneyLeft = money;
        // At least one share: a coupon packet leaves its count to the server ("0" or "1").
        packet.num = Math.max(1, num);
        packet.numLeft = packet.num;
        packet.longitude = point[0];
        packet.latitude = point[1];
        packet.pointType = pack.point_type == null ? 3 : parseInt(pack.point_type);
        if (data.containsKey("prepayid"))
        {
            store.unpaid.put((String) data.get("prepayid"), packet);
        } else
        {
            store.packets.put(packet.id, packet);
        }
        Map<String, String> share = new LinkedHashMap<>();
        share.put("title", user.nickname + "发了一个红包");
        share.put("content", packet.content);
        share.put("image", packet.images.isEmpty() ? user.headimgurl : packet.images.get(0));
        share.put("url", request.baseUrl() + "packDetail?id=" + packet.id);
        data.put("share", share);
        return Reply.ok(data);
    }

    /** A WeChat pay order: the fields the app hands to WeChat, signed as WeChat checks them. */
    private Map<String, Object> payOrder() throws Exception
    {
        Map<String, Object> order = new TreeMap<>();
        order.put("appid", WX_APPID);
        order.put("partnerid", WX_MCH_ID);
        order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.put("package", "Sign=WXPay");
        order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> field : order.entrySet())
        {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        signed.append("key=").append(WX_MCH_KEY);
        order.put("sign", hex(MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
        return order;
    }

    /**
     * WeChat pay's notice that the order with this prepay_id is paid: its packet goes on the map,
     * or its battle stake counts. WeChat's pay server sends it; in a test, what answers for WeChat.
     */
    private static Reply payNotify(Request request, Store store)
    {
        String prepayId = request.param("prepay_id", "");
        Store.Packet packet = store.unpaid.remove(prepayId);
        if (packet != null)
        {
            store.packets.put(packet.id, packet);
            return Reply.text("SUCCESS");
        }
        for (Store.Battle battle : store.battles.values())
        {
            Store.Attend attend = battle.unpaid.remove(prepayId);
            if (attend != null)
            {
                battle.attends.add(attend);
                return Reply.text("SUCCESS");
            }
        }
        return Reply.status(404, "no unpaid order " + prepayId);
    }

    /** One page of the user's coupons of a status: 2 unused, 3 used, 4 expired. */
    private static Reply couponList(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        int status = request.intParam("status", 2) - 1;
        int pageNum = Math.max(1, request.intParam("pageNum", 15));
        int skip = (Math.max(1, request.intParam("page", 1)) - 1) * pageNum;
        List<Map<String, Object>> page = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (Store.Coupon coupon : user.coupons)
        {
            if (status(coupon) == status && skip-- <= 0 && page.size() < pageNum)
            {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", coupon.id);
                item.put("money", money(coupon.money));
                item.put("end_time", day.format(new Date(coupon.endTime)));
                item.put("status", status(coupon));
                page.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userRemainMoney", money(user.balance));
        data.put("couponList", page);
        return Reply.ok(data);
    }

    /** 1 usable, 2 used, 3 expired. */
    private static int status(Store.Coupon coupon)
    {
        return coupon.status == 1 && coupon.endTime < System.currentTimeMillis() ? 3 : coupon.status;
    }

    /** Multipart form fields by name. */
    private static Map<String, byte[]> multipart(Request request)
    {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        String type = String.valueOf(request.headers.getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0)
        {
            return fields;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0)
        {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0)
            {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0)
            {
                byte[] value = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                fields.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), value);
            }
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++)
        {
            for (int j = 0; j < part.length; j++)
            {
                if (data[i + j] != part[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The image type its first bytes show, or null when it is no image. */
    private static String imageType(byte[] file)
    {
        String head = new String(file, 0, Math.min(12, file.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG"))
        {
            return "image/png";
        }
        if (head.startsWith("\u00ff\u00d8\u00ff"))
        {
            return "image/jpeg";
        }
        if (head.startsWith("GIF8"))
        {
            return "image/gif";
        }
        if (head.startsWith("RIFF") && head.startsWith("WEBP", 8))
        {
            return "image/webp";
        }
        return head.startsWith("BM") ? "image/bmp" : null;
    }

    private static String sign(String secretKey, String data) throws Exception
    {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] data)
    {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String hex(byte[] data)
    {
        StringBuilder text = new StringBuilder();
        for (byte b : data)
        {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String text(byte[] data)
    {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8).trim();
    }

    private static int parseInt(String text)
    {
        try
        {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e)
        {
            return 0;
        }
    }

    /** Yuan with two decimals, as the app shows money. */
    private static String money(double yuan)
    {
        return String.format(Locale.ROOT, "%.2f", yuan);
    }
}

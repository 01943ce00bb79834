/*
 * Part of the stand-in backend (see BackendServer): the debug screen TstUI's encrypted request
 * (test) and the pictures it serves (uploads/...): users' head images, the customer service's QR
 * code, the ad's image and what WeChat shares fetch as their thumbnail.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class TstArea implements BackendServer.Area
{
    /** The app's AES key and IV (weizhuan.util.CryptoUtil, TstUI). */
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "1234567890123412";
    private static final int PICTURE_SIZE = 200;

    @Override
    public void register(BackendServer server)
    {
        server.on("test", TstArea::test);
        server.on("uploads", TstArea::picture);
    }

    /**
     * Decrypts the param (a JSON object) and answers, encrypted, the usual reply whose data is that
     * object; a param that doesn't decrypt to one gets an encrypted error reply.
     */
    private static Reply test(Request request, Store store) throws Exception
    {
        Reply reply;
        try
        {
            Object data = new Gson().fromJson(crypt(Cipher.DECRYPT_MODE, request.param("param", "")), Map.class);
            reply = data == null ? Reply.error("400", "param为空") : Reply.ok(data);
        } catch (JsonParseException | java.security.GeneralSecurityException | IllegalArgumentException e)
        {
            reply = Reply.error("400", "param解密失败");
        }
        return Reply.text(crypt(Cipher.ENCRYPT_MODE, new String(reply.body, StandardCharsets.UTF_8)));
    }

    /** AES/CBC/PKCS5Padding over UTF-8 text, Base64 outside, as the app does it. */
    static String crypt(int mode, String text) throws java.security.GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.DECRYPT_MODE)
        {
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A PNG in one colour, the colour taken from the picture's path, size pixels square (200 unless asked). */
    private static Reply picture(Request request, Store store) throws Exception
    {
        int size = request.intParam("size", PICTURE_SIZE);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(request.path.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < size; y++)
        {
            for (int x = 0; x < size; x++)
            {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }
}

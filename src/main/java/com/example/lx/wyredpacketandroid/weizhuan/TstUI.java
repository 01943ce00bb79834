/*
 * Test activity whose click handlers try out app features: reading a deep-link URI, opening
 * WzHomeActivity, sharing, showing the red packet dialog, launching a mini program, and an AES
 * round trip followed by an encrypted HTTP request. showIntentData parses the intent's data URI
 * into a text view. share and requestAd hand listeners to WXEntryActivity and react only through
 * their callbacks. jiajiemi chains encrypt, decrypt and HttpClient.request. encrypt and decrypt
 * share one cipher setup, so text from encrypt decodes back with the same key.
 */
package com.example.lx.wyredpacketandroid.weizhuan;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.weizhuan.callback.StatusCallback;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseToolbarActivity;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.RedPacketOpenDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.zztst.WzHomeActivity;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;
import weizhuan.lib.okhttpsdk.dialog.LoadingDialog;
import weizhuan.lib.okhttpsdk.util.JsonUtil;

public class TstUI extends BaseToolbarActivity {

    private ImageView imageView;
    
    private String imageUrl=com.example.lx.wyredpacketandroid.utils.network.BackendUrl.of("http://img3.duitang.com/uploads/item/201509/10/20150910143237_ZXLBc.jpeg");
    /**
     * Created in the share listener's onStart and dismissed by each of the other share callbacks.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Reads the data URI of the launching intent. With no URI, the info text keeps whatever the
     * layout gives it.
     */
    @Override
    public void showIntentData() {
        TextView info = (TextView) findViewById(R.id.info);
        StringBuilder sb = new StringBuilder();
        imageView = (ImageView) findViewById(R.id.basehtml);
        Uri  uri = getIntent().getData();
        if (uri != null) {
            WatchdogLog.logMessage("uri_content:"+uri);
            WatchdogLog.logMessage("uri_host:"+uri.getHost());
            WatchdogLog.logMessage("uri_path:"+uri.getPath());
            WatchdogLog.logMessage("uri_scheme:"+uri.getScheme());

            // 获取指定参数值
            String name = uri.getQueryParameter("name");
            String type = uri.getQueryParameter("type");

            // A missing query parameter comes back null and is printed as the text null.
            sb.append("Scheme:" + uri.getScheme()).append("\n");
            sb.append("path:" + uri.getPath()).append("\n");
            sb.append("host:" + uri.getHost()).append("\n");
            sb.append("params_name:" + name).append("\n");
            sb.append("params_type:" + type).append("\n");


            info.setText(sb.toString());
        }
        
    
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzzz_wz_tstone_activity;
    }

    @Override
    public void initViews() {
        
    }
    
    
    /**
     * The View parameter matches the click-handler signature; the view itself is never used.
     */
    public void weizhuan(View view) {
        startActivity(new Intent(context, WzHomeActivity.class));
    }
    public void share(View view) {
        WXEntryActivity.startShare(this, "pyq", "tttt", "content", "desc", imageUrl, null, new WXShareListener() {

            // onStart must run before the other callbacks, because each of them dismisses the
            // dialog created here.
            @Override public void onStart() {
                loadingDialog = LoadingDialog.getInstance(TstUI.this);
                loadingDialog.show();
            }

            @Override public void onSuccess(SHARE_MEDIA share_media) {
                loadingDialog.dismiss();
                AppUtil.showToast(context, "success");
            }

            @Override public void onCancel(SHARE_MEDIA share_media) {
                loadingDialog.dismiss();
                AppUtil.showToast(context, "cancel");
            }

            @Override public void onError(SHARE_MEDIA share_media, String msg) {
                loadingDialog.dismiss();
                AppUtil.showToast(context, "error:" + msg);
            }

            @Override public void onActStop() {
                loadingDialog.dismiss();
                AppUtil.showToast(context, "返回app");
            }
        });
    }
    public void baidudialog(View view) {
        // The dialog gets a freshly constructed DataBean, so none of its fields are filled.
        new RedPacketOpenDialog(context, new OpenPackEntity.DataBean()).show();
    }
    
 
    public void baiduad(View view) {
    }
    public void requestAd(View view) {
        // The empty second argument is passed through as is. Each callback only logs its outcome.
        WXEntryActivity.startLaunchMiniProgram(this, "YOUR_MINI_PROGRAM_ID","",new StatusCallback(){
           @Override public void onStart() {
               WatchdogLog.logMessage("小程序开始");
           }

           @Override public void onSuccess(String msg) {
               WatchdogLog.logMessage("小程序success");
           }

           @Override public void onStop() {
               WatchdogLog.logMessage("小程序取消");
           }

           @Override public void onError(String msg) {
               WatchdogLog.logMessage("小程序失败:"+msg);
           }

           @Override public void onCancel() {
               WatchdogLog.logMessage("小程序onActStop");
           }
       });
        
        
    }
    
    /**
     * Payload that is serialized to JSON for the encryption test.
     */
    public class DataBean implements Serializable{
        public String title;
        public String content;
        public String desc;
        public String url;
    }
    public void jiajiemi(View view) {
        try {
            DataBean dataBean=new DataBean();
            dataBean.title="hhhh";
            dataBean.content="content_content";
            dataBean.desc="描述";
            dataBean.url="http://www.baidu.com";
            String dataJson= JsonUtil.toJson(dataBean);
            WatchdogLog.logMessage("请求前_加密前："+dataJson);
            
            // The message and the key are both taken as UTF-8 bytes. The key byte length must be
            // one AES accepts (16, 24 or 32), or encrypt logs the error and returns an empty
            // string.
            String encryptStr=encrypt(dataJson.getBytes("UTF-8"),"YOUR_AES_KEY_16B".getBytes("UTF-8"));
            WatchdogLog.logMessage("请求前_加密后："+encryptStr);

            
            // Round-trip check: decrypting the Base64 text just produced should log the original
            // JSON.
            String decryptStr=decrypt(encryptStr.getBytes("UTF-8"),"YOUR_AES_KEY_16B".getBytes("UTF-8"));
            WatchdogLog.logMessage("请求前_解密："+decryptStr);
            
            
            HashMap<String,Object> senderMap=new HashMap<String,Object>();
            // Only the Base64 ciphertext is sent, under the key param.
            senderMap.put("param",encryptStr);
            HttpClient.request(
                    "https://redpacket.example/test",
                    new TypeCallback<String>() {
                    
                        @Override
                        public void onSuccess(String bean) {
                            WatchdogLog.logMessage("请求后:"+bean);
                            try {
                                // The response body is expected to be Base64 ciphertext under the
                                // same key. Otherwise decrypt logs the error and returns an empty
                                // string.
                                WatchdogLog.logMessage("请求后:" + decrypt(bean.getBytes("UTF-8"), "YOUR_AES_KEY_16B".getBytes("UTF-8")));

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override public void onFailure(Exception e) {
                            WatchdogLog.logMessage("请求失败:" + e.getMessage());
                        }
                    },
                    senderMap,
                    context,
                    null);
        
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch exists only to
            // satisfy the checked exception.
            e.printStackTrace();
        }
    }
    
    public void paydialog(View view) { 
       
    }
    
    /**
     * Reverses encrypt: it Base64-decodes the input, AES-CBC decrypts it with the same fixed IV
     * and strips the PKCS5 padding. Any failure, such as bad Base64, a wrong key length or padding
     * that does not check out under this key, is logged and yields an empty string. Callers
     * therefore cannot tell an error from an empty plaintext.
     */
    public String decrypt(byte[] messageBytes, byte[] keyBytes) {
        try {
            byte[] decodedBytes = Base64.decode(messageBytes, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key =
                    new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("1234567890123412".getBytes("UTF-8")));
            byte[] message = cipher.doFinal(decodedBytes);

            // The bytes become text using the platform default charset, not an explicit UTF-8.
            return new String(message);
        } catch (Exception e) {
            e.printStackTrace();
            WatchdogLog.logMessage("解密异常:" + e.getMessage());
            return "";
        }
    }
    /**
     * AES in CBC mode with PKCS5 padding rounds the output up to the next 16-byte block. For
     * example, 20 bytes of JSON give 32 bytes of ciphertext, and exactly 32 bytes give 48 because
     * a full padding block is added. The ciphertext is then Base64-encoded.
     */
    public String encrypt(byte[] messageBytes, byte[] keyBytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key =
                new SecretKeySpec(keyBytes, "AES");
            // decrypt must use these same IV bytes, or the first decrypted block comes out wrong.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec("1234567890123412".getBytes("UTF-8")));
            byte[] message = cipher.doFinal(messageBytes);
            // Base64.DEFAULT inserts a line break every 76 characters, and decrypt's Base64.decode
            // skips them.
            byte[] encodedBytes = Base64.encode(message, Base64.DEFAULT);
            return new String(encodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            WatchdogLog.logMessage("加密异常："+e.getMessage());
            return "";
        }
    }
    
    
}

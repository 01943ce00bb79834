/*
 * Stores the logged-in user's profile, tokens, location and settings in one private
 * SharedPreferences file, reached through a lazily created singleton. Each setter writes its key
 * with commit(), which blocks until the value is saved, and returns this so that calls can be
 * chained. Getters fall back to fixed defaults when a key was never written, or after clear() has
 * emptied the file.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.google.gson.Gson;

public class UserPrefs {
    private static UserPrefs instance;
    private static SharedPreferences prefs;
    private Context context;
    private UserPrefs() {
        context = BaseApp.getInstance();
    }

    public static UserPrefs getInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        // The preferences object is fetched once and cached in a static field. MODE_PRIVATE keeps
        // the file to this app, and every key below lives in that same file.
        if (prefs == null) {

            prefs = BaseApp.getInstance().getSharedPreferences("WY_REDPACKET_USER_DATA",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }


    public UserPrefs setUserId(int id) {
        getPrefs().edit().putInt("user_id", id).commit();
        return this;
    }

    public int getUserId() {
        // 0 when no id is stored; the wallet requests send this value as it is.
        return getPrefs().getInt("user_id", 0);
    }

    public UserPrefs setNickname(String nickname) {
        getPrefs().edit().putString("user_nickname", nickname).commit();
        return this;
    }

    public String getNickname() {
        return getPrefs().getString("user_nickname", "");
    }

    public UserPrefs setSex(int sex) {
        getPrefs().edit().putInt("user_sex", sex).commit();
        return this;
    }

    public UserPrefs setHeadImg(String headimg) {
        getPrefs().edit().putString("user_headimg", headimg).commit();
        return this;
    }

    public String getHeadImg() {
        return getPrefs().getString("user_headimg", "");
    }

    public UserPrefs setCountry(String country) {
        getPrefs().edit().putString("user_country", country).commit();
        return this;
    }

    public UserPrefs setProvince(String province) {
        getPrefs().edit().putString("user_province", province).commit();
        return this;
    }

    public UserPrefs setCity(String city) {
        getPrefs().edit().putString("user_city", city).commit();
        return this;
    }

    public int getDistance() {
        // Defaults to 1000 when no distance has been saved.
        return getPrefs().getInt("user_distance", 1000);
    }

    public UserPrefs setDistance(int distance) {
        getPrefs().edit().putInt("user_distance", distance).commit();
        return this;
    }

    public LatLng getLocation() {
        // The location is kept as LatLng JSON. With nothing stored the string is empty and Gson
        // returns null for it, so the caller gets null rather than a LatLng.
        String json = getPrefs().getString("user_paint", "");
        Gson gson = new Gson();
        return gson.fromJson(json, LatLng.class);
    }

    public UserPrefs setLocation(LatLng latLng) {
        Gson gson = new Gson();
        // Serialised with Gson so that getLocation can rebuild the same LatLng from the stored
        // string.
        String json = gson.toJson(latLng);
        getPrefs().edit().putString("user_paint", json).commit();
        return this;
    }

    public String getNowCity() {
        return getPrefs().getString("user_nowcity", "");
    }

    public UserPrefs setNowCity(String nowCity) {
        getPrefs().edit().putString("user_nowcity", nowCity).commit();
        return this;
    }

    public String getFormatAddress() {
        return getPrefs().getString("user_formatAddress", "");
    }

    public UserPrefs setFormatAddress(String formatAddress) {
        getPrefs().edit().putString("user_formatAddress", formatAddress).commit();
        return this;
    }

    public UserPrefs setOpenId(String openId) {
        getPrefs().edit().putString("openid_", openId).commit();
        return this;
    }

    public String getOpenId() {
        return getPrefs().getString("openid_", "");
    }

    public UserPrefs setAccessToken(String token) {
        getPrefs().edit().putString("access_token", token).commit();
        return this;
    }

    public String getAccessToken() {
        return getPrefs().getString("access_token", "");
    }

    public UserPrefs setRefreshToken(String token) {
        getPrefs().edit().putString("refresh_token", token).commit();
        return this;
    }

    public String getRefreshToken() {
        return getPrefs().getString("refresh_token", "");
    }




    public void clear() {
        // Removes every key, including the tokens and the login flag, so getters return their
        // defaults afterwards: for example, getDistance gives 1000 and getUserId gives 0.
        getPrefs().edit().clear().commit();
    }

    public UserPrefs setKefu(String kefu) {
        getPrefs().edit().putString("user_kefu_",kefu).commit();
        return this;
    }
    public String getKefu(){
        return getPrefs().getString("user_kefu_","");
    }

    public UserPrefs setShareInviteImg(String shareInviteImg){
        getPrefs().edit().putString("user_share_inivite_img",shareInviteImg).commit();
        return this;
    }
    public String getShareInviteImg(){
        return getPrefs().getString("user_share_inivite_img","");
    }

    public UserPrefs setLoggedIn(boolean isLogin) {
        getPrefs().edit().putBoolean("user_is_login",isLogin).commit();
        return this;
    }
    public boolean isLoggedIn() {
        // False until setLoggedIn(true) has been stored, and again after clear.
        return getPrefs().getBoolean("user_is_login",false);
    }


}

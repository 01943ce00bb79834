/*
 * Runs the map home screen: it shows the user's position on an AMap map, asks the presenter for
 * red packets near that position, and draws one marker for each packet at a random point within
 * the current radius. Start-up is a chain. initData asks for user info, and the onDistanceReady
 * callback runs the version check and initLocation. The first location fix then centres the camera
 * and requests packets, and onPacksLoaded either draws markers or starts a countdown. The markers
 * and packList lists are kept parallel by index, so a tapped marker finds its packet at the same
 * position. The version answer leads to the notice dialog, and closing that dialog leads to the
 * user reward dialog.
 */
package com.example.lx.wyredpacketandroid.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bugtags.library.Bugtags;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.presenter.UpdatePresenter;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.GetPackEntity;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.entity.UserInfoEntity;
import com.example.lx.wyredpacketandroid.ui.activity.battle.BattleActivity;
import com.example.lx.wyredpacketandroid.ui.activity.news.NewsActivity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.PackDetailsActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.MoneyDynamicActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.PersonalActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SendActivity;
import com.example.lx.wyredpacketandroid.ui.activity.share.ShareActivity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.WalletActivity;
import com.example.lx.wyredpacketandroid.utils.CountDownHelper;
import com.example.lx.wyredpacketandroid.utils.GeoUtil;
import com.example.lx.wyredpacketandroid.utils.LatLonMath;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.customview.OpenPackDialog;
import com.example.lx.wyredpacketandroid.utils.glideutils.CircleCropTransformation;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppInfoUtils;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.ShareAppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.VersionUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.callback.SelectListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.http.CommonListResp;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseActivity;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.AppUpdateDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.GaojiaOverDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.GaojiaPackDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.NewUserDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.NotifyDialog;
import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;
import weizhuan.lib.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.mm.opensdk.utils.WechatSp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*地图主页面*/
public class MainActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener, ContractView.PackListener, OpenPackDialog.OpenPackListener {
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
    private List<String> permissionList = new ArrayList<String>();
    private AMap aMap;
    private MapView mapView = null;
    private Circle accuracyCircle; //精度圆圈
    private UiSettings uiSettings;
    /**
     * Detection radius in metres. It starts at 5000, is replaced by the saved distance in
     * onDistanceReady and by the server's distance in onPacksLoaded, and is used both for the
     * accuracy circle and for placing markers at random.
     */
    private double radius = 5000.0;    //探测精度(米)
    /**
     * Zoom used for the first zoom, for centring on the first fix, and for the locate button.
     */
    private int zoomLevel = 14;    //当前缩放级别
    /**
     * Stays null until it is seeded from UserPrefs in initShareConfig or set by a location fix;
     * requestPacks, requestRegeocode and the locate button read it without a null check.
     */
    private LatLng currentLocation = null;    //当前位置

    /**
     * Holds the icon decoded for the most recent packet placed in onPacksLoaded.
     */
    private Bitmap markerBitmap;
    private boolean isLocationReady = true;

    /**
     * Markers currently on the map, in the same order as packList, so index i of each list refers
     * to the same packet.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private MyLocationStyle locationStyle;

    private int screenWidth;

    /**
     * True until the first location fix, which centres the camera and makes the first packet
     * request; onResume refreshes packets only after this becomes false.
     */
    private boolean firstLocate = true;
    private CheckBox collectCheck;
    private CheckBox walletCheck;
    private MapView mapViewRef;
    private TextView distanceText;

    private LinearLayout sendMoneyLayout;
    private ImageView expandImage;

    private ImageView personalCenterView;
    private RelativeLayout expandLayout;
    private LinearLayout refreshLayout;
    private LinearLayout historyLayout;
    private ImageView advertImage;
    private RelativeLayout advertLayout;
    private CountDownTimer countdownTimer = null;
    private TextView advertTimeText;
    private TextView titleMoneyView;
    private Typeface typeface;
    private LinearLayout locationLayout;
    private ImageButton battleButton;
    private MarqueeView marqueeView;
    private LinearLayout notifyLayout;
    private GaojiaPackDialog gaojiaPackDialog;
    private  GeocodeSearch geocodeSearch; //逆地理编码查询
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;
    private AlertDialog dialog;
    private ImageView newsView;
    private View locationIconView;
    private ImageView locationIconImage;
    private CountDownTimer locationIconTimer;
    /**
     * Packets from the last non-empty packet response, parallel to markers; onAdClosed removes
     * entries from both lists together.
     */
    private List<GetPackEntity.DataBean.ListBean> packList;

    private UpdatePresenter updatePresenter;

    /**
     * Failed requests are asked again at once, at most this many times in a row.
     */
    private static final int MAX_RETRIES = 3;
    private int userInfoRetries = 0;
    /**
     * Reset to 0 on each successful reverse geocode, so MAX_RETRIES limits consecutive failures
     * only.
     */
    private int regeocodeRetries = 0;

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before the map is used, so the
        // map is set up here, ahead of any location work.
        super.onCreateExtra(savedInstanceState);
        initMapView(savedInstanceState);
    }

    /**
     * Starts the banner request and stores the two values from ShareAppUtil.resolveShareTarget
     * under the share keys through WechatSp. It also seeds currentLocation from the last saved
     * location, so the map has a position before the first fix arrives.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initShareConfig()
    {
        loadBanner();//配置bannder条
        // 保存微信分享的包名和appid
        String[] vals = ShareAppUtil.resolveShareTarget(context);
        WechatSp.with(BaseApp.getInstance()).putString("fz_wechat_share_pkg_key", vals[0]);
        WechatSp.with(BaseApp.getInstance()).putString("fz_wechat_share_appid_key", vals[1]);

        if (UserPrefs.getInstance().getLocation()!=null){
            currentLocation = UserPrefs.getInstance().getLocation();
        }
    }

    /**
     * Besides returning the layout, this registers the activity in BaseApp.activities and sets up
     * the status bar.
     */
    @Override
    public int getLayoutId() {
        BaseApp.activities.add(this);
        initStatusBar();
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter must exist before any request. It answers through this activity's
        // PackListener callbacks, such as showMessage, onDistanceReady, onPacksLoaded and
        // onAppVersion.
        updatePresenter = new UpdatePresenter(this);
        updatePresenter.requestUserInfo();
    }

    @Override
    public void onStartExtra() {
        super.onStartExtra();
        initStatusBar();

    }

    /**
     * Cancelling the countdown stops its onFinish from refreshing packets after the activity is
     * gone; mapView.onDestroy releases the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mapView.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The banner only scrolls while the activity is visible; onStop stops it.
        marqueeView.startFlipping();
    }

    @Override
    protected void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView needs each activity lifecycle step passed to it, as here and in
        // onPause, onDestroy and onSaveInstanceState.
        mapView.onResume();
        Bugtags.onResume(MainActivity.this);
        // Coming back from another screen refreshes the packets, but only after the first fix,
        // because requestPacks needs currentLocation.
        if (!firstLocate) {
            refreshPacks();
            WatchdogLog.logMessage("--------resums");
        }
        // Resets the two check boxes, undoing the unchecked collect box left by the wallet click
        // in onClick.
        collectCheck.setChecked(true);
        walletCheck.setChecked(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        Bugtags.onPause(MainActivity.this);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the bundle that initMapView later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 定位变化回调
     */
    @Override
    public void onMyLocationChange(Location location) {
        // Runs on each location update (initLocationStyle asks for one every 1000 ms). Each fix
        // saves the position, moves the accuracy circle using the current radius, and starts a
        // reverse geocode.
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        UserPrefs.getInstance().setLocation(currentLocation);
        accuracyCircle.setCenter(currentLocation);
        accuracyCircle.setRadius(radius);
        requestRegeocode();
        if (firstLocate) {
            WatchdogLog.logMessage("onMyLocationChange------1111");
            firstLocate = false;//只执行第一次的位置变化
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLocation, zoomLevel, 0, 0));
            aMap.moveCamera(cameraUpdate);

            requestPacks();
        }
    }
    /**
     * Queries the address of currentLocation with a search radius of 0 in AMap coordinates. The
     * answer arrives asynchronously in onRegeocodeSearched, and geocodeSearch must already exist
     * from initGeocodeSearch.
     */
    private void requestRegeocode() {
        LatLonPoint latLonPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 0, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }
    /**
     * 请求红包信息
     */
    private void requestPacks() {

        // Without a network connection the user gets a toast and no request is sent; a later
        // refresh or resume asks again.
        if (!AppUtil.isNetworkAvailable(context)) {
            AppUtil.showToast("请检查网络连接");
            return;
        }

        Map<String, String> pacMap = new HashMap<>();
        pacMap.put("uid", "" + UserPrefs.getInstance().getUserId());
        // The point is sent longitude first. For example, latitude 31.23 and longitude 121.47
        // become "121.47,31.23".
        pacMap.put("point", currentLocation.longitude + "," + currentLocation.latitude);
        updatePresenter.requestPacks(pacMap);
    }
    /**
     * 初始化定位,设置定位回调监听
     */
    private void initLocation() {

        initLocationStyle();
        initScreenWidth();
        initMapSettings();
        initGeocodeSearch();
    }

    /**
     * 初始化逆地址查询
     */
    private void initGeocodeSearch() {
        // 初始化geocodeSearch
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

    }
    private void initMapSettings() {
        WatchdogLog.logMessage("onMyLocationChange---111");
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        aMap.moveCamera(cameraUpdate);

        // The accuracy circle starts at (0,0) and is moved to the real position on each fix in
        // onMyLocationChange.
        accuracyCircle = aMap.addCircle(new CircleOptions().center(new LatLng(0, 0)).radius(radius).fillColor(Color.argb(30, 193, 213, 255)).strokeColor(Color.argb(30, 75, 134, 255)).strokeWidth(2));

        uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true); //控制比例尺控件是否显示
        uiSettings.setZoomControlsEnabled(false);//控制缩放按钮是否显示

        uiSettings.setMyLocationButtonEnabled(false); //控制显示定位按钮
        // All gestures are switched off and then zoom and scroll are switched back on, so rotate
        // and tilt stay off.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {


            }

            // When a camera move ends, the camera target is compared with currentLocation, both
            // rounded to four decimals (about 11 m of latitude). For example, 31.230049 and
            // 31.23004 both format as "31.2300" and count as centred. When centred, the refresh
            // button shows; otherwise the locate button shows.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (currentLocation == null) return;
                DecimalFormat df=new DecimalFormat("0.0000");
                String targetLatitude=df.format(cameraPosition.target.latitude);
                String targetLongitude=df.format(cameraPosition.target.longitude);
                String myLatitude=df.format(currentLocation.latitude);
                String myLongitude=df.format(currentLocation.longitude);
                if (targetLatitude.equals(myLatitude)&&targetLongitude.equals(myLongitude)) {
                    //获取到在地图上显示当前位置为中心,这是可以显示刷新当前位置
                    locationLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    locationLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    private void initLocationStyle() {


        locationStyle = new MyLocationStyle();
        // Follows the position without moving the camera, so the user can pan away; the camera is
        // centred only on the first fix and by the locate button. The interval is 1000 ms.
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        locationStyle.interval(1000);
        // The style's own circle is transparent because accuracyCircle draws the radius instead.
        locationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        locationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色

        // Over 2000 ms with 500 ms ticks, the icon is rebuilt on each tick. fromView captures the
        // view at the moment it is called while Glide fills the image later, so the later rebuilds
        // can show the loaded head image. isFinishing keeps this from running on a closing
        // activity.
        locationIconTimer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long l) {
                if (!isFinishing()) {
                    updateLocationIcon();
                }
            }

            @Override
            public void onFinish() {
                locationIconTimer.cancel();
            }
        }.start();


    }

    /**
     * Inflates a new icon view, loads the user's head image into it cropped to a circle, turns the
     * view into a bitmap descriptor, and applies it to the map's location style.
     */
    private void updateLocationIcon() {
        WatchdogLog.logMessage("UserInfoUtil.instance().getHeadimgurl():" + UserPrefs.getInstance().getHeadImg());
        locationIconView = LayoutInflater.from(this).inflate(R.layout.location_icon_layout, null);
        locationIconImage = (ImageView) locationIconView.findViewById(R.id.location_icon_img);
        Glide.with(BaseApp.getInstance()).load(UserPrefs.getInstance().getHeadImg())
                .transform(new BitmapTransformation[]{new CircleCropTransformation(this)})
                .into(locationIconImage);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromView(locationIconView);
        locationStyle.myLocationIcon(bitmapDescriptor);
        aMap.setMyLocationStyle(locationStyle);
    }


    private void initMapView(Bundle savedInstanceState) {
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.mapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // The map is taken from the view only once, so repeated calls keep the same aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

    }

    /**
     * Stores the display width in pixels in screenWidth.
     */
    public void initScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public void initViews() {

        collectCheck = (CheckBox) findViewById(R.id.map_collect_check);
        // The collect box cannot be clicked; only onClick and onResume change its state.
        collectCheck.setClickable(false);
        walletCheck = (CheckBox) findViewById(R.id.map_wallet_check);
        walletCheck.setOnClickListener(this);
        mapViewRef = (MapView) findViewById(R.id.mapView);
        distanceText = (TextView) findViewById(R.id.distance_tv);

        sendMoneyLayout = (LinearLayout) findViewById(R.id.map_send_money);
        sendMoneyLayout.setOnClickListener(this);
        expandImage = (ImageView) findViewById(R.id.map_expand_img);

        personalCenterView = (ImageView) findViewById(R.id.map_personal_center);
        personalCenterView.setOnClickListener(this);
        expandLayout = (RelativeLayout) findViewById(R.id.map_expand_layout);
        expandLayout.setOnClickListener(this);

        refreshLayout = (LinearLayout) findViewById(R.id.map_refresh);
        locationLayout = (LinearLayout) findViewById(R.id.map_location);
        refreshLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.map_history);
        historyLayout.setOnClickListener(this);
        advertImage = (ImageView) findViewById(R.id.map_advert_img);
        advertLayout = (RelativeLayout) findViewById(R.id.map_advert_layout);

        titleMoneyView = (TextView) findViewById(R.id.map_title_money);
        marqueeView = (MarqueeView) findViewById(R.id.autotv);
        notifyLayout = (LinearLayout) findViewById(R.id.notify_ll);
        // The typeface loaded from assets is applied to both the money title and the countdown
        // text.
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/DINMITTE.TTF");
        titleMoneyView.setTypeface(typeface);
        newsView = (ImageView) findViewById(R.id.map_news);
        newsView.setOnClickListener(this);
        advertTimeText = (TextView) findViewById(R.id.map_advert_time);
        advertTimeText.setTypeface(typeface);
        battleButton = (ImageButton) findViewById(R.id.map_battle_button);
        battleButton.setOnClickListener(this);
        // Status bar styling runs only when the base class has a statusBar: dark font where
        // supported, a white colour, and padding for the toolbar.
        if (statusBar!=null){

            if (StatusBarCompat.isDarkFontSupported()) {
                statusBar.statusBarDarkFont(true);
            }
            statusBar.statusBarColor(R.color.white)
                    .titleBar(R.id.map_toolbar)
                    .init();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //个人信息
            case R.id.map_personal_center:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.map_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            //钱包
            case R.id.map_wallet_check:
                startActivity(new Intent(this, WalletActivity.class));
                collectCheck.setChecked(false);
                break;
            //发送红包
            case R.id.map_send_money:
                startActivity(new Intent(this, SendActivity.class));
                break;
            //分享
            case R.id.map_expand_layout:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            //收支记录
            case R.id.map_history:
                startActivity(new Intent(this, MoneyDynamicActivity.class));
                break;
            //刷新
            case R.id.map_refresh:
                refreshPacks();
                break;
            case R.id.map_location:
                // Recentres on currentLocation at zoomLevel; onCameraChangeFinish then sees the
                // centred camera and swaps back to the refresh button.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLocation, zoomLevel, 0, 0));
                aMap.moveCamera(cameraUpdate);
                break;
            case R.id.map_battle_button:
                startActivity(new Intent(this, BattleActivity.class));
                break;
        }
    }

    /**
     * Removes every marker from the map, empties markers, and requests packets again. packList
     * keeps its old contents until a non-empty answer replaces it.
     */
    private void refreshPacks() {
        refreshLayout.setClickable(true);
        for (Marker markerRef : markers) {
            markerRef.remove();
        }
        markers.clear();
        markers = new ArrayList<>();
        requestPacks();
    }

    @Override
    public void showMessage(String msg) {
        // A message from the presenter only triggers another user info request, up to MAX_RETRIES
        // times.
        if (userInfoRetries++ < MAX_RETRIES) {
            updatePresenter.requestUserInfo();
        }
    }

    /**
     * Marker点击回调
     *
     * @param marker 点击的marker对象
     * @return true则表示接口已响应事件，否则返回false
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        WatchdogLog.logMessage("onMarkerClick___click");
        int index = -1;
        for (int i = 0; i < markers.size(); i++) {
            if (marker.getId().equals(markers.get(i).getId())) {
                index = i;
            }
        }
        if (index >= 0) {
            OpenPackDialog dialog = OpenPackDialog.getInstance();
            dialog.showPackDialog(this, packList.get(index), marker);
            dialog.setListener(this);
        }
        return true;
    }

    /**
     * Opens the details screen with the opened packet as Gson JSON in "data" and "0" in "open",
     * then removes the marker and its packet through onAdClosed.
     */
    @Override
    public void onPackOpened(OpenPackEntity.DataBean dataBean, Marker marker) {
        startActivity(new Intent(this, PackDetailsActivity.class).putExtra("data", new Gson().toJson(dataBean)).putExtra("open", "0"));
        onAdClosed(marker);

    }
    @Override
    public void onAdClosed(Marker marker) {

        // Removes the marker from both the map and markers, and its pack from packList at the same
        // index, so markers and packList stay in step. onOpenMessage below removes it only from the
        // map.
        if (marker != null) {
            marker.remove();
            int index = markers.indexOf(marker);
            if (index >= 0) {
                markers.remove(index);
                packList.remove(index);
            }
        }
    }

    @Override
    public void onOpenMessage(String message, Marker marker) {
        ToastUtil.show(message);
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * Builds the dialog on the activity that ActivityHolder reports as current. Any event
     * dismisses it and clears the field; event 2 also removes the marker and packet, and event 0
     * shows a GaojiaOverDialog.
     */
    @Override
    public void onGaojiaPackOpened(GetPackEntity.DataBean.ListBean dataBean, Marker marker) {
        WatchdogLog.logMessage("-----新高价红包");
        try {
            gaojiaPackDialog = new GaojiaPackDialog(ActivityHolder.getInstance().getCurrentActivity(), dataBean, new SelectListener() {
                @Override
                public void onSelect(BaseDialog dialog, int event) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if(event == 2){
                        onAdClosed(marker);
                    }
                    if(event == 0){
                        new GaojiaOverDialog(ActivityHolder.getInstance().getCurrentActivity()).show();
                    }

                    gaojiaPackDialog = null;
                }
            });
            gaojiaPackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            gaojiaPackDialog.show();
        } catch (Exception e) {
            // If creating or showing the dialog throws, the marker and its packet are removed so
            // they are no longer offered.
            onAdClosed(marker);
        }
    }

    @Override
    public void onPacksLoaded(GetPackEntity.DataBean dataBean) {
        // The server's distance becomes the radius. For example, 3000.0 shows as "3000.0米" above
        // the expand hint.
        radius = dataBean.getDistance();
        distanceText.setText(radius + "米\n扩张收红包范围");

        // A null or empty list leaves the existing markers and packList as they are and switches
        // to the countdown branch.
        if (dataBean.getList() != null && dataBean.getList().size() > 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            advertLayout.setVisibility(View.GONE);
            packList = dataBean.getList();
            // A refresh asked again before the last answer came has markers of that answer on
            // the map: they go, so markers holds this list's packs only.
            for (Marker markerRef : markers) {
                markerRef.remove();
            }
            markers.clear();
            WatchdogLog.logMessage("地图红包list:" + packList.size());
            String totalStock = "¥" + dataBean.getUserStock();
            SpannableString moneySpannable = new SpannableString(totalStock);
            // Sets only the first character, the "¥", to 30 pixels. A stock of 12.5, for example,
            // shows as "¥12.5" with a larger symbol.
            moneySpannable.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleMoneyView.setText(moneySpannable);
            // Markers are added in packList order, which keeps the index pairing that
            // onMarkerClick and onAdClosed rely on. Each load places packets at new random points
            // around currentLocation within radius.
            for (GetPackEntity.DataBean.ListBean pack : packList) {
                LatLonMath center = new LatLonMath();
                center.setLatitude(currentLocation.latitude);
                center.setLongitude(currentLocation.longitude);
                LatLonMath randomPoint = GeoUtil.randomNearby(center, radius);
                LatLng randomLatLng = new LatLng(randomPoint.getLatitude(), randomPoint.getLongitude());

                MarkerOptions options = new MarkerOptions();
                options.position(randomLatLng);
                options.draggable(false);
                // Secret packets always get the encryption icon. Otherwise type 1 or 4 gets the
                // ordinary icon, 2 or 3 the blessing icon, and 5 the gaojia icon.
                if (pack.isSecret()) {
                    markerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.encryption_money);
                } else {
                    if (pack.getType() == 1 || pack.getType() == 4) {
                        markerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ordinary_money);
                    } else if (pack.getType() == 2 || pack.getType() == 3) {
                        markerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.blessing_money);
                    } else if (pack.getType() == 5) {
                        markerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_map_gaojia);
                    }
                }
                options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                options.setFlat(true);
                markers.add(aMap.addMarker(options));
                aMap.setOnMarkerClickListener(this);
                refreshLayout.setClickable(true);
            }

        } else {
            // With no packets, refresh is disabled and the advert shows a countdown based on
            // last_get_pack_time. When the countdown ends, the advert hides and refreshPacks asks
            // again.
            refreshLayout.setClickable(false);
            advertLayout.setVisibility(View.VISIBLE);
            //刷新界面的倒计时
            countdownTimer = new CountDownHelper().startCountdown(dataBean.getLast_get_pack_time() + "", advertTimeText, new CountDownHelper.CountDownCallback() {
                @Override
                public void onCountdownFinished() {
                    advertLayout.setVisibility(View.GONE);
                    refreshPacks();
                }
            });
        }
    }
    //获取的基本信息
    @Override
    public void onDistanceReady() {
        radius = UserPrefs.getInstance().getDistance();
        updatePresenter.checkAppVersion();
        initLocation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes each touch to Bugtags before the normal dispatch.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }



    /**
     * Only reverse geocoding is used, so forward results are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On success code 1000, the formatted address and the city are saved in UserPrefs. A retry
        // uses the location current at that time, which may differ from the failed query's
        // location.
        if (rCode == 1000) {
            regeocodeRetries = 0;
            UserPrefs.getInstance().setFormatAddress(result.getRegeocodeAddress().getFormatAddress());
            UserPrefs.getInstance().setNowCity(result.getRegeocodeAddress().getCity());
        } else if (regeocodeRetries++ < MAX_RETRIES) {
            // A failed reverse geocode is sent again at once for the current location, up to
            // MAX_RETRIES times in a row.
            requestRegeocode();
        }
    }


    /**
     * Posts onto the base handler with a 1000 ms delay. A userType of "new" shows NewUserDialog
     * with windowInfo, "old" shows the window-info packet dialog if the activity is not finishing,
     * and any other or empty value shows nothing.
     */
    private void showUserReward(final UserInfoEntity userInfo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfoEntity.DataBean dataBean = userInfo.getData();
                if (dataBean.windowInfo != null) {
                    WatchdogLog.logKeyValue("新老用户奖励信息:", dataBean.windowInfo.toString());
                }
                if (!TextUtils.isEmpty(dataBean.userType)) {
                    WatchdogLog.logKeyValue("新老用户奖励信息dataBean.userType:", dataBean.userType);
                    if (dataBean.userType.equals("new")) {
                        WatchdogLog.logMessage("新用户奖励弹框");
                        //新用户奖励弹框
                        NewUserDialog dialog = new NewUserDialog(MainActivity.this, dataBean.windowInfo);
                        dialog.show();
                    } else if (dataBean.userType.equals("old")) {
                        WatchdogLog.logMessage("老用户红包奖励");
                        if (!isFinishing()) {
                            OpenPackDialog dialog = OpenPackDialog.getInstance();
                            dialog.showWindowInfoDialog(MainActivity.this, dataBean.windowInfo);
                            dialog.setListener(MainActivity.this);
                        }
                    }
                }
            }
        }, 1000);
    }


    /**
     * Reads the saved user info JSON. An empty string, or data that parses to no data block, ends
     * here with no dialog. Without a notice the reward step runs at once; otherwise the notice
     * dialog shows first and the reward step runs when it is dismissed.
     */
    private void showNotice() {
        String string = PreferenceStore.create(BaseApp.getInstance()).getString("sp_userinfo_save_", "");
        if (!TextUtils.isEmpty(string)) {
            final UserInfoEntity userInfo = new Gson().fromJson(string, UserInfoEntity.class);
            if (userInfo == null || userInfo.getData() == null) return;

            if (AppUtil.isEmpty(userInfo.getData().getNotice())) {
                showUserReward(userInfo);
            } else {
                //小喇叭公告
                NotifyDialog notifyDialog = new NotifyDialog(MainActivity.this, "", userInfo.getData().getNotice(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showUserReward(userInfo);
                    }
                });
                notifyDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast; a
        // press at 11500 ms (1500 ms later) finishes the activity; a press at 12500 ms (2500 ms
        // later) shows the toast again and resets the time.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000) {
            Toast.makeText(BaseApp.getInstance(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            finish();
        }
    }

    /**
     * 检查是否有更新
     */
    @Override
    public void onAppVersion(AppVersionResp bean) {
        // step1: 版本比较
        String versionName = AppInfoUtils.getVersionName(BaseApp.getInstance());
        WatchdogLog.logMessage("版本号:"+versionName);
        // The update dialog appears only when is_download is true and compareVersions returns 1;
        // every other case goes straight to showNotice.
        int comparison = VersionUtil.compareVersions(versionName, bean.new_version);
        WatchdogLog.logMessage("版本号比对:"+comparison);
        if (bean.is_download == true) {
            // step2: 版本号比对, 不能低于当前版本
            if (comparison == 1) {
                // step3: 弹出框提示
                new AppUpdateDialog(context, bean, new SelectListener() {
                    @Override
                    public void onSelect(BaseDialog dialog, int position) {
                        // Only choice 1 goes on to the notice and dismisses the dialog; other
                        // choices do not call showNotice from here.
                        if (position == 1) {
                            showNotice();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }).show();
            } else {
                showNotice();
            }
        } else {
            showNotice();
        }
    }
    /**
     * Fetches the banner texts. Only a non-null answer with err_code "200" and at least one entry
     * reveals the notice bar and starts the marquee; failures are ignored and the bar keeps the
     * state set in its layout.
     */
    private void loadBanner(){
        HttpClient.get("https://backend.example/getBannerInfo",
                new TypeCallback<CommonListResp<String>>() {
                    @Override
                    public void onSuccess(CommonListResp<String> bannerResp) {
                        if (bannerResp != null && bannerResp.err_code.equals("200") && bannerResp.getDatas().size() > 0) {
                            notifyLayout.setVisibility(View.VISIBLE);
                            marqueeView.startWithList(bannerResp.getDatas());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                }, null, BaseApp.getInstance(), null);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}

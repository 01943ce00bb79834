/*
 * Lets the user pick where to send and over what range, on an AMap map with a result list below
 * it. The first location fix centers the camera and starts an input-tips query for the stored
 * formatted address. The query results fill the recycler list, with the first usable tip
 * preselected. Tapping a row, or coming back from the search screen, changes which entry is
 * selected and moves the camera to it. The range radio buttons set a name that confirm returns
 * together with the selected entry as JSON. The list field is shared by the tips callback, the
 * row-click handler, the search result and confirm, and the range circle follows every location
 * update.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.bumptech.glide.Glide;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.adapter.AddressAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SearchAddressEntity;
import com.example.lx.wyredpacketandroid.utils.glideutils.CircleCropTransformation;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for clicks, location changes, input tips and adapter row clicks, so every
 * callback runs here on the shared fields below.
 */
public class SearchSiteActivity extends BaseActivity implements View.OnClickListener, AMap.OnMyLocationChangeListener, Inputtips.InputtipsListener, AddressAdapter.OnAddressClickListener {
    private AMap aMap = null;
    private View locationIcon;
    private TextView addressTv, confirm_tv;
    private MyLocationStyle myLocationStyle;
    /**
     * Zoom level for the first camera move and for every later move to a fix or a selected
     * address.
     */
    private int zoom = 15;
    /**
     * Stays true until the first location fix, so the camera is centered and the tips query sent
     * only once; later fixes don't pull the camera away from a chosen address.
     */
    private boolean isFirst = true;
    private MapView mapView;
    /**
     * Added at (0,0) in initMapSettings and moved to each new location fix.
     */
    private Circle circle;
    /**
     * Created and started in initLocationStyle during onCreate, which is why onDestroy can cancel
     * it without a null check.
     */
    private CountDownTimer timer;
    /**
     * Each entry has an isstate flag; onGetInputtips marks the first kept entry, onItemClick keeps
     * only the tapped one marked, and confirm sends the marked ones.
     */
    private ArrayList<SearchAddressEntity> list;
    private RecyclerView recyclerView;
    private AddressAdapter addressAdapter;
    private ImageView writeback_iv;
    /**
     * Starts at the layout's default radio button (the city range) on every visit.
     */
    private String rangeName = "全市";
    private LinearLayout edit;
    private RadioButton km_rb, county_rb, city_rb;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_site;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initMapView has to come before initMap, because initMapSettings calls aMap directly and
        // aMap is only assigned in initMapView.
        initViews();
        initMapView(savedInstanceState);  //显示高德SDK的地图控件，需要在activity的生命周期方法中对mapview也进行管理
        initMap();   //初始化地图,高德SDK基础用法
        initRv();

    }

    private void initRv() {
        // onGetInputtips refills this list object in place and then calls notifyDataSetChanged on
        // the adapter.
        list = new ArrayList<>();
        addressAdapter = new AddressAdapter(this, list);
        // Row taps come back to onItemClick with the tapped row's position.
        addressAdapter.setListener(this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(addressAdapter);

    }

    @Override
    protected void initViews() {
        writeback_iv = findViewById(R.id.search_site_back);
        writeback_iv.setOnClickListener(this);

        confirm_tv = findViewById(R.id.search_site_confirm);
        confirm_tv.setOnClickListener(this);

        edit = findViewById(R.id.search_site_edit);
        edit.setOnClickListener(this);

        //获得单选按钮id
        km_rb = findViewById(R.id.search_site_range_kilometre);
        km_rb.setOnClickListener(this);
        county_rb = findViewById(R.id.search_site_range_county);
        county_rb.setOnClickListener(this);
        city_rb = findViewById(R.id.search_site_range_city);
        city_rb.setOnClickListener(this);

        edit.setOnClickListener(this);
        recyclerView = findViewById(R.id.search_site_recycler);
        //默认首选地址
        addressTv = findViewById(R.id.search_site_address);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any ticks still pending, so updateLocationIcon no longer touches the map after it
        // is destroyed.
        timer.cancel();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 初始化AMap对象
     */
    private void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.search_map);
        // The MapView gets the saved state in its own onCreate before getMap is used; onResume,
        // onPause and onDestroy forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    /**
     * 初始化地图 定位样式 缩放级别。。。。
     */
    private void initMap() {
        initLocationStyle();
        initMapSettings();
    }

    private void requestInputtips(String keyword) {
        // With a null city and setCityLimit(false), the query is not bound to one city. Results
        // arrive asynchronously in onGetInputtips.
        InputtipsQuery inputquery = new InputtipsQuery(keyword, null);
        //限定
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(SearchSiteActivity.this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * 设置一些ammp的监听事件。
     */
    private void initMapSettings() {
        //设置缩放级别
        CameraUpdate cu = CameraUpdateFactory.zoomTo(zoom);
        aMap.moveCamera(cu);

        //在地图中画个圈圈
        CircleOptions option = new CircleOptions().center(new LatLng(0, 0))
                .radius(UserPrefs.getInstance().getDistance())
                .fillColor(Color.argb(90, 210, 229, 246))
                .strokeColor(Color.argb(90, 210, 229, 246))
                .strokeWidth(2);
        // The circle starts at (0,0) because no fix is known yet, and onMyLocationChange recenters
        // it on each fix. Its radius is the distance stored in UserPrefs.
        circle = aMap.addCircle(option);

        //显示比例尺，隐藏缩放按钮
        UiSettings settings = aMap.getUiSettings();
        settings.setScaleControlsEnabled(true);
        settings.setZoomControlsEnabled(false);

        //开启定位图层
        aMap.setMyLocationEnabled(true);

        //设置定位监听
        aMap.setOnMyLocationChangeListener(this);
    }


    private void initLocationStyle() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // Asks for a location update every 1000 ms.
        myLocationStyle.interval(1000);
        // Both colors are transparent, so the style's own accuracy circle stays hidden and only
        // the range circle is drawn.
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
        //定时器，定时更新定位图标中的头像
        timer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long l) {
                updateLocationIcon();
            }

            @Override
            public void onFinish() {
                timer.cancel();
            }
        }.start();
    }

    /**
     * 更新图标
     */
    private void updateLocationIcon() {
        // A fresh view is inflated on each tick, and the descriptor is built from it as it looks
        // at that moment.
        locationIcon = LayoutInflater.from(this).inflate(R.layout.location_icon_layout, null);
        ImageView locationImg = locationIcon.findViewById(R.id.location_icon_img);

        Glide.with(this).load(UserPrefs.getInstance().getHeadImg()).transform(new CircleCropTransformation(this)).into(locationImg);

        // fromView renders the view into a bitmap right away, so whatever the ImageView shows now
        // becomes the location icon.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(locationIcon);
        this.myLocationStyle.myLocationIcon(descriptor);
        //设置定位的样式
        aMap.setMyLocationStyle(this.myLocationStyle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_site_back: {
                finish();
                break;
            }
            case R.id.search_site_confirm: {


                // The launching intent is reused as the result, so its existing extras go back
                // along with the ones added here.
                Intent intent = getIntent();
                // type carries the label text of the last tapped range button, or the initial
                // value of rangeName if none was tapped.
                intent.putExtra("type", rangeName);
                //遍历是否有要发给的局部地区
                for (SearchAddressEntity addressEntity : list) {
                    if (addressEntity.isIsstate()) {
                        String json = new Gson().toJson(addressEntity);
                        intent.putExtra("address", json);
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.search_site_edit: {
                Intent intent = new Intent(this, SearchActivity.class);
                // onActivityResult handles the search result by matching this request code, 102.
                startActivityForResult(intent, 102);
                break;
            }
            case R.id.search_site_range_kilometre: {
                // The button's own text becomes the range name that confirm returns.
                rangeName = km_rb.getText().toString();
                break;
            }
            case R.id.search_site_range_county: {
                rangeName = county_rb.getText().toString();
                break;
            }
            case R.id.search_site_range_city: {
                rangeName = city_rb.getText().toString();
                break;
            }
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        //重新定格定位当前的位置
        if (isFirst) {
            isFirst = false;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(latLng, zoom, 0, 0));
            //将地图移动到定位点
            aMap.moveCamera(cu);
            requestInputtips(UserPrefs.getInstance().getFormatAddress());
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Every fix, the first included, recenters the range circle on the user.
        circle.setCenter(latLng);
        if (UserPrefs.getInstance().getFormatAddress().equals("示例市示例区示例镇示例路1-1号楼")) {
            UserPrefs.getInstance().setFormatAddress("示例市示例区示例镇示例路1-1号");
        }


    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        // Old results are dropped before the new tips are read, so a reply with no usable tips
        // leaves the list empty.
        list.clear();

        for (Tip tip : tips) {
            String id = tip.getPoiID();
            LatLonPoint point = tip.getPoint();
            // Tips without a POI id or without a point are skipped, because onItemClick and
            // onActivityResult read coordinates from the entry's point.
            if (!id.isEmpty() && point != null) {
                SearchAddressEntity entity = new SearchAddressEntity();

                //把首个数据设置成默认发送
                if (this.list.isEmpty()) {
                    entity.setIsstate(true);
                }
                entity.setAddress(tip.getAddress());
                entity.setName(tip.getName());
                entity.setPoint(tip.getPoint());

                String shi;
                String county;

                // Splits the district into city and area at the first "市". For example,
                // "广东省深圳市南山区" gives "深圳市" and "南山区", and "北京市朝阳区" gives "北京市" and "朝阳区". Without a
                // "市" and without a "省", the city is empty and the area is the whole district; with a
                // "省" but no "市", the city is empty and the area is what follows the province.
                if (tip.getDistrict().indexOf("省") == -1) {
                    shi = tip.getDistrict().substring(0, tip.getDistrict().indexOf("市") + 1);
                    county = tip.getDistrict().substring(tip.getDistrict().indexOf("市") + 1, tip.getDistrict().length());
                } else {
                    // For 广东省深圳市南山区, 省 is at index 2 and 市 at index 5, so cityEnd is 6 and the
                    // city is the substring from 3 to 6.
                    int cityEnd = Math.max(tip.getDistrict().indexOf("省"), tip.getDistrict().indexOf("市")) + 1;
                    shi = tip.getDistrict().substring(tip.getDistrict().indexOf("省") + 1, cityEnd);
                    county = tip.getDistrict().substring(cityEnd, tip.getDistrict().length());
                }

                entity.setPointCity(shi);
                entity.setPointArea(county);
                this.list.add(entity);
            }

        }
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int pos) {
        // Every flag is cleared before the tapped one is set, so only one entry is marked at a
        // time.
        for (SearchAddressEntity addressEntity : list) {
            addressEntity.setIsstate(false);
        }
        list.get(pos).setIsstate(true);
        addressAdapter.notifyDataSetChanged();

        //选中此点
        LatLng latLng = new LatLng(list.get(pos).getPoint().getLatitude(), list.get(pos).getPoint().getLongitude());
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, zoom, 0, 0));
        //将地图移动到定位点
        aMap.moveCamera(cu);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 with RESULT_OK is handled; a cancelled search leaves the list and the
        // map unchanged.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            String search_tv = data.getStringExtra("search_tv");
            String json = data.getStringExtra("data");
            // The list field is replaced by a new list parsed from the data extra, a JSON array of
            // SearchAddressEntity; onItemClick and confirm then work on this new list.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<SearchAddressEntity>>() {
            }.getType());


            //更新list地址
            addressTv.setText(search_tv);
            // The adapter is handed the new list explicitly, because list now refers to a
            // different object from the one passed to it in initRv.
            addressAdapter.updateAddresses(list);

            //更新可以定位的点
            //遍历是否有要发给的局部地区
            for (SearchAddressEntity addressEntity : list) {
                if (addressEntity.isIsstate()) {
                    //选中此点
                    LatLng latLng = new LatLng(addressEntity.getPoint().getLatitude(), addressEntity.getPoint().getLongitude());
                    CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(latLng, zoom, 0, 0));
                    //将地图移动到定位点
                    aMap.moveCamera(cu);

                }
            }


        }
    }
}

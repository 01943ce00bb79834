/*
 * Lets the user type a place name and pick one of the live suggestions from the AMap input-tips
 * service. Each non-empty text change starts an asynchronous query whose callback filters the
 * tips, splits each district into city and area, rebuilds the addresses list and preselects the
 * first tip. Tapping a row moves the selection there and returns the typed text and the whole
 * list, as JSON, with RESULT_OK.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.adapter.AddressAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SearchAddressEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, Inputtips.InputtipsListener, AddressAdapter.OnAddressClickListener {
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelButton;
    private EditText searchEdit;
    private RecyclerView resultList;

    private AddressAdapter adapter;
    private ArrayList<SearchAddressEntity> addresses;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        // Uses resultList, which is only assigned in initViews, so initViews must run before this.
        initRecycler();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.search_back);
        clearButton = (ImageView) findViewById(R.id.search_deleter);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.search_cancle);
        cancelButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);

        resultList = (RecyclerView) findViewById(R.id.search_recycler);
        resultList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_cancle:
                finish();
                break;
            case R.id.search_deleter:
                searchEdit.setText("");
                break;
        }
    }

    private void initRecycler() {
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is built over this list; later code refills the list in place and calls
        // notifyDataSetChanged instead of creating a new adapter.
        addresses = new ArrayList<>();
        adapter = new AddressAdapter(this, addresses);
        adapter.setListener(this);
        resultList.setAdapter(adapter);
    }

    private void searchAddress(String word) {
        InputtipsQuery query = new InputtipsQuery(word, null);
        // setCityLimit(false) keeps the tips from being restricted to a single city.
        query.setCityLimit(false);
        Inputtips inputTips = new Inputtips(SearchActivity.this, query);
        inputTips.setInputtipsListener(this);
        // Results arrive asynchronously in onGetInputtips; each keystroke starts a separate
        // request.
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field starts no search, so the list keeps its last results.
        if (!s.toString().isEmpty()) {//当内容不为空时，触发搜索操作
            searchAddress(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // The previous results are dropped on every reply, so the list always mirrors the latest
        // callback.
        addresses.clear();
        SearchAddressEntity address = null;
        for (Tip tip : list) {
            // Tips with an empty POI id or no point are skipped, so the result list can be shorter
            // than the reply.
            if (tip.getPoiID().isEmpty() || tip.getPoint() == null) {
                continue;
            }
            address = new SearchAddressEntity();
            // Only the reply's first tip is preselected, compared by reference; if that tip was
            // filtered out above, no row starts selected.
            if (tip == list.get(0)) {
                address.setIsstate(true);
            }
            address.setAddress(tip.getAddress());
            address.setName(tip.getName());
            address.setPoint(tip.getPoint());
            // Cuts after the province and at the city, e.g. "浙江省杭州市西湖区" gives city "杭州市" and area
            // "西湖区"; with no "市", e.g. "湖北省神农架林区", the city is empty and the area follows the province.
            if (tip.getDistrict().indexOf("省") != -1) {
                int cityEnd = Math.max(tip.getDistrict().indexOf("省"), tip.getDistrict().indexOf("市")) + 1;
                String pointCity = tip.getDistrict().substring(tip.getDistrict().indexOf("省") + 1, cityEnd);
                String pointArea = tip.getDistrict().substring(cityEnd, tip.getDistrict().length());
                address.setPointCity(pointCity);
                address.setPointArea(pointArea);
            } else {
                // There is no "省" here: for example, "北京市朝阳区" gives city "北京市" and area "朝阳区";
                // with no "市" either, indexOf returns -1, so the city is empty and the area is the
                // whole district.
                String pointCity = tip.getDistrict().substring(0, tip.getDistrict().indexOf("市") + 1);
                String pointArea = tip.getDistrict().substring(tip.getDistrict().indexOf("市") + 1, tip.getDistrict().length());
                address.setPointCity(pointCity);
                address.setPointArea(pointArea);
            }

            addresses.add(address);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {

        // The selection is exclusive: every flag is cleared before the tapped row is set.
        for (SearchAddressEntity address : addresses) {
            address.setIsstate(false);
        }
        addresses.get(position).setIsstate(true);
        adapter.notifyDataSetChanged();
        // The launching intent is reused as the result, so any extras the caller sent come back
        // too.
        Intent data = getIntent();
        data.putExtra("search_tv", searchEdit.getText().toString());

        Gson gson = new Gson();

        // The whole list is sent, not just the tapped row, and the choice is carried only by the
        // isstate flag set just above.
        data.putExtra("data", gson.toJson(addresses));
        setResult(RESULT_OK, data);
        finish();

    }
}

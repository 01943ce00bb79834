/*
 * Shows who received a red pack. start launches it with a pack id. initViews finds the back
 * button, the empty-state text and the recycler. initData binds the adapter to the shared users
 * list and asks the presenter once for the receive detail, sending uid and pack_id. The presenter
 * answers through showReceiveDetail, which refills users in place and shows the empty-state text
 * when no one is listed.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter.ReceiveDetailAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.ReceiveDetailEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.presenter.ReceiveDetailPresenterImpl;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红包领取详情：列出领过这个红包的人，每行头像、昵称和金额
 */
public class ReceiveDetailsActivity extends BaseActivity implements View.OnClickListener,
        PackDetailsContract.ReceiveDetailView {
    private ImageView backView;
    private TextView noMoreView;
    private RecyclerView recyclerView;
    private ReceiveDetailAdapter adapter;
    /**
     * The adapter holds this same list object. It is cleared and refilled rather than replaced, so
     * notifyDataSetChanged is enough for the adapter to see the new rows.
     */
    private List<ReceiveDetailEntity.DataBean.UserListBean> users = new ArrayList<>();
    private ReceiveDetailPresenterImpl presenter;

    /**
     * isOwner says whether the caller owns the pack; owner or not, the same list is shown.
     */
    public static void start(Context context, String packId, boolean isOwner) {
        // Only pack_id goes into the intent, and initData reads it back under the same key.
        context.startActivity(new Intent(context, ReceiveDetailsActivity.class)
                .putExtra("pack_id", packId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_details;
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.receive_back);
        backView.setOnClickListener(this);
        noMoreView = (TextView) findViewById(R.id.receive_nomore);
        recyclerView = (RecyclerView) findViewById(R.id.receive_recycler);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReceiveDetailAdapter(this, users);
        recyclerView.setAdapter(adapter);
        presenter = new ReceiveDetailPresenterImpl(this);
        HashMap<String, String> params = new HashMap<>();
        // The user id is turned into a String by concatenation, because the params map holds only
        // strings.
        params.put("uid", "" + UserPrefs.getInstance().getUserId());
        params.put("pack_id", getIntent().getStringExtra("pack_id"));
        // The list is requested once, when the screen is created; unlike ReplyDetailActivity,
        // nothing reloads on resume.
        presenter.loadReceiveDetail(params);
    }

    @Override
    public void showReceiveDetail(ReceiveDetailEntity.DataBean dataBean) {
        // Clearing first makes each result replace the previous one. A null user list leaves size
        // 0, so noMoreView becomes visible.
        users.clear();
        if (dataBean.getUserList() != null) {
            users.addAll(dataBean.getUserList());
        }
        noMoreView.setVisibility(users.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.receive_back) {
            finish();
        }
    }
}

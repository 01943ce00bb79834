/*
 * Shows one leave-message with its replies and lets the user post a reply from the bottom editor.
 * initData reads message_id and pack_id from the intent and binds the adapter to the shared
 * replies list. Every onResumeExtra reloads the thread with uid and message_id. A send action
 * posts uid, pack_id, message_id and content through the presenter, which answers in
 * showReplyResult; a success reloads the thread so the new reply appears.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter.SLReplyAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.SLReplyEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.presenter.SLReplyPresenterImpl;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 留言详情：一条留言和它下面的回复，底部输入框回复这条留言
 */
public class ReplyDetailActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, PackDetailsContract.SLReplyView {
    private ImageView backView;
    private ImageView iconView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView noMoreView;
    private RecyclerView recyclerView;
    private EditText replyEditor;
    private SLReplyAdapter adapter;
    /**
     * This list is owned here and read by the adapter; it is refilled in place and never
     * reassigned.
     */
    private List<SLReplyEntity.DataBean.ListBean> replies = new ArrayList<>();
    private SLReplyPresenterImpl presenter;
    /**
     * Both ids come from the intent in initData and are reused for every load and every posted
     * reply.
     */
    private String messageId;
    private String packId;

    public static void start(Context context, String messageId, String packId) {
        context.startActivity(new Intent(context, ReplyDetailActivity.class)
                .putExtra("message_id", messageId)
                .putExtra("pack_id", packId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_detail;
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.reply_detail_back);
        backView.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.reply_detail_icon);
        nameView = (TextView) findViewById(R.id.reply_detail_name);
        contentView = (TextView) findViewById(R.id.reply_detail_content);
        timeView = (TextView) findViewById(R.id.reply_detail_time);
        noMoreView = (TextView) findViewById(R.id.reply_detail_nomore);
        recyclerView = (RecyclerView) findViewById(R.id.reply_detail_recycler);
        replyEditor = (EditText) findViewById(R.id.reply_detail_editer);
        replyEditor.setOnEditorActionListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        messageId = getIntent().getStringExtra("message_id");
        packId = getIntent().getStringExtra("pack_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SLReplyAdapter(this, replies);
        recyclerView.setAdapter(adapter);
        presenter = new SLReplyPresenterImpl(this);
    }

    /**
     * loadReplies uses the presenter and messageId that initData sets, so this must run after
     * initData.
     */
    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        loadReplies();
    }

    private void loadReplies() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserPrefs.getInstance().getUserId());
        params.put("message_id", messageId);
        presenter.loadSLReply(params);
    }

    @Override
    public void showSLReply(SLReplyEntity.DataBean dataBean) {
        // A null payload returns early and leaves both the header and the replies as they were.
        if (dataBean == null) {
            return;
        }
        // The header shows the message author's avatar, name, text and time above the reply list.
        Glide.with(this).load(dataBean.getHeadimgurl()).transform(new RoundedCornersTransformation(this, 10)).into(iconView);
        nameView.setText(dataBean.getName());
        contentView.setText(dataBean.getContent());
        timeView.setText(dataBean.getCreated_at());
        // Replies are replaced, not appended. A result with a null list empties the list and shows
        // noMoreView.
        replies.clear();
        if (dataBean.getList() != null) {
            replies.addAll(dataBean.getList());
        }
        noMoreView.setVisibility(replies.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * "成功" means the reply was saved, so the replies are loaded again; any other text is shown.
     */
    @Override
    public void showReplyResult(String msg) {
        if ("成功".equals(msg)) {
            loadReplies();
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the IME send action is handled; every other action falls through to the final
        // return false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Blank input, for example three spaces that trim to empty, gets a toast and nothing
            // is sent.
            if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
                return false;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", "" + UserPrefs.getInstance().getUserId());
            params.put("pack_id", packId);
            params.put("message_id", messageId);
            // The untrimmed text is sent, so any leading and trailing spaces go with it.
            params.put("content", textView.getText().toString());
            presenter.addSLReply(params);
            // The editor is cleared as soon as the request is issued, without waiting for
            // showReplyResult.
            textView.setText("");
            // peekDecorView can return null, and the keyboard is hidden only when a decor view
            // exists.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Returning false leaves the event unconsumed in every branch.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reply_detail_back) {
            finish();
        }
    }
}

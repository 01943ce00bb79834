/*
 * Shows the detail screen for one pack from a JSON data bean passed in the launching intent,
 * filling a header, receiver avatars, like and read counters, a type-specific body and a reply
 * list. The type string picks the body: "2" is text with one image, "3" is text with a
 * three-column image grid, and "1" and "4" show an ad area and at most one reply. Reply pages are
 * requested through MessageListPresenterImpl with a page counter starting at 1, and the view
 * callbacks showMessageList, showReplyResult and showCount update the shared replyList, like state
 * and counters. Pulling down requests the detail again and redraws it, and pulling up loads the
 * next reply page. An optional countdown blocks leaving the screen until it ends.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.OpenPackEntity;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter.DetailImgAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter.ReplyAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.adapter.SendImgAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.contract.PackDetailsContract;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.presenter.MessageListPresenterImpl;
import com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity.MessageListEntity;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.utils.customview.banner.Banner;
import com.example.lx.wyredpacketandroid.utils.customview.banner.listener.OnBannerListener;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideShowBigLoader;
import com.example.lx.wyredpacketandroid.utils.glideutils.RoundedCornersTransformation;
import com.example.lx.wyredpacketandroid.utils.recycleviewutil.SpaceItemDecoration;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;
import com.example.lx.wyredpacketandroid.weizhuan.util.ApkDownloader;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareCashDialog;
import com.example.lx.wyredpacketandroid.weizhuan.ui.ActivityLauncher;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.callback.TypeCallback;
import weizhuan.lib.okhttpsdk.util.JsonUtil;

/**
 * Serves as its own click, editor, image-grid, refresh and load-more listener and as the
 * presenter's view, so all those callbacks read and write the same fields below.
 */
public class PackDetailsActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        SendImgAdapter.OnItemClickListener, PackDetailsContract.MessageListView, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView imgsRecycler;
    private TextView titleView;
    private ImageView packIconView;
    private TextView nameView;
    private TextView moneyView;
    private TextView walletView;
    private TextView receiveNumView;
    private TextView shareNumView;
    private TextView regionView;
    private Typeface numberTypeface;
    private ImageView likeIcon;
    //广告图片布局
    private FrameLayout adShowLayout;
    private FrameLayout adContentLayout;
    private FrameLayout rbAdLayout;
    private FrameLayout blAdLayout;
    private ImageView adShowImg;
    private LinearLayout rbShowLayout;
    private TextView rbContent;
    private TextView rbLikeNum;
    private RecyclerView rbImageList;
    private RelativeLayout blShowLayout;
    private TextView blContent;
    private ImageView blImage;

    //倒计时
    private ImageView backIcon;
    private TextView timerBackText;
    private CountDownTimer countDownTimer;
    private LinearLayout imagesLayout;

    //回复列表
    private EditText replyEditor;
    private RecyclerView replyRecycler;
    private RelativeLayout replyBar;
    private TextView replyNumView;
    private TextView noMoreView;
    private RelativeLayout replyBottomBar;
    private ReplyAdapter replyAdapter = null;

    /**
     * Handed to ReplyAdapter in initReplyList and only ever cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing this same list object.
     */
    private ArrayList<MessageListEntity.DataBean.ListBean> replyList = new ArrayList<MessageListEntity.DataBean.ListBean>();

    private SmartRefreshLayout refreshLayout;
    private MessageListPresenterImpl messagePresenter;
    /**
     * Last reply page requested; loadMessages increments it before sending, so setting it to 0
     * makes the next request ask for page 1.
     */
    private int page = 0;

    /**
     * Value sent as the like type: "1" for liked and "2" for not liked. onClick flips it before
     * the request, and showCount reads it to pick the toast and icon.
     */
    private String likeState = "2";
    /**
     * Parsed from the "data" extra in initData and replaced in requestDetail after a refresh;
     * almost every method reads it, so it must be set before any view is bound.
     */
    private OpenPackEntity.DataBean packData;
    /**
     * Comes from the "detail_type" extra, defaulting to 1, and is sent again as "type" when
     * requestDetail refreshes.
     */
    private int packType = 1;

    //分享
    private ImageView sharePyqIcon;
    private ImageView shareWxIcon;
    private TextView shareCountText;
    private TextView dayTimeText;
    private TextView readNumText;
    private TextView likeCountText;
    private ShareCashDialog shareDialog;
    private boolean stateEnabled = true;

    /**
     * Seconds shown on the countdown label, starting at 5 and decreased by one on each tick.
     */
    private int countDown = 5;
    /**
     * True while the countdown runs; onKeyDown and onBackPressed ignore input while it is set.
     */
    private boolean isCountingDown = false;

    /**
     * Pid taken when requestDetail builds its request, so the same pid can be copied onto the bean
     * that replaces packData.
     */
    private int currentPid;
    /**
     * Tells showMessageList to clear replyList before adding the first page that returns items;
     * onResumeExtra sets it back to true.
     */
    private boolean isFirstPage = true;
    //留言是否发送成功
    private boolean loadSucceeded;

    /**
     * 从红包动态打开：先按 id 取详情，成功后带上 data 和 detail_type 打开本页
     */
    public static void start(final Context context, final String id, final int detailType) {
        // Posts uid, id and type to the detail endpoint. The screen opens only when the response
        // has err_code "200" and a data bean; any other success result does nothing, and a failure
        // only writes a log line.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getInstance().getUserId() + "");
        params.put("id", id);
        params.put("type", detailType + "");
        HttpClient.request("https://packs.example/packDetail",
                new TypeCallback<OpenPackEntity>() {
                    @Override
                    public void onSuccess(OpenPackEntity entity) {
                        if (entity != null && entity.getErr_code().equals("200") && entity.getData() != null) {
                            // The id is stored as the pack's pid so a later pull-to-refresh can
                            // repeat this request. Integer.parseInt throws NumberFormatException
                            // if id is not a decimal integer.
                            entity.getData().setPid(Integer.parseInt(id));
                            if (entity.getData().getShare() != null) {
                                // Share data is saved as JSON under sp_detail_share_content before
                                // the activity starts, so it is already in preferences when the
                                // screen opens.
                                PreferenceStore.create(BaseApp.getInstance()).putString("sp_detail_share_content", JsonUtil.toJson(entity.getData().getShare()));
                            }
                            // The bean travels as a Gson JSON string in the "data" extra, and
                            // initData parses it back into the same type.
                            context.startActivity(new Intent(context, PackDetailsActivity.class)
                                    .putExtra("data", new Gson().toJson(entity.getData()))
                                    .putExtra("detail_type", detailType));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        WatchdogLog.logMessage("请求红包详情失败:" + e.getMessage());
                    }
                }, params, context, null);
    }

    /**
     * Reads the views that initViews assigns, so those fields must already be set when this runs.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initData() {
        //详情类型，刷新详情时上传
        packType = getIntent().getIntExtra("detail_type", 1);
        // Built up front so the share count, the share icons and the end of the countdown can show
        // or use it.
        shareDialog = new ShareCashDialog(this);
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        messagePresenter = new MessageListPresenterImpl(this);

        // The "data" extra is required. Gson returns null for a null string, and the bind calls
        // below dereference the bean.
        packData = new Gson().fromJson(getIntent().getStringExtra("data"), OpenPackEntity.DataBean.class);
        if (getIntent().getStringExtra("state") != null) {
            stateEnabled = false;
        }
        // Any non-null "open" extra starts the five-second countdown that blocks going back.
        String openNotification = getIntent().getStringExtra("open");
        if (openNotification != null) {
            startCountDown();
        }
        // bindPack also creates the reply adapter, which must exist before onResumeExtra loads
        // replies into it.
        bindPack(packData);
        showPackDetail(packData);

        // Only types "2" and "3" reveal a body layout here; showPackDetail has already handled the
        // ad area for "1" and "4". getType() must be non-null.
        if (packData.getType().equals("2")) {
            blShowLayout.setVisibility(View.VISIBLE);
            showType2();
        } else if (packData.getType().equals("3")) {
            rbShowLayout.setVisibility(View.VISIBLE);
            showType3();
        }

    }

    /**
     * Loads only the first image, with 10-unit rounded corners, and makes a tap open the pack's
     * url in the web view screen. With a null or empty image list nothing is loaded and no such
     * handler is attached.
     */
    private void loadAdImage() {
        if (packData.getImage() != null && packData.getImage().size() > 0) {
            String url = packData.getImage().get(0);
            Glide.with(PackDetailsActivity.this)
                    .load(url)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 10)})
                    .into(adShowImg);
            adShowImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.startWebViewActivity(PackDetailsActivity.this, packData.getUrl());
                }
            });
        }
    }

    /**
     * 倒计时，结束前不能返回
     */
    private void startCountDown() {
        // Hides the back arrow and shows the remaining seconds in its place until onFinish swaps
        // them back.
        isCountingDown = true;
        backIcon.setVisibility(View.GONE);
        timerBackText.setVisibility(View.VISIBLE);
        timerBackText.setText(countDown + "s");
        // The 6000 ms timer with 1000 ms ticks takes countDown from 5 down toward 0. The text
        // starts as "5s", then shows "4s", "3s" and so on, and a value below 0 is never shown.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                countDown--;
                if (countDown >= 0) {
                    timerBackText.setText(countDown + "s");
                }
            }
            @Override
            public void onFinish() {
                timerBackText.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                // At the end, the share dialog is shown only if the date stored under
                // sp_current_day differs from AppUtil.getCurrentDate(). Storing today's date
                // afterwards means only the first countdown of a day shows it.
                if (!PreferenceStore.create(BaseApp.getInstance()).getString("sp_current_day",
                        "").equals(AppUtil.getCurrentDate())) {
                    if (shareDialog == null) {
                        // Runs only after onDestroy has nulled the field; the new dialog is built
                        // on whichever activity ActivityHolder reports as current.
                        shareDialog = new ShareCashDialog(ActivityHolder.getInstance().getCurrentActivity());
                        shareDialog.show();
                    } else {
                        if (!shareDialog.isShowing()) {
                            shareDialog.show();
                        }
                    }
                    PreferenceStore.create(BaseApp.getInstance()).putString("sp_current_day", AppUtil.getCurrentDate());
                }
                countDownTimer.cancel();
                // Clearing the flag lets the back key and onBackPressed work again.
                isCountingDown = false;
            }
        }.start();
    }

    /**
     * 类型3：文字和图片列表
     */
    private void showType3() {
        if (packData.getContent() != null) {
            rbContent.setText(packData.getContent());
        }
        // Shows the praise count from the bean; showCount overwrites it after a like while this
        // layout is visible.
        rbLikeNum.setText(packData.getPraiseNum() + "");
        initImageGrid();
    }

    /**
     * 类型2：文字和单张图片
     */
    private void showType2() {
        if (packData.getContent() != null) {
            blContent.setText(packData.getContent());
        }
        if (packData.getImage() != null && packData.getImage().size() > 0) {
            String url = packData.getImage().get(0);
            Glide.with(PackDetailsActivity.this)
                    .load(url)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 10)})
                    .into(blImage);
        }
    }

    private void initReplyList() {
        replyRecycler.setHasFixedSize(true);
        // The manager reports that it cannot scroll vertically, so the list does not scroll by
        // itself, and further pages come only from the refresh layout's load-more.
        replyRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter keeps a reference to replyList, so every clear or addAll on it must be
        // followed by notifyDataSetChanged.
        replyAdapter = new ReplyAdapter(this, replyList, packData.getPack_id());
        replyRecycler.setAdapter(replyAdapter);
        replyNumView.setText(packData.getMessageCount() + "");
    }

    /**
     * 类型3的图片网格
     */
    private void initImageGrid() {
        rbImageList.setHasFixedSize(true);
        //列数
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rbImageList.setLayoutManager(layoutManager);
        rbImageList.addItemDecoration(new SpaceItemDecoration(20, 10));
        // The grid uses the pack's image list, and tapping a cell calls onItemClick with its
        // position, which opens the full-screen viewer at that image.
        SendImgAdapter adapter = new SendImgAdapter(this, packData.getImage());
        adapter.setOnItemClickListener(this);
        rbImageList.setAdapter(adapter);
    }

    private void initReceivers() {
        //最近领取人头像
        DetailImgAdapter imgAdapter = new DetailImgAdapter(this, packData.getLastUserHeader(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后进入领取记录页面
                if (!packData.getType().equals("1")
                        && !packData.getType().equals("4")) {
                    ReceiveDetailsActivity.start(PackDetailsActivity.this, packData.getPack_id(),
                            packData.isIs_owner());
                }
            }
        });
        imgsRecycler.setAdapter(imgAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pack_details;
    }

    @Override
    protected void initViews() {
        // Loads the digit font once and applies it to the money, share, like and reply counters
        // below.
        numberTypeface = Typeface.createFromAsset(getAssets(), "fonts/DINMITTE.TTF");
        //bl
        blContent = (TextView) findViewById(R.id.bl_show_content);
        blImage = (ImageView) findViewById(R.id.bl_show_img);
        // Image taps go to onClick, which opens the full-screen viewer at position 0.
        blImage.setOnClickListener(PackDetailsActivity.this);
        //rb
        rbContent = (TextView) findViewById(R.id.rb_show_content);
        noMoreView = (TextView) findViewById(R.id.details_nomore);
        rbLikeNum = (TextView) findViewById(R.id.rb_show_like_num);
        rbLikeNum.setTypeface(numberTypeface);
        rbImageList = (RecyclerView) findViewById(R.id.rb_show_imags);
        titleView = (TextView) findViewById(R.id.details_title);
        titleView.setOnClickListener(PackDetailsActivity.this);
        packIconView = (ImageView) findViewById(R.id.details_icon);
        packIconView.setOnClickListener(PackDetailsActivity.this);
        nameView = (TextView) findViewById(R.id.details_name);
        nameView.setOnClickListener(PackDetailsActivity.this);
        moneyView = (TextView) findViewById(R.id.details_money);
        moneyView.setOnClickListener(PackDetailsActivity.this);
        moneyView.setTypeface(numberTypeface);
        walletView = (TextView) findViewById(R.id.details_wallet);
        walletView.setOnClickListener(PackDetailsActivity.this);
        imgsRecycler = (RecyclerView) findViewById(R.id.details_imgs_recycle);
        replyRecycler = (RecyclerView) findViewById(R.id.reply_recycler);
        receiveNumView = (TextView) findViewById(R.id.details_receive_num);
        shareNumView = (TextView) findViewById(R.id.details_shares);
        shareNumView.setTypeface(numberTypeface);
        regionView = (TextView) findViewById(R.id.details_region);
        replyEditor = (EditText) findViewById(R.id.reply_editer);
        replyEditor.setOnEditorActionListener(PackDetailsActivity.this);
        likeIcon = (ImageView) findViewById(R.id.reply_like);
        likeIcon.setOnClickListener(PackDetailsActivity.this);
        replyBottomBar = (RelativeLayout) findViewById(R.id.reply_bottom_bar);
        //广告
        adShowLayout = (FrameLayout) findViewById(R.id.ad_show_layout);
        adContentLayout = (FrameLayout) findViewById(R.id.ad_content_layout);
        rbAdLayout = (FrameLayout) findViewById(R.id.rb_ad_content_layout);
        blAdLayout = (FrameLayout) findViewById(R.id.bl_ad_content_layout);
        adShowImg = (ImageView) findViewById(R.id.ad_show_img);
        adShowImg.setOnClickListener(PackDetailsActivity.this);

        replyBottomBar.setOnClickListener(PackDetailsActivity.this);
        replyNumView = (TextView) findViewById(R.id.reply_num);
        replyNumView.setOnClickListener(PackDetailsActivity.this);
        replyNumView.setTypeface(numberTypeface);
        replyBar = (RelativeLayout) findViewById(R.id.reply_bar);
        replyBar.setOnClickListener(PackDetailsActivity.this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.reply_refresh);
        // This activity serves as both listeners of the refresh layout. onLoadMore loads the next
        // reply page, and onRefresh re-requests the pack detail.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);

        rbShowLayout = (LinearLayout) findViewById(R.id.rb_show_layout);
        blShowLayout = (RelativeLayout) findViewById(R.id.bl_show_layout);
        backIcon = (ImageView) findViewById(R.id.details_back);
        backIcon.setOnClickListener(PackDetailsActivity.this);
        timerBackText = (TextView) findViewById(R.id.details_timer_back);
        imagesLayout = (LinearLayout) findViewById(R.id.details_imags_layout);
        imagesLayout.setOnClickListener(PackDetailsActivity.this);

        // Pull-down header that uses the accent color as its background and white as its accent
        // color.
        ClassicsHeader header = new ClassicsHeader(this);
        header.setPrimaryColor(ContextCompat.getColor(this, R.color.colorAccent));
        header.setAccentColorId(R.color.white);
        refreshLayout.setRefreshHeader(header);

        imgsRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgsRecycler.setLayoutManager(manager);
        imgsRecycler.addItemDecoration(new SpaceItemDecoration(-20, 20));

        sharePyqIcon = (ImageView) findViewById(R.id.wz_share_pyq);
        shareWxIcon = (ImageView) findViewById(R.id.wz_share_wx);
        shareCountText = (TextView) findViewById(R.id.detail_shares);
        dayTimeText = (TextView) findViewById(R.id.detail_daytime);
        readNumText = (TextView) findViewById(R.id.detail_readnum);
        likeCountText = (TextView) findViewById(R.id.detail_dianzan);

        // The share icons, the share count and all four ad containers route to onClick; every ad
        // id there starts the same APK download.
        sharePyqIcon.setOnClickListener(this);
        shareWxIcon.setOnClickListener(this);
        shareCountText.setOnClickListener(this);
        adShowLayout.setOnClickListener(this);
        adContentLayout.setOnClickListener(this);
        rbAdLayout.setOnClickListener(this);
        blAdLayout.setOnClickListener(this);
    }

    /**
     * 展示领取人数、点赞、广告和留言数
     */
    private void showPackDetail(OpenPackEntity.DataBean entity) {
        // Runs on the first bind and again after each refresh with the new bean.
        receiveNumView.setText("…" + entity.getTotalUserNum()+"+人领取");
        //最近领取人头像
        initReceivers();
        likeCountText.setText(entity.getPraiseNum() + "");
        readNumText.setText(entity.getTotalUserNum() + "");

        // Brings likeState in line with the server's praise flag, so the next tap sends the
        // opposite value.
        if (entity.isIs_praise()) {
            likeState = "1";
            Glide.with(PackDetailsActivity.this)
                    .load(R.drawable.like_click)
                    .into(likeIcon);
        } else {
            likeState = "2";
            Glide.with(PackDetailsActivity.this)
                    .load(R.drawable.like_noclick)
                    .into(likeIcon);
        }
        // Types "1" and "4" show the ad area: "4" shows the content frame instead of the image,
        // and "1" shows the image that loadAdImage fills.
        if (entity.getType().equals("1")
                || entity.getType().equals("4")) {
            adShowLayout.setVisibility(View.VISIBLE);
            if (entity.getType().equals("4")) {
                adContentLayout.setVisibility(View.VISIBLE);
                adShowImg.setVisibility(View.GONE);
            } else {
                adContentLayout.setVisibility(View.GONE);
                adShowImg.setVisibility(View.VISIBLE);
                loadAdImage();
            }
        }

        WatchdogLog.logMessage("detailsEntity.getSubmitType():" + entity.getSubmitType());
        // Types "2" and "3" each show their own ad frame unless the submit type is 1.
        if (entity.getType().equals("2") && entity.getSubmitType() != 1) {
            blAdLayout.setVisibility(View.VISIBLE);
        }
        if (entity.getType().equals("3") && entity.getSubmitType() != 1) {
            rbAdLayout.setVisibility(View.VISIBLE);
        }

        replyNumView.setText(entity.getMessageCount() + "");
    }

    /**
     * 第一次初始化展示
     *
     * @param packData
     */
    private void bindPack(OpenPackEntity.DataBean packData) {
        Glide.with(PackDetailsActivity.this)
                .load(packData.getPackImg())
                .transform(new BitmapTransformation[]{new RoundedCornersTransformation(this, 5)})
                .into(packIconView);
        nameView.setText(packData.getPackName());
        regionView.setText(packData.getPackArea());

        // An owner who has not received from the pack sees neither an amount nor a share count.
        if (packData.isIs_owner() && !packData.isIs_get()) {
            moneyView.setVisibility(View.GONE);
            shareNumView.setVisibility(View.GONE);
        } else {
            moneyView.setVisibility(View.VISIBLE);
            shareNumView.setVisibility(View.VISIBLE);
            // The hand_slow text gets 60px across its whole length. Any other amount gets 30px on
            // its last character only; for a 5-character string the span covers index 4 to 5. An
            // empty amount gives a start of -1, and setSpan throws for it.
            SpannableString span = new SpannableString(packData.getPackMoney());
            if (packData.getPackMoney().equals(getResources().getString(R.string.hand_slow))) {
                span.setSpan(new AbsoluteSizeSpan(60), 0, packData.getPackMoney().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new AbsoluteSizeSpan(30), packData.getPackMoney().length() - 1,
                        packData.getPackMoney().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The share count is set only for a real amount, not for the hand_slow text.
                shareNumView.setText("+" + packData.getGushu() + "红包股");
            }
            moneyView.setText(span);
        }

        // The wallet text depends only on ownership; onClick opens the receive records from this
        // view only for owners.
        if (packData.isIs_owner()) {
            walletView.setText(getResources().getString(R.string.detail_receive_tip));
        } else {
            walletView.setText(getResources().getString(R.string.detail_deposit_tip));
        }
        //初始化评论区
        initReplyList();
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        //每次都需要重新加载
        page = 0;
        isFirstPage = true;
        loadMessages();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply_like:
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", "" + UserPrefs.getInstance().getUserId());
                map.put("pack_id", packData.getPack_id());
                // The new state is set before the request, so showCount later reads the same value
                // that was sent.
                if (likeState.equals("2")) {
                    likeState = "1";
                    map.put("type", likeState);
                } else {
                    likeState = "2";
                    map.put("type", likeState);
                }
                messagePresenter.praise(map);
                break;
            case R.id.details_back:
                finish();
                break;
            case R.id.detail_shares:
                if (shareDialog != null && !shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;
            case R.id.bl_show_img:
                // The type-2 single image opens the viewer at index 0 of the pack images.
                onItemClick(0);
                break;
            case R.id.wz_share_pyq:
                //微信分享朋友圈
                if (shareDialog != null) {
                    // The share is started on the activity that ActivityHolder reports as current,
                    // with "pyq" or "wx" choosing the target.
                    shareDialog.shareDetail(ActivityHolder.getInstance().getCurrentActivity(), "pyq");
                }
                break;
            case R.id.wz_share_wx:
                //微信分享朋友
                if (shareDialog != null) {
                    shareDialog.shareDetail(ActivityHolder.getInstance().getCurrentActivity(), "wx");
                }
                break;
            case R.id.details_wallet:
                // Both the wallet text and the avatar row open the receive records only for the
                // pack's owner.
                if (packData.isIs_owner()) {
                    ReceiveDetailsActivity.start(PackDetailsActivity.this, packData.getPack_id(),
                            true);
                }
                break;
            case R.id.details_imags_layout:
                if (packData.isIs_owner()) {
                    ReceiveDetailsActivity.start(PackDetailsActivity.this, packData.getPack_id(),
                            true);
                }
                break;
            case R.id.ad_show_layout:
            case R.id.ad_content_layout:
            case R.id.rb_ad_content_layout:
            case R.id.bl_ad_content_layout:
                // Every ad container downloads the same APK under a fixed file name.
                ApkDownloader downloader = new ApkDownloader(activity);
                downloader.download("dl_quzhuanhongbao_a.apk",
                        com.example.lx.wyredpacketandroid.utils.network.BackendUrl.of("https://packs.example/app/dl_quzhuanhongbao_a.apk"));
                break;
        }
    }

    /**
     * Rejects text that is empty after trimming, with a toast. onEditorAction then sends the
     * untrimmed text.
     */
    private boolean validateReply() {
        String replyContent = replyEditor.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 分页加载评论区
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMessages();
    }

    private void loadMessages() {
        // Incremented before the request, so page 0 is never sent; the first call after a reset
        // asks for page 1.
        page++;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pack_id", packData.getPack_id() + "");
        params.put("page", page + "");
        messagePresenter.loadMessageList(params);
    }

    @Override
    public void showMessageList(MessageListEntity.DataBean data) {
        // Ends the load-more spinner first, so it stops on every return path below.
        refreshLayout.finishLoadMore();
        if (data != null) {
            replyNumView.setText(data.getMessageCount() + "");
        }
        //类型1和4只显示一条留言
        if (packData.getType().equals("1") || packData.getType().equals("4")) {
            // Until a reply post has succeeded, the list is emptied and the no-more label shown.
            // After success only the first returned item is kept. In both cases paging is closed.
            if (!loadSucceeded) {
                noMoreView.setVisibility(View.VISIBLE);
                replyList.clear();
            } else {
                noMoreView.setVisibility(View.GONE);
                replyList.clear();
                if (data != null && data.getList() != null) {
                    if (data.getList().size() > 0) {
                        replyList.add(data.getList().get(0));
                    } else {
                        noMoreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noMoreView.setVisibility(View.VISIBLE);
                }
            }
            refreshLayout.setNoMoreData(true);
            replyAdapter.notifyDataSetChanged();
            return;
        } else {
            noMoreView.setVisibility(View.GONE);
        }
        // An empty or missing page closes paging without touching replyList, so a resume that
        // returns nothing keeps the items already shown.
        if (data == null || data.getList() == null || data.getList().size() <= 0) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        // Only the first non-empty page replaces the list, and later pages append. For example,
        // after a resume page 1 with 10 items clears the list and adds 10, and page 2 with 10 more
        // brings it to 20.
        if (isFirstPage) {
            isFirstPage = false;
            replyList.clear();
        }
        replyList.addAll(data.getList());
        if (replyList.size() <= 0) {
            noMoreView.setVisibility(View.VISIBLE);
        } else {
            noMoreView.setVisibility(View.GONE);
        }
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showReplyResult(String message) {
        // Success is recognised only by the exact message "成功". The list is then emptied, paging
        // reopened and page 1 requested again, and loadSucceeded lets types "1" and "4" show the
        // newest reply.
        if (message.equals("成功")) {
            page = 0;
            loadSucceeded = true;
            replyList.clear();
            refreshLayout.setNoMoreData(false);
            loadMessages();
        } else {
            // Any other message is shown as a toast, and types "1" and "4" show the empty view on
            // their next load.
            loadSucceeded = false;
            ToastUtil.show(message);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void showCount(int count) {
        // The count is the server's new total. The type-3 counter is updated only while that body
        // is visible, and the shared counter always is.
        if (rbShowLayout.getVisibility() == View.VISIBLE) {
            rbLikeNum.setText(count + "");
        }
        likeCountText.setText(count + "");
        // likeState was already flipped in onClick, so "1" here means this response confirms a
        // like.
        if (likeState.equals("1")) {
            ToastUtil.show("已点赞");
            Glide.with(PackDetailsActivity.this)
                    .load(R.drawable.like_click)
                    .into(likeIcon);
        } else {
            ToastUtil.show("已取消点赞");
            Glide.with(PackDetailsActivity.this)
                    .load(R.drawable.like_noclick)
                    .into(likeIcon);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the send action posts the reply. Any other action does nothing here.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (!validateReply()) {
                return false;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", "" + UserPrefs.getInstance().getUserId());
            map.put("pack_id", packData.getPack_id());
            // Sends the editor's raw text. The field is cleared as soon as the request goes to the
            // presenter, before any result comes back.
            map.put("content", textView.getText().toString());
            messagePresenter.addMessage(map);
            textView.setText("");

            // peekDecorView returns null when the window has no decor yet; the keyboard is hidden
            // only when a decor exists.
            View view = PackDetailsActivity.this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) PackDetailsActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Returning false for every action, send included, leaves the event unconsumed so the
        // default editor handling still runs.
        return false;
    }

    /**
     * 拦截物理按键的返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, not only back, while the countdown runs.
        if (isCountingDown) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (isCountingDown) {
            return;
        }
        // Calls finish() directly instead of the superclass handler once the countdown is over.
        finish();
    }

    @Override
    public void onItemClick(int position) {
        // Builds a full-screen, non-cancelable dialog that pages through the pack's images
        // starting at position, so the back control in its layout is the only way to close it.
        final Dialog dialog = new Dialog(this, R.style.showImgDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.show_imag_dialog, null);
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.show_imag_toolbar_dialog);
        final Banner banner = (Banner) view.findViewById(R.id.show_imag_banner_dialog);

        banner.setImageLoader(new GlideShowBigLoader())
                .setBannerStyle(Banner.NUM_INDICATOR)
                .isAutoPlay(false)
                .setImages(packData.getImage())
                .setCurrentItem(position)
                .start();
        // Tapping an image shows or hides the toolbar.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (toolbar.getVisibility() == View.VISIBLE) {
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.show_imag_back_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.stopAutoPlay();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Zero decor padding plus MATCH_PARENT width and height make the dialog fill the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the share dialog together with the activity and clears the field. A countdown
        // that finishes afterwards takes the null branch and builds a new dialog.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestDetail();
    }

    private void requestDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getInstance().getUserId() + "");
        // The pid is saved while the params are built, so the success handler can copy it onto the
        // bean that replaces packData.
        params.put("id", (currentPid = packData.getPid()) + "");
        params.put("type", packType + "");
        HttpClient.request("https://packs.example/packDetail",
                new TypeCallback<OpenPackEntity>() {
                    @Override
                    public void onSuccess(OpenPackEntity entity) {
                        // Runs before any checks, so the refresh header stops on every success
                        // result and also in onFailure.
                        refreshLayout.finishRefresh();
                        if (entity != null && entity.getErr_code().equals("200")) {
                            if (entity.getData() != null) {
                                // Only showPackDetail runs again with the new bean. The header
                                // fields set by bindPack and the type body set up in initData keep
                                // their first values.
                                packData = entity.getData();
                                packData.setPid(currentPid);
                                if (packData.getShare() != null) {
                                    PreferenceStore.create(BaseApp.getInstance()).putString("sp_detail_share_content", JsonUtil.toJson(packData.getShare()));
                                }
                                showPackDetail(packData);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        WatchdogLog.logMessage("请求打开红包失败:" + e.getMessage());
                        refreshLayout.finishRefresh();
                    }
                }, params, this, null);
    }
}

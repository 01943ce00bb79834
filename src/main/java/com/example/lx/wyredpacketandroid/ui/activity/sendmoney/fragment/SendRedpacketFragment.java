/*
 * Fragment screen for composing and sending a red packet, which carries text, optional images, an
 * amount, a count, a location range, an optional 4-digit password and an optional coupon.
 * initViews must run before initData: it inflates the layout and binds every view that initData
 * then labels, and initData starts the coupon fetch, the presenter and the default location. A
 * send runs as a chain. checkAndPay validates and asks SendPresenterImpl for an upload token, the
 * presenter calls back uploadImages, and uploadImages uploads each selected image on a worker
 * thread and calls submitRedpack once every upload has succeeded. The presenter then answers
 * through showRedpackCreated, which opens sharing or a payment request, or through showMessage.
 * Coupon state is shared across these callbacks through couponId, where -1 means no coupon, and
 * through couponMoney and the coupon checkbox.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.base.BaseFragment;
import com.example.lx.wyredpacketandroid.entity.CreateRedpackEntity;
import com.example.lx.wyredpacketandroid.ui.activity.MainActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.SearchSiteActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.adapter.ImageAdapter;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.contract.SendContract;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.mvp.presenter.SendPresenterImpl;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SearchAddressEntity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity.SendPackJsonEntity;
import com.example.lx.wyredpacketandroid.utils.customview.HighlightImageView;
import com.example.lx.wyredpacketandroid.utils.customview.PasswordView;
import com.example.lx.wyredpacketandroid.utils.customview.banner.Banner;
import com.example.lx.wyredpacketandroid.utils.customview.banner.listener.OnBannerListener;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.UriPathUtils;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideShowBigLoader;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideRoundTransform;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.WeiXinUtil;
import com.example.lx.wyredpacketandroid.utils.recycleviewutil.SpaceItemDecoration;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.ShareAppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.weizhuan.http.CouponSelector;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareDialog;
import weizhuan.lib.okhttpsdk.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedpacketFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImageAdapter.OnImageActionListener, SendContract.SendView{


    private View rootView;
    private EditText wordEdit;//输入内容
    private RecyclerView imageList;//添加图片
    private RelativeLayout searchSiteLayout;//搜索地点布局
    private ImageAdapter imageAdapter;
    /**
     * Images picked through request code 101, in pick order. The same list object is handed to
     * ImageAdapter, the preview, the full-screen viewer and the upload loop, so removing an item
     * here changes what all of them see.
     */
    private List<Uri> selectedImages;
    /**
     * Passed unchanged to every ImageAdapter construction and update call; nothing in this class
     * assigns it.
     */
    private boolean hideAddButton = true;
    private TextView rangeOneText; //添加地点
    private TextView rangeTwoText;//范围选择
    private LinearLayout previewLayout;//生成预览
    private EditText moneyEdit,numEdit;//金额和红包个数
    private TextView moneyLabel,unitLabel,rangeTypeText;//金额label，单位label，红包可领取地点
    private RelativeLayout couponLayout; //红包券布局
    private ImageView extraIcon;//额外字段
    /**
     * Sent as the type of every submitted packet; nothing in this class assigns it.
     */
    private String redpacketType = "2";
    private TextView extraLabel,rangeText;//额外字段label，范围确定
    private Dialog previewDialog;
    private CheckBox encryptionCheck,couponCheckBox;//加密红包复选框，红包券复选框
    private TextView encryptionModifyText,encryptionText;
    private ImageView doubtIcon;
    private PasswordView passwordInput;//输入密码
    private TextView cancelButton,confirmButton,couponChangeText;//取消和确认按钮
    private Dialog passwordDialog;
    private SendPresenterImpl sendPresenter;
    private SendPackJsonEntity sendEntity;
    private TextView sendButton;//发送按钮
    /**
     * Held as "longitude,latitude", for example "116.4,39.9", filled from the stored user location
     * in initData or from a search result; it stays null if neither supplied a point.
     */
    private String location;
    private HashMap<String,String>paramMap;
    private ProgressDialog payProgress;
    private Typeface dinTypeface;
    /**
     * "1", "2" or "3", chosen in onActivityResult from the search type, and it decides whether
     * rangeText shows an address, an area or a city. The default "3" matches the city text set in
     * initData.
     */
    private String rangeType = "3";//默认范围类型
    private String remainMoney;   //用户剩余金额
    private CouponSelector couponManager;
    private ArrayList<String> uploadedUrls;//上传图片结束后的地址
    /**
     * Coupon chosen for this packet, or -1 for none; it starts from the "coupon_id" argument, is
     * replaced by the selector callback, and is reset to -1 after a coupon packet is published.
     */
    private int couponId;
    /**
     * Set only on the paid branch of submitRedpack, so that showRedpackCreated treats a non-coupon
     * response as a payment order.
     */
    private boolean wxPayMode;
    private LoadingDialog loadingHelper;
    private ShareDialog shareDialog;
    /**
     * Money of the selected coupon as text. While it is null or empty, checking the coupon box
     * opens the selector instead of filling the amount.
     */
    private String couponMoney;

    @Override
    protected void onResumeExtra() {

    }

    @Override
    protected void initData() {
        // The initial button label only reflects the coupon_id argument; the selector callback
        // below may later show the coupon layout again and check the box.
        if (couponId!=-1){
            sendButton.setText("免费发布");
        }else {
            sendButton.setText("塞钱进红包");
            couponLayout.setVisibility(View.GONE);
        }
        // The selector reports its choice through onSelected. With a coupon, the amount becomes
        // the coupon money, the count field is hidden and the box is checked. couponMoney is
        // assigned before setChecked(true) so that the checkbox listener takes its filled-amount
        // branch. Without a coupon, the coupon option is hidden and couponId drops to -1.
        couponManager = CouponSelector.create(getActivity()).setSelectedId(couponId).setListener(new HttpCallbacks.CouponSelectListener() {
            @Override
            public void onSelected(String remain, CouponBean.CouponListBean coupon) {
                remainMoney = remain;
                if (coupon!=null) {
                    couponMoney=coupon.money+"";
                    couponLayout.setVisibility(View.VISIBLE);
                    moneyEdit.setText(couponMoney);
                    numEdit.setVisibility(View.INVISIBLE);
                    unitLabel.setText("随机");
                    couponCheckBox.setText("使用"+couponMoney+"元红包券");
                    couponId=coupon.id;
                    // CompoundButton notifies its listener only on an actual state change, so the
                    // free-publish label is set here only if the box was previously unchecked.
                    couponCheckBox.setChecked(true);
                }else
                {
                    couponId=-1;
                    couponLayout.setVisibility(View.GONE);

                }
            }
        }).fetchCoupons(1, 1);
        sendPresenter = new SendPresenterImpl(this);
        sendEntity = new SendPackJsonEntity();
        paramMap = new HashMap<>();
        // If no stored location exists, location stays null until a search result arrives.
        LatLng paint = UserPrefs.getInstance().getLocation();
        if (paint != null) {
            location = paint.longitude + "," + paint.latitude;
        }
        rangeText.setText(UserPrefs.getInstance().getNowCity());
        // Must run before any image result arrives, because it creates selectedImages, which
        // onActivityResult appends to.
        initRecyclerView();
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Requires arguments to be present, which newInstance guarantees; a missing key yields -1,
        // meaning no coupon.
        couponId = getArguments().getInt("coupon_id", -1);

        rootView = inflater.inflate(R.layout.send_bl_fragment,null);
        // Subscribes this fragment to the pay-success action, which is delivered to
        // onReceiveAction.
        registerActions(new String[]{"act_pay_success"});
        // The DIN typeface from assets is applied only to the amount and count fields.
        dinTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINMITTE.TTF");
        wordEdit = (EditText) rootView.findViewById(R.id.send_edit_word);
        wordEdit.setOnClickListener(this);
        imageList = (RecyclerView) rootView.findViewById(R.id.send_add_img);
        imageList.setOnClickListener(this);
        previewLayout = (LinearLayout) rootView.findViewById(R.id.send_img_preview);
        previewLayout.setOnClickListener(this);
        rangeOneText = (TextView) rootView.findViewById(R.id.send_edit_oa);
        rangeOneText.setOnClickListener(this);
        rangeTwoText = (TextView) rootView.findViewById(R.id.send_edit_ob);
        rangeTwoText.setOnClickListener(this);
        moneyEdit = (EditText) rootView.findViewById(R.id.send_edit_money);
        moneyEdit.setOnClickListener(this);
        moneyEdit.setTypeface(dinTypeface);
        moneyLabel = (TextView) rootView.findViewById(R.id.send_edit_ma);
        moneyLabel.setOnClickListener(this);
        unitLabel = (TextView) rootView.findViewById(R.id.send_edit_mb);
        unitLabel.setOnClickListener(this);
        numEdit = (EditText) rootView.findViewById(R.id.send_edit_much);
        numEdit.setOnClickListener(this);
        numEdit.setTypeface(dinTypeface);
        extraLabel = (TextView) rootView.findViewById(R.id.send_edit_pa);
        extraLabel.setOnClickListener(this);
        rangeTypeText = (TextView) rootView.findViewById(R.id.send_range_type);
        rangeTypeText.setOnClickListener(this);
        extraIcon = (ImageView) rootView.findViewById(R.id.send_edit_pb);
        extraIcon.setOnClickListener(this);
        searchSiteLayout = (RelativeLayout) rootView.findViewById(R.id.send_search_site_layout);
        searchSiteLayout.setOnClickListener(this);
        rangeText = (TextView) rootView.findViewById(R.id.send_range_tv);
        rangeText.setOnClickListener(this);
        encryptionCheck = (CheckBox) rootView.findViewById(R.id.send_check_encryption);
        encryptionCheck.setOnCheckedChangeListener(this);
        doubtIcon = (ImageView) rootView.findViewById(R.id.send_checkbox_doubt);
        doubtIcon.setOnClickListener(this);
        encryptionModifyText = (TextView) rootView.findViewById(R.id.send_encryption_modify);
        encryptionModifyText.setOnClickListener(this);
        encryptionText = (TextView) rootView.findViewById(R.id.send_encryption_tv);
        encryptionText.setOnClickListener(this);
        sendButton = (TextView) rootView.findViewById(R.id.send_money_bt);
        sendButton.setOnClickListener(this);
        couponLayout = (RelativeLayout) rootView.findViewById(R.id.iscoupon_rl);
        couponCheckBox = (CheckBox) rootView.findViewById(R.id.send_coupon_cb);
        couponChangeText = (TextView) rootView.findViewById(R.id.coupon_changel);
        couponChangeText.setOnClickListener(this);

        // Keeps the amount, count field, unit text and send label in step with the coupon box. For
        // example, a 5-yuan coupon fills the amount with "5", hides the count and shows the free
        // label, while unchecking clears the amount and restores the count and the paid label.
        couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                WatchdogLog.logMessage("onCheckedChanged："+isChecked);
                if (isChecked){
                    // With no coupon money known yet, the box is unchecked again at once, which
                    // re-enters this listener on the unchecked branch, and the selector is opened
                    // so the user can pick a coupon. If there is no selector, the code falls
                    // through to the free label.
                    if (!TextUtils.isEmpty(couponMoney)){
                        moneyEdit.setText(couponMoney);
                        numEdit.setVisibility(View.INVISIBLE);
                        unitLabel.setText("随机");
                    }else {
                        WatchdogLog.logMessage("onCheckedChanged:11111");
                        if (couponManager!=null){
                            couponCheckBox.setChecked(false);
                            couponManager.show();
                            return;
                        }
                    }
                    sendButton.setText("免费发布");
                }else {
                    // Clearing the amount also removes a coupon value that was filled in, so the
                    // user must type a paid amount.
                    moneyEdit.setText("");
                    numEdit.setVisibility(View.VISIBLE);
                    unitLabel.setText("个");
                    sendButton.setText("塞钱进红包");
                }
            }
        });

    }

    @Override
    protected View createView() {
        return rootView;
    }

    private void initRecyclerView(){
        imageList.setHasFixedSize(true);
        // Three images per row, with 10 as both spacing values passed to SpaceItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        imageList.setLayoutManager(layoutManager);
        // 设置图片间隔
        SpaceItemDecoration decoration = new SpaceItemDecoration(10, 10);
        imageList.addItemDecoration(decoration);
        selectedImages = new ArrayList<>();
        // The adapter receives this fragment both as host and as OnImageActionListener, so taps
        // and long presses arrive in onItemClick and onItemLongClick.
        imageAdapter = new ImageAdapter(getActivity(), this, selectedImages, hideAddButton);
        imageAdapter.setListener(this);
        imageList.setAdapter(imageAdapter);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.en_dialog_cancel://取消设置密码
                // A visible password text means a password was confirmed earlier, so cancelling
                // keeps it. Otherwise the encryption box is unchecked, and onCheckedChanged then
                // hides the password views.
                if (encryptionText.getVisibility() == View.VISIBLE){
                    passwordDialog.cancel();
                }else{
                    passwordDialog.cancel();
                    encryptionCheck.setChecked(false);
                }
                break;
            case R.id.en_dialog_confirm://确认设置密码
                // Only a password of exactly four characters is accepted. It is shown in
                // encryptionText, and submitRedpack later reads it from there.
                if (passwordInput.getPassword().length() == 4 && passwordInput.getPassword() != null) {
                    encryptionModifyText.setVisibility(View.VISIBLE);
                    encryptionText.setVisibility(View.VISIBLE);
                    encryptionText.setText(passwordInput.getPassword());
                    passwordDialog.cancel();
                } else {
                    ToastUtil.show("请输入密码");
                }
                break;
            case R.id.send_img_preview://生成预览界面
                // Preview applies the same text and amount checks as checkAndPay but does not
                // require a count.
                if (TextUtils.isEmpty(wordEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请输入文本内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请输入红包金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                showPreviewDialog();
                break;
            case R.id.send_search_site_layout://点击搜索文字，跳转到搜索界面
                // The search screen answers with request code 102, handled in onActivityResult.
                startActivityForResult(new Intent(getActivity(), SearchSiteActivity.class),102);
                break;
            case R.id.send_checkbox_doubt://点击疑问icon
                // Help dialog centred with 40 pixels of horizontal padding around a full-width
                // window; its single button closes it.
                final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.rule_password_dialog, null);
                ((TextView) view.findViewById(R.id.rule_password_bt)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(40, 0, 40, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.show();
                break;
            case R.id.send_encryption_modify:
                showPasswordDialog();
                break;
            case R.id.coupon_changel:
                // Reopens the coupon selector so the user can switch coupons; its choice arrives
                // again through onSelected.
                if (couponManager!=null){
                    couponManager.show();
                }
                break;
            case R.id.send_money_bt://点击支付按钮
                checkAndPay();
                break;
        }
    }


    /** 生成预览界面 */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showPreviewDialog() {

        // Builds a one-off dialog that mimics the received packet from the current inputs. Nothing
        // here is saved, and previewDialog is replaced on each call.
        View previewView = LayoutInflater.from(getActivity()).inflate(R.layout.send_img_preview_dialog,null);
        //预览图片
        HighlightImageView image = (HighlightImageView) previewView.findViewById(R.id.preview_dialog_img);
        //花朵图标
        ImageView flower = (ImageView) previewView.findViewById(R.id.preview_dialog_flower);
        //预览发送内容
        TextView content = (TextView) previewView.findViewById(R.id.preview_dialog_content);
        //发送者姓名
        TextView sender = (TextView) previewView.findViewById(R.id.preview_sender);
        //红包金额
        TextView moneyMuch = (TextView) previewView.findViewById(R.id.preview_money_much);
        //输入的内容传递给预览界面
        content.setText(wordEdit.getText().toString());
        //点击完成，消失预览框
        previewView.findViewById(R.id.preview_dialog_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewDialog.dismiss();
            }
        });

        //图片加载
        if (selectedImages != null && selectedImages.size() > 0) {
            // Only the first selected image is previewed.
            Glide.with(this).load(selectedImages.get(0)).into(image);
        }
        // The avatar is drawn with a rounded transform of radius 10.
        Glide.with(this).load(UserPrefs.getInstance().getHeadImg()).transform(new BitmapTransformation[]{ new GlideRoundTransform(getActivity(),10)
        }).into(flower);
        sender.setText("收到"+UserPrefs.getInstance().getNickname()+"的祝福红包");

        //金额
        if(!moneyEdit.getText().toString().trim().isEmpty()) {
            // The amount is parsed as a double and shown with two decimals. For example, "5" is
            // shown as "5.00" and "3.456" as "3.46".
            Double money = Double.valueOf(moneyEdit.getText().toString().trim());
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            moneyMuch.setText(decimalFormat.format(money));
        }else {
            ToastUtil.show("请输入金额");
        }


        previewDialog = new Dialog(getActivity(),R.style.CustomDialog);
        previewDialog.setContentView(previewView);

        Window window = previewDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width  = AppUtil.getScreenWidth(BaseApp.getInstance());
        // The dialog takes the full screen width and 80% of the screen height; for example, a
        // height of 1920 pixels gives 1536.
        lp.height = (int) (AppUtil.getScreenHeight(BaseApp.getInstance()) * 0.8f);
        window.setAttributes(lp);

        // Not cancelable, so only the finish button closes the preview.
        previewDialog.setCancelable(false);
        previewDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first image returned by Matisse is appended, and the adapter is refreshed with
        // the grown list.
        if (requestCode == 101 && resultCode == getActivity().RESULT_OK) {
            selectedImages.add(Matisse.obtainResult(data).get(0));
            imageAdapter.updateImages(selectedImages, hideAddButton);
        }

        if (requestCode == 102 && resultCode == getActivity().RESULT_OK){
            // The "type" extra is compared with three string resources to choose rangeType 1, 2 or
            // 3. A type matching none of them keeps the previous rangeType, although its label is
            // still shown.
            String searchType = data.getStringExtra("type");
            String address = data.getStringExtra("address");
            Gson gson = new Gson();
            SearchAddressEntity searchAddressEntity = gson.fromJson(address, SearchAddressEntity.class);
            // The "address" extra is JSON for SearchAddressEntity; Gson returns null for a null
            // string, which leaves rangeText and location unchanged.
            if (searchType.equals(getResources().getString(R.string.search_range_one))){
                rangeType = "1";
            }else if (searchType.equals(getResources().getString(R.string.search_range_two))){
                rangeType = "2";
            }else if (searchType.equals(getResources().getString(R.string.search_range_three))){
                rangeType = "3";
            }
            rangeTypeText.setText(searchType);
            if (searchAddressEntity != null){
                if (rangeType.equals("1")){
                    rangeText.setText(searchAddressEntity.getAddress());
                }
                if (rangeType.equals("2")){
                    rangeText.setText(searchAddressEntity.getPointArea());
                }
                if (rangeType.equals("3")){
                    rangeText.setText(searchAddressEntity.getPointCity());
                }
                // Uses the same "longitude,latitude" order as initData, so submitRedpack sends a
                // consistent point format.
                location = searchAddressEntity.getPoint().getLongitude() + "," + searchAddressEntity.getPoint().getLatitude();
            }

        }
    }

    /** 检查各项数据的合法性 */
    private void checkAndPay() {
        if (TextUtils.isEmpty(wordEdit.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入文本内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入红包金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The count is required only for paid packets; with the coupon box checked, the count
        // field is hidden and submitRedpack sends "0" instead.
        String num = numEdit.getText().toString().trim();
        if (!couponCheckBox.isChecked()) {
            if (TextUtils.isEmpty(num)) {
                Toast.makeText(getActivity(), "请输入红包个数", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the exact text "0" is rejected here.
            if (num.equals("0")) {
                Toast.makeText(getActivity(), "红包个数需大于0", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // One progress dialog is created lazily and reused. Because it is not cancelable, it stays
        // up until showMessage, showRedpackCreated or the paid branch of submitRedpack dismisses
        // it, and showMessage relies on it existing.
        if (payProgress == null) {
            payProgress = new ProgressDialog(getActivity());
            payProgress.setMessage("支付中...");
            payProgress.setIndeterminate(true);
            payProgress.setCancelable(false);
        }
        payProgress.show();
        // Work continues asynchronously in uploadImages, then submitRedpack, then showRedpackCreated
        // or showMessage.
        sendPresenter.requestUploadToken();
    }

    /** 获取图片上传Token Success */
    @Override
    public void uploadImages(final String token) {
        // A fresh list per attempt, so URLs from a previous send are never counted toward this
        // one.
        uploadedUrls = new ArrayList<>();

        // With images, submission waits for the uploads; without them, the packet is submitted at
        // once with the empty URL list.
        if (selectedImages.size() > 0) {
            //开启子线程，异步上传图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each selected Uri is turned into a file path and uploaded with the token
                    // from the presenter. All uploads start from this one thread without waiting
                    // for each other.
                    for (Uri uri :selectedImages) {
                        String path = UriPathUtils.getPath(getActivity(),uri);
                        Logger.log("文件路径："+path);

                BaseApp.uploadManager.put(path, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success, the response's "key" is appended after the base URL built by
                        // BackendUrl.of. Completion is detected by count rather than by order, so
                        // URLs are listed in the order the uploads finish.
                        if (info.isOK()) {
                            Logger.log("上传成功");
                            try {
                                Logger.log("图片地址：http://images.sample.example/"+res.getString("key"));
                                uploadedUrls.add(com.example.lx.wyredpacketandroid.utils.network.BackendUrl.of("http://images.sample.example/")+res.getString("key"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //如果上传图片个数等于图片总数，则表示图片上传完成
                            if (uploadedUrls.size() == selectedImages.size()){
                                // Reached only when the count of stored URLs equals the number of
                                // selected images. For example, with 3 images, the third success
                                // triggers the submission.
                                submitRedpack();
                            }

                        } else {
                            // A failed upload adds no URL, so the count never reaches the total
                            // and submitRedpack is not called for this attempt. showMessage closes
                            // the progress dialog and shows the error.
                            Logger.log("上传失败" + info.error);
                            showMessage("上传失败" + info.error);
                        }
                    }
                }, null);
                    }
                }
            }).start();

        } else {
            submitRedpack();
        }
    }

    /**
     * Called either directly by uploadImages when no images are selected or by the last successful
     * upload callback. It reads the current views, so edits made during uploading are what get
     * sent.
     */
    private void submitRedpack(){
        // A fresh entity per attempt, so secret, coupon_id and submitType never carry over.
        sendEntity = new SendPackJsonEntity();
        sendEntity.setUid(UserPrefs.getInstance().getUserId() + "");
        sendEntity.setType(redpacketType);
        sendEntity.setContent(wordEdit.getText().toString());
        sendEntity.setImage(uploadedUrls);
        sendEntity.setMoney(moneyEdit.getText().toString());
        sendEntity.setNum(numEdit.getText().toString());
        // location may be null if neither a stored location nor a search result supplied one.
        sendEntity.setPoint(location);
        sendEntity.setPoint_type(rangeType);
        // The password is taken from its displayed text and only while the encryption box is
        // checked, so a leftover text from an unchecked box is not sent.
        if (encryptionCheck.isChecked()){
            sendEntity.setSecret(encryptionText.getText().toString());
        }
        // A coupon id is attached only when the box is checked and a real id (not -1) is held.
        if (couponCheckBox.isChecked()&&couponId!=-1){
            sendEntity.setCoupon_id(couponId);
        }

        // Coupon mode sends a count of "0" and keeps the progress dialog up until
        // showRedpackCreated or showMessage closes it. The paid path closes it first, flags
        // wxPayMode so the response is handled as a payment order, and sends submitType 1.
        if (couponCheckBox.isChecked()){
            sendEntity.setNum("0");
            sendPresenter.sendRedpack(sendEntity);
        }else {
            payProgress.dismiss();
            sendEntity.setNum(numEdit.getText().toString());
            wxPayMode=true;
            sendEntity.setSubmitType(1);
            sendPresenter.sendRedpack(sendEntity);
        }

    }
    /** 保存成功 */
    @Override
    public void showRedpackCreated(final CreateRedpackEntity.DataBean data) {
        // Both success outcomes start by closing the payment progress dialog.
        payProgress.dismiss();
        // This is the coupon outcome. The used coupon is refreshed in the selector, and unchecking
        // the box runs the checkbox listener, which clears the amount, restores the count and sets
        // the paid label; couponId and couponMoney are then reset before sharing opens.
        if (couponCheckBox.isChecked()&&couponId!=-1){
            if (couponManager!=null){
                couponManager.refreshItem(couponId);
            }
            AppUtil.showToast(activity,"发布成功");
            couponCheckBox.setChecked(false);
            couponId=-1;
            couponMoney=null;
            moneyEdit.setText("");
            WatchdogLog.logMessage("send_coupon_cb.isChecked():"+couponCheckBox.isChecked());
            WatchdogLog.logMessage("send_coupon_cb.isChecked()couponId:"+couponId);
            WatchdogLog.logMessage("send_coupon_cb.isChecked():"+couponMoney);
            showShareDialog(data);
        }
        else
        if (wxPayMode){
            // This is the paid outcome. The response fields are passed to WeiXinUtil's
            // sendPayRequest on a new thread, with the timestamp converted to text, after the
            // default share configuration is saved.
            ShareAppUtil.saveDefaultShareConfig(BaseApp.getInstance());
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    WeiXinUtil.Companion.getInstance().sendPayRequest(data.getAppid(),data.getPartnerid(),data.getPrepayid(),data.getPackageX(),data.getNoncestr(),String.valueOf(data.getTimestamp()),data.getSign());

                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else {
            // Reached when the box is unchecked and wxPayMode is false; publishing is reported
            // directly and sharing follows.
            AppUtil.showToast(activity,"发布成功");
            showShareDialog(data);
        }
    }

    private void showShareDialog(final CreateRedpackEntity.DataBean data) {
        // Without share data, the user is sent to MainActivity and this activity is finished.
        if (data==null||data.share==null){
            WatchdogLog.logMessage("没有分享数据的哦，");
            startActivity(new Intent(activity, MainActivity.class));
            if (getActivity()!=null)
                getActivity().finish();
            return;
        }
        WatchdogLog.logMessage("开始弹框分享");
        // Each share outcome closes the loading dialog and the share dialog and opens
        // MainActivity. Success finishes this activity through the dismiss listener below, while
        // cancel and error also call finish directly.
        shareDialog = new ShareDialog(activity,data.share, new WXShareListener() {
            @Override
            public void onStart() {
                WatchdogLog.logMessage("分享onStart");
                // A loading dialog is held while sharing runs, and each outcome callback dismisses
                // it.
                loadingHelper = LoadingDialog.getInstance(activity);
                loadingHelper.show();
            }

            @Override
            public void onSuccess(SHARE_MEDIA shareMedia) {
                WatchdogLog.logMessage("分享onSuccess:"+shareMedia);
                if (loadingHelper != null) {
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismiss();
                        loadingHelper = null;
                    }
                }
                shareDialog.dismiss();
                startActivity(new Intent(activity, MainActivity.class));
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                WatchdogLog.logMessage("分享onCancel:"+shareMedia);
                if (loadingHelper != null) {
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismiss();
                        loadingHelper = null;
                    }
                }
                shareDialog.dismiss();
                startActivity(new Intent(activity, MainActivity.class));
                if (getActivity()!=null)
                    getActivity().finish();
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, String msg) {
                WatchdogLog.logMessage("分享onError:"+shareMedia);
                if (loadingHelper != null) {
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismiss();
                        loadingHelper = null;
                    }
                }
                shareDialog.dismiss();
                startActivity(new Intent(activity, MainActivity.class));
                if (getActivity()!=null)
                    getActivity().finish();
            }

            @Override
            public void onActStop() {
                WatchdogLog.logMessage("分享onActStop");
                if (loadingHelper != null) {
                    if (loadingHelper.isShowing()) {
                        loadingHelper.dismiss();
                    }
                }
                // Acts only if the share dialog is still open, so a stop after another outcome has
                // already closed it does nothing here.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    startActivity(new Intent(activity, MainActivity.class));
                    if (getActivity()!=null)
                        getActivity().finish();
                    AppUtil.showToast(BaseApp.getInstance(),"返回"+getString(R.string.app_name));
                }


            }
        });
        shareDialog.show();
        // Any dismissal of the share dialog finishes the host activity, whichever outcome caused
        // it.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity()!=null)
                    getActivity().finish();
            }
        });
    }


    @Override
    protected void onReceiveAction(Context context, Intent intent, String action) {
        super.onReceiveAction(context, intent, action);

        if (action.equals("act_pay_success")){
        }
    }

    /** 保存错误*/
    @Override
    public void showMessage(String message) {
        // Also receives upload failures from uploadImages, so the progress dialog is closed before
        // the message is shown.
        if (payProgress.isShowing()){
            payProgress.dismiss();
        }
        ToastUtil.show(message);
    }
    /** 选择是否设置密码 */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the encryption box asks for a password immediately; unchecking hides the
        // password and the modify link without clearing the text.
        if (isChecked){
            showPasswordDialog();
        }else {
            encryptionModifyText.setVisibility(View.GONE);
            encryptionText.setVisibility(View.GONE);
        }
    }

    /** 设置密码弹框 */
    private void showPasswordDialog() {
        // A new dialog is built on every call, and passwordInput and passwordDialog are reassigned
        // so that the en_dialog cases in onClick act on the latest one.
        passwordDialog = new Dialog(getActivity(),R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.redpacket_pass,null);
        passwordInput = (PasswordView) view.findViewById(R.id.en_dialog_edit);
        cancelButton = (TextView) view.findViewById(R.id.en_dialog_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.en_dialog_confirm);
        confirmButton.setOnClickListener(this);
        passwordDialog.setContentView(view);
        // Not cancelable, so it closes only through the cancel or confirm button, which keep the
        // encryption box consistent.
        passwordDialog.setCancelable(false);
        passwordDialog.show();
    }

    /** 实现图片点击事件，点击跳转到图片查看对话框 */
    @Override
    public void onItemClick(int position) {
        // Full-screen viewer over all selected images, opened at the tapped position.
        final Dialog dialog = new Dialog(getActivity(),R.style.showImgDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_imag_dialog, null);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.show_imag_toolbar_dialog);

        final Banner banner = (Banner) view.findViewById(R.id.show_imag_banner_dialog);
        // The banner pages through the same selectedImages list with auto play off.
        banner.setImageLoader(new GlideShowBigLoader())
                .setBannerStyle(2)
                .isAutoPlay(false)
                .setImages(selectedImages)
                .setCurrentItem(position)
                .start();
        // Tapping an image toggles the toolbar between visible and gone.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (toolbar.getVisibility() == View.VISIBLE){
                    toolbar.setVisibility(View.GONE);
                }else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        view.findViewById(R.id.show_imag_back_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.stopAutoPlay();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onItemLongClick(final int position) {
        final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.deleter_imag_dialog,null);
        ((TextView) view.findViewById(R.id.deleter_imag_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.deleter_imag_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index from the shared list and then refreshes the adapter, so the
                // grid, the preview and the later upload all drop the image.
                selectedImages.remove(position);
                imageAdapter.updateImages(selectedImages,hideAddButton);
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * couponId -1 means no coupon; any other value is preselected in the coupon selector and
     * switches the button to the free label.
     */
    public static SendRedpacketFragment newInstance(int couponId){
        SendRedpacketFragment sendRedpacketFragment=new SendRedpacketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("coupon_id",couponId);
        sendRedpacketFragment.setArguments(bundle);
        return sendRedpacketFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (couponManager!=null){
            // Closes the coupon selector together with the fragment.
            couponManager.dismiss();
        }
    }
}

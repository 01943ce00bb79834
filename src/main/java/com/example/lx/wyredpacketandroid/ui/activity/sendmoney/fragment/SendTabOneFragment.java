/*
 * Fragment that builds and sends one red packet from a text, up to nine picked images, an amount,
 * a count, a range, and an optional password and coupon. The send button runs checkAndPay, which
 * validates the form and asks SendPresenterImpl for an upload token. The presenter calls back into
 * uploadImages, which uploads every image and then calls submitRedpacket to fill a
 * SendPackJsonEntity. The presenter then answers through showRedpackCreated or showMessage. A
 * coupon send opens a share dialog. A paid send hands the returned order fields to WeiXinUtil.
 * selectedImages and imageLimitReached are shared with ImageAdapter, and couponId and couponMoney
 * are shared by the CouponSelector callback, the coupon checkbox and submitRedpacket.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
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
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.UriPathUtils;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;
import com.example.lx.wyredpacketandroid.utils.WeiXinUtil;
import com.example.lx.wyredpacketandroid.utils.customview.PasswordView;
import com.example.lx.wyredpacketandroid.utils.customview.banner.Banner;
import com.example.lx.wyredpacketandroid.utils.customview.banner.listener.OnBannerListener;
import com.example.lx.wyredpacketandroid.utils.glideutils.GlideShowBigLoader;
import com.example.lx.wyredpacketandroid.utils.recycleviewutil.SpaceItemDecoration;
import com.example.lx.wyredpacketandroid.weizhuan.bean.CouponBean;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.weizhuan.http.CouponSelector;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks;
import com.example.lx.wyredpacketandroid.weizhuan.ui.dialog.ShareDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.ActivityHolder;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.ShareAppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import weizhuan.lib.okhttpsdk.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the form's own views and the password dialog's buttons, because
 * showPasswordDialog registers this fragment on them; onCheckedChanged here belongs only to
 * encryptionCheck, as couponCheck has its own listener.
 */
public class SendTabOneFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ImageAdapter.OnImageActionListener, SendContract.SendView{
    private EditText wordEdit, moneyEdit, numEdit;
    private ImageView extraIcon, doubtIcon;
    private CheckBox encryptionCheck;
    private RecyclerView recyclerView;//图片
    private RelativeLayout searchSiteLayout;//搜索地点view
    /**
     * encryptionText both shows the accepted password and is the source of the secret in
     * submitRedpacket; cancelButton and confirmButton are rebound each time showPasswordDialog
     * builds a new dialog.
     */
    private TextView moneyLabel, moneyUnitLabel, numLabel, numUnitLabel, extraLabel, rangeTypeText, rangeText, encryptionModifyText, encryptionText, cancelButton, confirmButton;
    private TextView sendButton;
    private Typeface dinTypeface;
    /**
     * The same list instance is handed to ImageAdapter and to the preview Banner, so adds and
     * removes here must be followed by imageAdapter.updateImages to keep the grid in step;
     * onActivityResult caps it at 9 entries.
     */
    private List<Uri> selectedImages;
    private Dialog passwordDialog;
    private PasswordView passwordInput;
    /**
     * Becomes true once 9 images are held and goes back to false after any delete; it is passed to
     * the adapter with every update, and while true onActivityResult keeps only the first picked
     * Uri.
     */
    private boolean imageLimitReached = false;
    /**
     * Sent as the packet type on every submit; nothing in this class changes it.
     */
    private String redpacketType = "3";
    /**
     * The default of "3" matches initData, which fills rangeText with the stored current city.
     */
    private String rangeType = "3";//1为地址，2为区域，3为城市
    /**
     * location is "longitude,latitude" and stays null if no stored position exists and no site was
     * chosen; an empty or null couponMoney means no coupon is chosen yet, which makes ticking
     * couponCheck open the selector instead.
     */
    private String location, remainMoney,couponMoney;
    /**
     * Created lazily by the first checkAndPay that has images; submitRedpacket, showRedpackCreated
     * and showMessage dismiss it.
     */
    private ProgressDialog payProgress;
    private ImageAdapter imageAdapter;
    private SendPresenterImpl sendPresenter;
    private CheckBox couponCheck;
    private RelativeLayout couponLayout;
    private TextView couponChangeText;
    private ShareDialog shareDialog;
    private LoadingDialog loadingDialog;
    /**
     * Replaced at the start of each uploadImages call, and its size is compared with
     * selectedImages to decide when every upload has finished.
     */
    private ArrayList<String> uploadedUrls;
    private HashMap<String, String> paramMap;
    private View rootView;
    /**
     * -1 means no coupon. It starts from the "coupon_id" argument, is overwritten by the selector
     * callback, and is reset to -1 after a successful coupon send.
     */
    private int couponId;
    /**
     * Set to true only in the paid branch of submitRedpacket; showRedpackCreated reads it to
     * decide whether the result holds payment order fields.
     */
    private boolean wxPayMode;
    private SendPackJsonEntity sendEntity;
    private CouponSelector couponManager;

    /**
     * Depends on initViews having already bound sendButton, couponLayout and rangeText and having
     * read couponId. It sets the button label, starts the coupon fetch, creates the presenter and
     * entity, formats the stored location and builds the image grid.
     */
    @Override
    protected void initData() {
        // A preset coupon shows the free-publish label and leaves the coupon row visible until the
        // selector callback decides. Without one, the paid label is shown and the row is hidden.
        if (couponId!=-1){
            sendButton.setText("免费发布");
        }else {
            sendButton.setText("塞钱进红包");
            couponLayout.setVisibility(View.GONE);
        }
        couponManager = CouponSelector.create(getActivity()).setSelectedId(couponId).setListener(new HttpCallbacks.CouponSelectListener() {
                    // With a coupon, the amount is forced to the coupon value and the count field
                    // is hidden behind a "随机" label; for bean.money 5, moneyEdit gets "5" and the
                    // checkbox reads "使用5元红包券". couponMoney is assigned before setChecked(true),
                    // so the checkbox listener takes its fill-in branch rather than reopening the
                    // selector.
                    @Override public void onSelected(String remain,CouponBean.CouponListBean bean) {
                        remainMoney = remain;
                        if (bean!=null){
                            couponMoney = "" + bean.money;
                            couponLayout.setVisibility(View.VISIBLE);
                            moneyEdit.setText(couponMoney);
                            numEdit.setVisibility(View.INVISIBLE);
                            numUnitLabel.setText("随机");
                            couponCheck.setText("使用" + couponMoney + "元红包券");
                            couponId = bean.id;
                            couponCheck.setChecked(true);
                        }else {
                            // No coupon was chosen, so the id is cleared and the row hidden;
                            // couponCheck keeps whatever checked state it had.
                            couponId = -1;
                            couponLayout.setVisibility(View.GONE);
                        }
                    }
                }).fetchCoupons(1, 1);
        sendPresenter = new SendPresenterImpl(this);
        sendEntity = new SendPackJsonEntity();
        paramMap=new HashMap<>();
        LatLng paint = UserPrefs.getInstance().getLocation();
        // Longitude comes first: a stored position of latitude 39.9 and longitude 116.4 gives
        // "116.4,39.9". The same order is used after a site search.
        if (paint != null) location = paint.longitude + "," + paint.latitude;
        rangeText.setText(UserPrefs.getInstance().getNowCity());
        initRecyclerView();
    }

    /**
     * Reads the coupon id (default -1, as written by newInstance), inflates the layout that
     * createView returns, subscribes to the "act_pay_success" action handled in onReceiveAction,
     * and applies the DIN font to the amount and count fields.
     */
    @Override
    protected void initViews(LayoutInflater inflater) {
        couponId = getArguments().getInt("coupon_id",-1);
        rootView = inflater.inflate(R.layout.send_rb_fragment, null);
        registerActions(new String[]{"act_pay_success"});
        dinTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DINMITTE.TTF");
        wordEdit = (EditText) rootView.findViewById(R.id.send_rb_edit_word);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.send_rb_add_img);
        moneyLabel = (TextView) rootView.findViewById(R.id.send_rb_edit_oa);
        moneyUnitLabel = (TextView) rootView.findViewById(R.id.send_rb_edit_ob);
        moneyEdit = (EditText) rootView.findViewById(R.id.send_rb_edit_money);
        moneyEdit.setTypeface(dinTypeface);
        numLabel = (TextView) rootView.findViewById(R.id.send_rb_edit_ma);
        numUnitLabel = (TextView) rootView.findViewById(R.id.send_rb_edit_mb);
        numEdit = (EditText) rootView.findViewById(R.id.send_rb_edit_much);
        numEdit.setTypeface(dinTypeface);
        extraLabel = (TextView) rootView.findViewById(R.id.send_rb_edit_pa);
        rangeTypeText = (TextView) rootView.findViewById(R.id.send_rb_range_type);
        extraIcon = (ImageView) rootView.findViewById(R.id.send_rb_edit_pb);
        searchSiteLayout = (RelativeLayout) rootView.findViewById(R.id.send_rb_search_site_layout);
        searchSiteLayout.setOnClickListener(this);
        rangeText = (TextView) rootView.findViewById(R.id.send_rb_range_tv);
        encryptionCheck = (CheckBox) rootView.findViewById(R.id.send_rb_check_encryption);
        encryptionCheck.setOnCheckedChangeListener(this);
        doubtIcon = (ImageView) rootView.findViewById(R.id.send_rb_checkbox_doubt);
        doubtIcon.setOnClickListener(this);
        encryptionModifyText = (TextView) rootView.findViewById(R.id.send_rb_encryption_modify);
        encryptionModifyText.setOnClickListener(this);
        encryptionText = (TextView) rootView.findViewById(R.id.send_rb_encryption_tv);
        sendButton = (TextView) rootView.findViewById(R.id.send_rb_money_bt);
        sendButton.setOnClickListener(this);
        couponLayout = (RelativeLayout) rootView.findViewById(R.id.iscoupon_rl);
        couponCheck = (CheckBox) rootView.findViewById(R.id.send_coupon_cb);
        couponChangeText = (TextView) rootView.findViewById(R.id.coupon_changel);
        couponChangeText.setOnClickListener(this);
        // When the box is ticked with a known coupon amount, the amount is filled and the count is
        // hidden. When it is ticked with no amount, the box unchecks itself and opens the
        // selector; the nested setChecked(false) re-enters this listener and runs the else branch
        // first, so the money is cleared and the paid label restored before show(). The return
        // then skips the free label.
        couponCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WatchdogLog.logMessage("onCheckedChanged:11111："+ isChecked);
                if (isChecked){
                    if(!TextUtils.isEmpty(couponMoney)){
                        moneyEdit.setText(couponMoney);
                        numEdit.setVisibility(View.INVISIBLE);
                        numUnitLabel.setText("随机");
                    }else{
                        WatchdogLog.logMessage("onCheckedChanged:11111");
                        if(couponManager!=null){
                            couponCheck.setChecked(false);
                            couponManager.show();
                            return;
                        }
                    }
                    sendButton.setText("免费发布");
                }else{
                    moneyEdit.setText("");
                    numEdit.setVisibility(View.VISIBLE);
                    numUnitLabel.setText("个");
                    sendButton.setText("塞钱进红包");
                }
            }
        });
    }

    @Override
    protected View createView() {
        return rootView;
    }

    /**
     * Builds a 3-column grid with SpaceItemDecoration(10,10). selectedImages is created here, so
     * onActivityResult, checkAndPay and the preview dialogs need initData to have run first. The
     * adapter gets this fragment both as its constructor argument and as its action listener.
     */
    private void initRecyclerView(){
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10,10));
        selectedImages = new ArrayList<>();
        imageAdapter = new ImageAdapter(getActivity(),this,selectedImages,imageLimitReached);
        imageAdapter.setListener(this);
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * Handles taps on the send button, the password dialog buttons, the modify link, the rule
     * icon, the site row and the coupon change link.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_rb_money_bt:
                checkAndPay();
                break;
            // A visible encryptionText means a password was already accepted, so cancelling keeps
            // it. Otherwise the checkbox is unticked so it cannot stay on without a password; that
            // untick runs onCheckedChanged, which hides the password views.
            case R.id.en_dialog_cancel:
                if(encryptionText.getVisibility()==View.VISIBLE){
                    passwordDialog.cancel();
                }else {
                    passwordDialog.cancel();
                    encryptionCheck.setChecked(false);
                }

                break;
            case R.id.en_dialog_confirm:
                // Only a 4-character entry is accepted; it is shown in encryptionText together
                // with the modify link, and any other length leaves the dialog open with a toast.
                if(passwordInput.getPassword().length()==4&&passwordInput.getPassword()!=null){
                    encryptionModifyText.setVisibility(View.VISIBLE);
                    encryptionText.setVisibility(View.VISIBLE);
                    encryptionText.setText(passwordInput.getPassword());
                    passwordDialog.cancel();
                }else {
                    ToastUtil.show("请输入密码");
                }

                break;
            case R.id.send_rb_encryption_modify:
                showPasswordDialog();
                break;
            // Shows the password rule dialog at full width with 40-pixel side padding; its only
            // button cancels it.
            case R.id.send_rb_checkbox_doubt:
                final Dialog dialog=new Dialog(getActivity(), R.style.CustomDialog);
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.rule_password_dialog,null);
                TextView quit=(TextView) view.findViewById(R.id.rule_password_bt);
                quit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.setContentView(view);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.getDecorView().setPadding(40, 0, 40, 0);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;   // 高度
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
            case R.id.send_rb_search_site_layout:
                // Request code 102 is matched in onActivityResult to read the chosen range type
                // and address.
                startActivityForResult(new Intent(getActivity(), SearchSiteActivity.class),102);
                break;
            case R.id.coupon_changel:
                if(couponManager!=null){
                    couponManager.show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Request code 101 carries a Matisse pick and 102 a SearchSiteActivity result; both are
     * ignored unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // At the limit, only the first returned Uri is added.
            if (imageLimitReached) selectedImages.add(Matisse.obtainResult(data).get(0));
            else{
                // Below the limit, picks are added until the list holds 9: with 7 held and 4
                // picked, the toast shows, 2 are added, the size reaches 9 and imageLimitReached
                // becomes true.
                if((selectedImages.size()+Matisse.obtainResult(data).size())>9){
                    ToastUtil.show("最多上传9张图片");
                }
                for(Uri uri:Matisse.obtainResult(data)){
                    if(selectedImages.size()<9){
                        selectedImages.add(uri);
                    }
                }
                if(selectedImages.size()>=9){
                    imageLimitReached=true;
                }
            }
            imageAdapter.updateImages(selectedImages,imageLimitReached);

        }
        // The returned type text is matched against the three range strings to set rangeType; a
        // type matching none of them keeps the previous rangeType, although rangeTypeText still
        // shows the new text.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            final String type = data.getStringExtra("type");
            final String addressJson = data.getStringExtra("address");
            Gson gson=new Gson();
            SearchAddressEntity searchAddressEntity = gson.fromJson(addressJson, SearchAddressEntity.class);
            if(type.equals(getResources().getString(R.string.search_range_one))){
                rangeType = "1";
            }else if(type.equals(getResources().getString(R.string.search_range_two))){
                rangeType = "2";
            }else if(type.equals(getResources().getString(R.string.search_range_three))){
                rangeType = "3";
            }
            rangeTypeText.setText(type);
            // The address JSON is parsed with Gson; when it parses, the range label shows the
            // address, area or city that fits rangeType, and location is rebuilt as
            // "longitude,latitude" from the point.
            if (searchAddressEntity!=null){
                if (rangeType.equals("1")){
                    rangeText.setText(searchAddressEntity.getAddress());
                }
                if (rangeType.equals("2")){
                    rangeText.setText(searchAddressEntity.getPointArea());
                }
                if (rangeType.equals("3")){
                    rangeText.setText(searchAddressEntity.getPointCity());
                }
                location=searchAddressEntity.getPoint().getLongitude()+","+searchAddressEntity.getPoint().getLatitude();
            }
        }


    }

    /**
     * Checks run in order and stop at the first failure: text, then amount, then the count, which
     * is checked only when no coupon is used because the count field is hidden then. A count of
     * "0" is refused. At least one image is required, and only then is the non-cancelable progress
     * dialog shown and the upload token requested, which leads to uploadImages.
     */
    private void checkAndPay() {
        if (TextUtils.isEmpty(wordEdit.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入文本内容", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入红包金额", Toast.LENGTH_SHORT).show();
        } else {
            final String num=numEdit.getText().toString().trim();
            if(!couponCheck.isChecked()){
                if(TextUtils.isEmpty(num)){
                    Toast.makeText(getActivity(), "请输入红包个数", Toast.LENGTH_SHORT).show();
                    return;
                }else if(num.equals("0")){
                    Toast.makeText(getActivity(), "红包个数需大于0", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(selectedImages!=null&&selectedImages.size()>0){
                if(payProgress==null){
                    payProgress = new ProgressDialog(getActivity());
                    payProgress.setMessage("正在上传图片...");
                    payProgress.setIndeterminate(true);
                    payProgress.setCancelable(false);
                }
                payProgress.show();
                sendPresenter.requestUploadToken();
            }else {
                ToastUtil.show("发广播红包最少上传一张图片");
            }

        }
    }
    /**
     * Runs with the token the presenter returns after requestUploadToken and passes it to every
     * BaseApp.uploadManager.put call. Each completed upload adds one URL, and submitRedpacket runs
     * only when the URL count equals the selected image count. A failed upload closes the progress
     * dialog with a toast, so submitting needs every image to succeed.
     */
    @Override
    public void uploadImages(String uploadToken) {
        // A new list for each attempt stops URLs from an earlier attempt counting toward this
        // one's completion.
        uploadedUrls=new ArrayList<>();
        if(selectedImages.size()>0){
            // The loop and the put calls run on a new thread; each Uri is turned into a file path
            // with UriPathUtils before being passed to BaseApp.uploadManager.put with no key.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for(Uri uri:selectedImages){
                        final String path=UriPathUtils.getPath(getActivity(),uri);
                        Logger.log("文件路径："+path);
                        BaseApp.uploadManager.put(path, null, uploadToken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if(info.isOK()){
                                            Logger.log("上传成功");
                                            try {
                                                Logger.log("图片地址：http://images.redpacket.example/"+res.getString("key"));
                                                // The stored URL is the base from BackendUrl.of plus
                                                // the "key" field of the response. If reading "key"
                                                // throws, nothing is added, so the count check below
                                                // cannot reach the image total from this callback.
                                                uploadedUrls.add(com.example.lx.wyredpacketandroid.utils.network.BackendUrl.of("http://images.redpacket.example/")+res.getString("key"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Checked after each success: with 3 images, the third
                                            // success makes the sizes equal and calls
                                            // submitRedpacket once.
                                            if(uploadedUrls.size()==selectedImages.size()){
                                                submitRedpacket();
                                            }
                                        }else {
                                            Logger.log("上传失败"+info.error);
                                            showMessage("上传失败"+info.error);
                                        }
                                    }
                                },null);
                    }
                }
            }).start();
        }else {
            // With an empty selection the entity is submitted directly with an empty URL list.
            submitRedpacket();
        }
    }

    private void submitRedpacket(){
        // A fresh entity per attempt, so secret, coupon_id and submitType never carry over.
        sendEntity = new SendPackJsonEntity();
        // The entity is filled from the current state of the form: user id, fixed type, text,
        // uploaded URLs, amount, count, location and rangeType.
        sendEntity.setUid(""+UserPrefs.getInstance().getUserId());
        sendEntity.setType(redpacketType);
        sendEntity.setContent(wordEdit.getText().toString());
        sendEntity.setImage(uploadedUrls);
        sendEntity.setMoney(moneyEdit.getText().toString());
        sendEntity.setNum(numEdit.getText().toString());
        sendEntity.setPoint(location);
        sendEntity.setPoint_type(rangeType);
        // The secret is sent only while the box is ticked, so a password left in encryptionText
        // after unticking is ignored.
        if(encryptionCheck.isChecked()){
            sendEntity.setSecret(encryptionText.getText().toString());
        }
        // The coupon id is sent only when the box is ticked and a real id is held.
        if(couponCheck.isChecked()&&couponId!=-1){
            sendEntity.setCoupon_id(couponId);
        }
        // A coupon send forces the count to "1" and leaves the progress dialog open until the
        // presenter answers. A paid send dismisses it first, sets wxPayMode and submitType 1, and
        // then sends, so the answer is treated as payment data.
        if(couponCheck.isChecked()){
            sendEntity.setNum("1");
            sendPresenter.sendRedpack(sendEntity);
        }else{
            payProgress.dismiss();
            sendEntity.setNum(numEdit.getText().toString());
            wxPayMode = true;
            sendEntity.setSubmitType(1);
            sendPresenter.sendRedpack(sendEntity);
        }
        WatchdogLog.logMessage("sssss:"+new Gson().toJson(sendEntity));
    }
    /**
     * Chooses one of three paths from the form state at answer time. A coupon send refreshes that
     * coupon in the selector, shows a toast and resets the coupon state. A paid send starts a
     * payment request. Any other send shows a toast and opens the share dialog.
     */
    @Override
    public void showRedpackCreated(final CreateRedpackEntity.DataBean bean) {
        payProgress.dismiss();
        if(couponCheck.isChecked()&&couponId!=-1){
            if(couponManager!=null) {
                couponManager.refreshItem(couponId);
            }
            AppUtil.showToast(activity, "发布成功");
            // Unticking runs the couponCheck listener, which clears the amount, shows the count
            // field again and restores the paid label; couponId and couponMoney are then cleared
            // so the next send is treated as paid.
            couponCheck.setChecked(false);
            couponId=-1;
            couponMoney = null;
            moneyEdit.setText("");
            WatchdogLog.logMessage("send_coupon_cb.isChecked():"+couponCheck.isChecked());
            WatchdogLog.logMessage("send_coupon_cb.isChecked()couponId:"+couponId);
            WatchdogLog.logMessage("send_coupon_cb.isChecked():"+couponMoney);
            showShareDialog(bean);
        }else if(wxPayMode){
            // The default share config is saved before payment. The order fields from the answer
            // (app id, partner id, prepay id, package, nonce, timestamp as a String, and sign) are
            // passed unchanged to sendPayRequest on a separate thread.
            ShareAppUtil.saveDefaultShareConfig(BaseApp.getInstance());
            WatchdogLog.logMessage("data："+bean.toString());
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    WeiXinUtil.Companion.getInstance().sendPayRequest(bean.getAppid(),
                            bean.getPartnerid(),
                            bean.getPrepayid(),
                            bean.getPackageX(),
                            bean.getNoncestr(),
                            String.valueOf(bean.getTimestamp()),
                            bean.getSign());
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else{
            AppUtil.showToast(activity, "发布成功");
            showShareDialog(bean);
        }
    }
    /**
     * Used both for presenter errors and for failed uploads; the progress dialog is closed only if
     * it is still showing, and then the text is shown as a toast.
     */
    @Override
    public void showMessage(String output) {
        if(payProgress.isShowing()){
            payProgress.dismiss();
        }
        ToastUtil.show(output);
    }
    /**
     * With share data, a ShareDialog opens on the current activity, and each of its callbacks
     * closes the loading dialog and the share dialog and opens MainActivity. Without share data,
     * MainActivity is opened and the host activity finishes at once.
     */
    private void showShareDialog(CreateRedpackEntity.DataBean bean){
        if(bean!=null&&bean.share!=null){
            WatchdogLog.logMessage("开始弹框分享");
            shareDialog = new ShareDialog(ActivityHolder.getInstance().getCurrentActivity(), bean.share, new WXShareListener() {

                @Override
                public void onStart() {
                    WatchdogLog.logMessage("分享onStart");
                    loadingDialog = LoadingDialog.getInstance(ActivityHolder.getInstance().getCurrentActivity());
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(SHARE_MEDIA share_media) {
                    WatchdogLog.logMessage("分享onSuccess:"+share_media);
                    if (loadingDialog != null&&loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // This dismiss fires the OnDismissListener set after show(), so the host
                    // activity also finishes on success even though this callback has no finish
                    // call of its own.
                    shareDialog.dismiss();
                    startActivity(new Intent(activity,
                            MainActivity.class));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    WatchdogLog.logMessage("分享onCancel:"+share_media);
                    if (loadingDialog != null&&loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    shareDialog.dismiss();
                    startActivity(new Intent(activity,
                            MainActivity.class));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, String error) {
                    WatchdogLog.logMessage("分享onError:"+share_media);
                    if (loadingDialog != null&&loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    shareDialog.dismiss();
                    startActivity(new Intent(activity,
                            MainActivity.class));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                // Acts only while the share dialog is still showing: it dismisses it, opens
                // MainActivity, finishes the host and shows a toast made from "返回" and the app
                // name.
                @Override
                public void onActStop() {
                    WatchdogLog.logMessage("分享onActStop");
                    if (loadingDialog!= null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (shareDialog!= null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                        startActivity(new Intent(activity,
                                MainActivity.class));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        AppUtil.showToast(BaseApp.getInstance(), "返回" + getString(R.string.app_name));
                    }
                }

            });
            shareDialog.show();
            // Set after show(), so any later dismissal from a callback or by the user finishes the
            // host activity when it is still attached.
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }else{
            WatchdogLog.logMessage("没有分享数据的哦，");
            startActivity(new Intent(activity,
                    MainActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onResumeExtra() {

    }

    /**
     * "act_pay_success" is the action registered in initViews; on receipt it is only logged.
     */
    @Override
    protected void onReceiveAction(Context context, Intent intent, String action) {
        super.onReceiveAction(context, intent, action);
        if (action.equals("act_pay_success")) {
            WatchdogLog.logMessage("收到支付成功的广播");
        }
    }

    /**
     * Ticking opens the password dialog. Unticking hides the password text and the modify link but
     * keeps their contents; submitRedpacket ignores that text while the box is unticked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            showPasswordDialog();
        }else {
            encryptionModifyText.setVisibility(View.GONE);
            encryptionText.setVisibility(View.GONE);
        }
    }

    /**
     * A new dialog and PasswordView are built on every call and replace the fields that onClick
     * reads. The dialog is non-cancelable, so only the cancel and confirm buttons close it.
     */
    private void showPasswordDialog() {
        passwordDialog = new Dialog(getActivity(), R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.redpacket_pass,null);
        passwordInput = (PasswordView) view.findViewById(R.id.en_dialog_edit);
        cancelButton = (TextView) view.findViewById(R.id.en_dialog_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.en_dialog_confirm);
        confirmButton.setOnClickListener(this);
        passwordDialog.setContentView(view);
        passwordDialog.setCancelable(false);
        passwordDialog.show();
    }

    /**
     * Opens a full-screen, non-cancelable preview of selectedImages starting at the tapped
     * position without autoplay; tapping a picture toggles the toolbar, and the back view stops
     * the banner and closes the dialog.
     */
    @Override
    public void onItemClick(int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.showImgDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_imag_dialog,null);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.show_imag_toolbar_dialog);
        final Banner banner = (Banner) view.findViewById(R.id.show_imag_banner_dialog);
        //设置图片加载器
        banner.setImageLoader(new GlideShowBigLoader())
                .setBannerStyle(2)
                .isAutoPlay(false)//设置是否自动轮播
                .setImages(selectedImages)//设置图片集合
                .setCurrentItem(position)
                .start();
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
            public void onClick(View v) {
                banner.stopAutoPlay();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;   // 高度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Confirming removes the image at the pressed position and clears imageLimitReached, since the
     * list then holds fewer than 9; the adapter is refreshed with both values before the dialog
     * closes.
     */
    @Override
    public void onItemLongClick(final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.deleter_imag_dialog, null);
        TextView quit = (TextView) view.findViewById(R.id.deleter_imag_cancel);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.deleter_imag_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View v) {
                selectedImages.remove(position);
                imageLimitReached=false;
                imageAdapter.updateImages(selectedImages,imageLimitReached);
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Stores the coupon id under "coupon_id", the key initViews reads; pass -1 to start without a
     * preset coupon.
     */
    public static SendTabOneFragment newInstance(int couponId){
        SendTabOneFragment fragment=new SendTabOneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("coupon_id", couponId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dismisses the coupon selector if it was created and drops the share and loading dialog
     * references.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if(couponManager!=null){
            couponManager.dismiss();
        }
        if (shareDialog!= null) {
            shareDialog = null;
        }
        if (loadingDialog!= null) {
            loadingDialog = null;
        }
    }
}

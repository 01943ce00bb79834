/*
 * Shows either the customer service page or the feedback page, chosen by the feedType extra.
 * initData sets the title and tip texts for that mode and loads the image whose URL
 * UserPrefs.getKefu returns. Callers open it through start(), which puts the extra in the intent.
 * The back button only finishes the activity.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;

public class ServiceOrFeedBackActivity extends BaseActivity{
    private ImageView backButton,imageView;
    private TextView titleText,tipText;
    /**
     * Read by initData from the "feedType" extra that start() puts in the intent, so a screen the
     * system restores keeps its mode; a launch without the extra gets 0.
     */
    private int feedType;//0:客服，1:投诉建议
    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_or_feed_back;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initData() {
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        // PersonalActivity passes 1 for its feedback entry, so the else branch applies there and 0
        // for its service entry.
        feedType = getIntent().getIntExtra("feedType", 0);
        if(feedType == 0){
            titleText.setText(getResources().getString(R.string.service_title));
            tipText.setText(getResources().getString(R.string.service_tip));
        }else{
            titleText.setText(getResources().getString(R.string.feed_back_title));
            tipText.setText(getResources().getString(R.string.feed_back_tip));
        }
        // Both modes load the same image. The memory cache stays enabled while
        // DiskCacheStrategy.NONE writes nothing to disk, so after the process restarts the image
        // is fetched again.
        Glide.with(this)
                .load(UserPrefs.getInstance().getKefu())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    @Override
    protected void initViews() {
        titleText = (TextView)findViewById(R.id.sorf_title);
        tipText = (TextView)findViewById(R.id.sorf_tip_title);
        backButton = (ImageView)findViewById(R.id.sorf_back);
        imageView = (ImageView)findViewById(R.id.sorf_img);
        // The listener is set here, so backButton must be found first; it only finishes this
        // screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * feedType selects the texts: 0 for service, anything else for feedback.
     */
    public static void start(Context context, int feedType) {
        context.startActivity(new Intent(context, ServiceOrFeedBackActivity.class).putExtra("feedType", feedType));
    }
}

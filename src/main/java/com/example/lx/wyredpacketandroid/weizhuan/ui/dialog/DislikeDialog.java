/*
 * Shows a full-screen, lightly dimmed dialog whose content is placed relative to an anchor view
 * passed in by the caller. The constructor sets the layout and sizes the window. initViews then
 * finds the views and makes a tap on the root dismiss the dialog. It reads the anchor's on-screen
 * position and hands its y coordinate to adjustPosition, which picks a branch by comparing that y
 * with half the screen height.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.ViewUtils;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

public class DislikeDialog extends Dialog {

    /**
     * anchorView is the caller's view whose screen position drives the layout; offrestView is the
     * view from the dialog layout that adjustPosition moves.
     */
    private View anchorView,offrestView;
    private RelativeLayout rootLayout;


    public DislikeDialog(@NonNull Context context, View anchorView) {
        super(context,R.style.dialog_custom);

        setContentView(R.layout.zzzz_wz_dialog_dislike);

        this.anchorView = anchorView;

        // The window is stretched to the full screen width and height, centred, and given a 0.3
        // dim behind it; nothing is resized when getWindow returns null.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = AppUtil.getScreenWidth(context);
            params.height = AppUtil.getScreenHeight(context);

            params.gravity = Gravity.CENTER;

            params.dimAmount = 0.3f;

            dialogWindow.setAttributes(params);
        }

        // initViews must run after setContentView and after anchorView is stored, because it looks
        // up views from the layout and reads the anchor's position.
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        offrestView = findViewById(R.id.offrest_view);
        // Only the root layout gets a click listener, and any tap on it closes the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        int[] location = new int[2];
        // getLocationOnScreen fills location with x then y in screen pixels; only y is used for
        // positioning, and x is just logged.
        anchorView.getLocationOnScreen(location);

        WatchdogLog.logMessage("不喜欢的控件的x坐标:" + location[0]);
        WatchdogLog.logMessage("不喜欢的控件的y坐标:" + location[1]);
        WatchdogLog.logMessage("不喜欢的控件的root——height:" + ViewUtils.getViewHeight(rootLayout));

        adjustPosition(offrestView,location[1]);
    }

    /**
     * Does nothing when the view has no layout params yet; the copied MarginLayoutParams are read
     * only for their left and right margins in the log.
     */
    public void adjustPosition(View dislikeImg , int y) {

        ViewGroup.MarginLayoutParams dislikeImgParams = null;

        if (dislikeImg.getLayoutParams() != null) {

            dislikeImgParams = new ViewGroup.MarginLayoutParams(dislikeImg.getLayoutParams());

            // Example: a 1920-pixel-tall screen gives 960, so an anchor at y=1200 takes the lower
            // branch and one at y=400 takes the upper branch.
            int halfYScreenHeight = (int) (AppUtil.getScreenHeight(getContext()) * 0.5f);
            int rootHeight = ViewUtils.getViewHeight(rootLayout);
            int dislipViewHeight = ViewUtils.getViewHeight(dislikeImg);

            // For anchors in the lower half, the bounds built from y minus the root and view
            // heights are only written to the log; the view itself is left unchanged.
            if (y > halfYScreenHeight) {

                WatchdogLog.logMessage("不喜欢xia方left:" + dislikeImgParams.leftMargin);
                WatchdogLog.logMessage("不喜欢xia方top:" + (y - rootHeight - dislipViewHeight));
                WatchdogLog.logMessage("不喜欢xia方right:" + dislikeImgParams.rightMargin);
                WatchdogLog.logMessage("不喜欢xia方bottom:" + (y - dislipViewHeight));

            } else {

                WatchdogLog.logMessage("不喜欢上方left:" + dislikeImgParams.leftMargin);
                WatchdogLog.logMessage("不喜欢上方top:" + y);
                WatchdogLog.logMessage("不喜欢上方right:" + dislikeImgParams.rightMargin);
                WatchdogLog.logMessage("不喜欢上方bottom:" + (y + rootHeight));

                // setBottom changes the view's bottom edge directly, bypassing layout params; with
                // y=400 and a root height of 300 the bottom becomes 700.
                dislikeImg.setBottom(y + rootHeight);
            }

        }

    }
}

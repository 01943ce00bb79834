/*
 * RecyclerView decoration that adds a fixed gap around each item, with layoutType choosing which
 * sides get it.
 */
package com.example.lx.wyredpacketandroid.utils.recycleviewutil;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, written into the offset rect.
     */
    private int space;
    // 布局类型：10、20、30，决定在哪些边留出间距
    private int layoutType;
    
    public SpaceItemDecoration(int space,int type) {
        super();
        this.space = space;
        this.layoutType=type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Type 10 pads the bottom, left and right. With space 8 the offsets for left, top, right
        // and bottom are 8, 0, 8, 8. Any type other than 10, 20 or 30 keeps the offsets set by
        // super.
        if(layoutType==10){
            outRect.bottom = space;
            outRect.left = space;
            outRect.right=space;
        }else if(layoutType==20){
            // Only adapter position 0 gets no left gap, so items are separated from each other
            // without a leading gap.
            if(parent.getChildAdapterPosition(view) != 0){
                outRect.left = space;
            }
        }else if(layoutType==30){
            outRect.bottom = space;
            outRect.left = space;
        }
    }
}

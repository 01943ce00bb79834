package com.example.lx.wyredpacketandroid.utils.customview;

import android.content.Context;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class ChartMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private final TextView tipText;
    private MPPointF offset;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tipText = (TextView) findViewById(R.id.chart_tip_item);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tipText.setTextColor(getResources().getColor(R.color.colorWhite));
        // Shows e.getY() prefixed with the yuan sign; the text color is set again on every refresh.
        tipText.setText("¥"+e.getY()+"");
        super.refreshContent(e, highlight);

    }

    @Override
    public MPPointF getOffset() {
        // Cached after the first call, so the size at that moment sticks. A 100x40 view gives
        // MPPointF(-50, -40); before layout both sizes are 0.
        if (offset == null) {
            offset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return offset;
    }


}

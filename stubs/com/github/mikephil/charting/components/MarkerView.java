/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * A marker made from a layout: it holds the inflated layout, sizes itself to it and draws itself at the picked
 * entry, moved by its offset.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker
{
    private final MPPointF offset = new MPPointF();

    public MarkerView(Context context, int layoutResource)
    {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        measureAndLayout();
    }

    /** Subclasses set their texts, then call super to size the marker to them */
    @Override
    public void refreshContent(Entry e, Highlight highlight)
    {
        measureAndLayout();
    }

    public MPPointF getOffset()
    {
        return offset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY)
    {
        // The plain offset is used here; the library asks getOffsetForDrawingAtPoint, which can
        // shift the marker to keep it inside the chart.
        MPPointF drawOffset = getOffset();
        int saveId = canvas.save();
        canvas.translate(posX + drawOffset.x, posY + drawOffset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout()
    {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}

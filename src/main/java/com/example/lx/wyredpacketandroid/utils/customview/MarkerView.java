package com.example.lx.wyredpacketandroid.utils.customview;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout implements IMarker {

    private WeakReference<Chart> weakChart; // 图表的弱引用
    private MPPointF offset = new MPPointF(); // 偏移量
    private MPPointF drawOffset = new MPPointF(); // 调整的偏移量

    protected MarkerView() {
        super(null);
    }


    private void setupLayoutResource(int layoutResource) {
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    public void setOffset(MPPointF offset) {
        this.offset = offset;
        if (this.offset == null) {
            this.offset = new MPPointF();
        }
    }
    public MPPointF getOffset() {

        return offset;
    }


    public MPPointF getOffsetRight() {
        return offset;
    }

    public void setChartView(Chart chart) {
        weakChart = new WeakReference<Chart>(chart);
    }


    public Chart getChartView() {
        return weakChart == null ? null : weakChart.get();
    }


    /**
     * Returns drawOffset with the offset to draw at. It is clamped so the marker does not cross the
     * left or top edge, nor the chart's bottom when a chart is attached. Example: posY 10 with
     * offset.y -40 gives drawOffset.y -10, so the marker starts at y 0.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

        MPPointF offset = getOffset();

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        drawOffset.x = offset.x;
        if (chart != null) {

            // When the marker would run past the chart's right edge, getOffsetRight() supplies the
            // horizontal offset instead.
            if (width + posX + drawOffset.x > chart.getWidth()) {
                offset = getOffsetRight();
                drawOffset.x = offset.x;
            }
        }


        drawOffset.y = offset.y;
        if (drawOffset.x + posX < 0) {
            drawOffset.x = -posX;
        }

        // The top clamp wins over the bottom one. With chart height 200, posY 180, height 40 and
        // offset.y 0, drawOffset.y becomes -20.
        if (drawOffset.y + posY < 0) {
            drawOffset.y = -posY;
        } else if (chart != null && posY + height + drawOffset.y > chart.getHeight()) {
            drawOffset.y = chart.getHeight() - posY - height;
        }

        return drawOffset;
    }

    /**
     * Measured UNSPECIFIED so the marker takes its content size. It is laid out at 0,0 and moved
     * into place by the canvas translation when drawn.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // 重新测量
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // 配置该视图的布局
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * save/restore keeps the translation from affecting whatever the chart draws after the marker.
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        // 获取偏移量
       MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);

        // 保存画布
        int saveId = canvas.save();

        // 平移到标记的绘制位置
        canvas.translate(posX + offset.x, posY + offset.y);

        // 绘制微件
        draw(canvas);

        // 恢复画布
        canvas.restoreToCount(saveId);
    }
}

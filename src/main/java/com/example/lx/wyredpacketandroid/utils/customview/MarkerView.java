package com.example.lx.wyredpacketandroid.utils.customview;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.d;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.f.e;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout implements d {

    private WeakReference<Chart> c; // 图表的弱引用
    private e a = new e();           // 偏移量
    private e b = new e();           // 调整的偏移量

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

    public void setOffset(e offset) {
        this.a = offset;
        if (this.a == null) {
            this.a = new e();
        }
    }
    public e getOffset() {

        return a;
    }


    public e getOffsetRight() {
        return a;
    }

    public void setChartView(Chart chart) {
        c = new WeakReference<Chart>(chart);
    }


    public Chart getChartView() {
        return c == null ? null : c.get();
    }


    /**
     * Returns b with the offset to draw at. It is clamped so the marker does not cross the left or
     * top edge, nor the chart's bottom when a chart is attached. Example: posY 10 with offset.b
     * -40 gives b.b -10, so the marker starts at y 0.
     */
    public e a(float posX, float posY) {

        e offset = getOffset();

        Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        b.a = offset.a;
        if (chart != null) {

            // When the marker would run past the chart's right edge, getOffsetRight() supplies the
            // horizontal offset instead.
            if (width + posX + b.a > chart.getWidth()) {
                offset = getOffsetRight();
                b.a = offset.a;
            }
        }


        b.b = offset.b;
        if (b.a + posX < 0) {
            b.a = -posX;
        }

        // The top clamp wins over the bottom one. With chart height 200, posY 180, height 40 and
        // offset.b 0, b.b becomes -20.
        if (b.b + posY < 0) {
            b.b = -posY;
        } else if (chart != null && posY + height + b.b > chart.getHeight()) {
            b.b = chart.getHeight() - posY - height;
        }

        return b;
    }

    /**
     * Measured UNSPECIFIED so the marker takes its content size. It is laid out at 0,0 and moved
     * into place by the canvas translation when drawn.
     */
    @Override
    public void a(Entry e, com.github.mikephil.charting.c.d highlight) {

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
    public void a(Canvas canvas, float posX, float posY) {

        // 获取偏移量
       e offset = a(posX, posY);

        // 保存画布
        int saveId = canvas.save();

        // 平移到标记的绘制位置
        canvas.translate(posX + offset.a, posY + offset.b);

        // 绘制微件
        draw(canvas);

        // 恢复画布
        canvas.restoreToCount(saveId);
    }
}

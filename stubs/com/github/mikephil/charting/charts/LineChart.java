/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which the registry does not serve.
 * A plain line drawing of the entries: grid, axis lines and labels as the axes ask, the line with its fill, dots
 * and value labels, the legend, and the marker over the entry a tap picked (a second tap on it clears it).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends Chart
{
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private IMarker marker;
    private Entry highlighted;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineChart(Context context)
    {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public XAxis getXAxis()
    {
        return xAxis;
    }

    public YAxis getAxisLeft()
    {
        return axisLeft;
    }

    public YAxis getAxisRight()
    {
        return axisRight;
    }

    public Legend getLegend()
    {
        return legend;
    }

    public void setMarker(IMarker marker)
    {
        this.marker = marker;
    }

    /** Takes the data and the value range it spans, with a tenth of the height spare above and below. */
    public void setData(LineData data)
    {
        this.data = data;
        highlighted = null;
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        // Null data throws here, while MPAndroidChart accepts null and shows its no-data text.
        for (LineDataSet set : data.getDataSets())
        {
            for (Entry entry : set.getEntries())
            {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax)
        {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        if (xMin == xMax)
        {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        if (yMin == yMax)
        {
            yMin -= 1;
            yMax += 1;
        }
        float spare = (yMax - yMin) / 10;
        yMin -= spare;
        yMax += spare;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The view's own click handling goes on as usual.
        super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && data != null)
        {
            Entry nearest = null;
            for (LineDataSet set : data.getDataSets())
            {
                for (Entry entry : set.getEntries())
                {
                    // Only the horizontal distance picks the entry, across all sets and with no
                    // limit; MPAndroidChart also weighs the vertical distance and ignores taps too
                    // far from any value.
                    if (nearest == null || Math.abs(toX(entry.getX()) - event.getX()) < Math.abs(toX(nearest.getX()) - event.getX()))
                    {
                        nearest = entry;
                    }
                }
            }
            highlighted = nearest == highlighted ? null : nearest;
            if (highlighted != null && marker != null)
            {
                marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (data == null)
        {
            // MPAndroidChart draws its no-data text here instead of leaving the view blank.
            return;
        }
        float lineSpace = 1.5f * paint.getTextSize();
        float margin = 10 * density;
        boolean legendShown = legend.isEnabled() && hasLabel();
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelSpace = xAxis.isDrawLabels() ? lineSpace : 0;
        RectF content = viewPortHandler.getContentRect();
        content.set(margin, margin + lineSpace + (labelsOnTop ? xLabelSpace : 0), getWidth() - margin,
                getHeight() - margin - (labelsOnTop ? 0 : xLabelSpace) - (legendShown ? lineSpace : 0));

        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas, labelsOnTop);
        List<LineDataSet> sets = data.getDataSets();
        for (int index = 0; index < sets.size(); index++)
        {
            drawDataSet(canvas, sets.get(index), index);
        }
        if (legendShown)
        {
            float x = content.left;
            for (LineDataSet set : sets)
            {
                if (set.getLabel() != null)
                {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    canvas.drawRect(x, getHeight() - margin - paint.getTextSize(), x + paint.getTextSize(), getHeight() - margin, paint);
                    x += 1.5f * paint.getTextSize();
                    paint.setColor(0xFF000000);
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(set.getLabel(), x, getHeight() - margin, paint);
                    x += paint.measureText(set.getLabel()) + paint.getTextSize();
                }
            }
        }
        if (marker != null && highlighted != null)
        {
            marker.draw(canvas, toX(highlighted.getX()), toY(highlighted.getY()));
        }
    }

    private boolean hasLabel()
    {
        for (LineDataSet set : data.getDataSets())
        {
            if (set.getLabel() != null)
            {
                return true;
            }
        }
        return false;
    }

    /** Grid lines across the data and labels at the values they mark, then the axis line at its side. */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean left)
    {
        RectF content = viewPortHandler.getContentRect();
        int count = Math.max(2, axis.getLabelCount());
        for (int index = 0; index < count; index++)
        {
            // Labels split the range into equal steps from its lowest value, e.g. 0 to 10 with 3
            // labels gives 0, 5 and 10; MPAndroidChart rounds the step to a readable interval
            // unless the count is forced.
            float y = content.bottom - index * content.height() / (count - 1);
            if (axis.isDrawGridLines())
            {
                strokePaint(0xFFBDBDBD, 1);
                paint.setPathEffect(axis.getGridDashEffect(density));
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setPathEffect(null);
            }
            if (axis.isDrawLabels())
            {
                // Labels are drawn inside the content at its edge, while MPAndroidChart by default
                // places them outside the chart.
                textPaint(axis.getTextColor(), left ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(axis.getFormattedLabel(yMin + index * (yMax - yMin) / (count - 1)),
                        left ? content.left + 2 * density : content.right - 2 * density, y - 2 * density, paint);
            }
        }
        if (axis.isDrawAxisLine())
        {
            strokePaint(0xFF808080, 1);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    /** Labels asked of the axis one by one from left to right, grid lines at them, and the axis line. */
    private void drawXAxis(Canvas canvas, boolean onTop)
    {
        RectF content = viewPortHandler.getContentRect();
        float edge = onTop ? content.top : content.bottom;
        int count = Math.max(1, xAxis.getLabelCount());
        for (int index = 0; index < count; index++)
        {
            // X labels are also evenly split values, not the rounded intervals MPAndroidChart
            // picks.
            float value = count == 1 ? xMin : xMin + index * (xMax - xMin) / (count - 1);
            float x = toX(value);
            if (xAxis.isDrawGridLines())
            {
                strokePaint(0xFFBDBDBD, 1);
                paint.setPathEffect(xAxis.getGridDashEffect(density));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                paint.setPathEffect(null);
            }
            if (xAxis.isDrawLabels())
            {
                textPaint(xAxis.getTextColor(), Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(value), x, onTop ? edge - 4 * density : edge + paint.getTextSize() + 4 * density, paint);
            }
        }
        if (xAxis.isDrawAxisLine())
        {
            strokePaint(0xFF808080, 1);
            canvas.drawLine(content.left, edge, content.right, edge, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index)
    {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty())
        {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        Path line = new Path();
        for (int position = 0; position < entries.size(); position++)
        {
            Entry entry = entries.get(position);
            if (position == 0)
            {
                line.moveTo(toX(entry.getX()), toY(entry.getY()));
            }
            else
            {
                line.lineTo(toX(entry.getX()), toY(entry.getY()));
            }
        }
        if (set.isDrawFilled())
        {
            Path fill = new Path(line);
            fill.lineTo(toX(entries.get(entries.size() - 1).getX()), content.bottom);
            fill.lineTo(toX(entries.get(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null)
            {
                int saveId = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saveId);
            }
            else
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        strokePaint(set.getColor(), set.getLineWidth());
        canvas.drawPath(line, paint);

        IValueFormatter formatter = set.getValueFormatter();
        for (Entry entry : entries)
        {
            float x = toX(entry.getX());
            float y = toY(entry.getY());
            if (set.getCircleRadius() > 0)
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
            }
            // With no formatter set, the raw float text is drawn, e.g. "12.0"; MPAndroidChart
            // falls back to its default formatter, with decimals fitted to the data.
            String text = formatter != null ? formatter.getFormattedValue(entry.getY(), entry, index, viewPortHandler) : String.valueOf(entry.getY());
            if (!text.isEmpty())
            {
                textPaint(0xFF000000, Paint.Align.CENTER);
                canvas.drawText(text, x, y - 5 * density, paint);
            }
        }
    }

    private void strokePaint(int color, float widthDp)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
    }

    private void textPaint(int color, Paint.Align align)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    private float toX(float x)
    {
        RectF content = viewPortHandler.getContentRect();
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toY(float y)
    {
        RectF content = viewPortHandler.getContentRect();
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }
}

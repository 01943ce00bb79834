/*
 * Stand-in for the maker's weizhuan.lib.refresh.pullui library (not served), a pull-to-refresh layout.
 * The pull-to-refresh layout with the classic header: a line telling the state and when the list was last
 * refreshed, kept per owner (the last-update-time object's class) in shared preferences.
 */
package weizhuan.lib.refresh.pullui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicFrameLayout extends PtrFrameLayout
{
    private final TextView header;
    private final SharedPreferences updateTimes;
    private String updateTimeKey;

    public PtrClassicFrameLayout(Context context)
    {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        updateTimes = context.getSharedPreferences("ptr_classic_last_update", Context.MODE_PRIVATE);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xFF666666);
        setHeaderView(header);
    }

    /** The owner whose last refresh time the header shows and keeps. */
    public void setLastUpdateTimeRelateObject(Object owner)
    {
        updateTimeKey = owner.getClass().getName();
        onHeaderUpdate(false, false);
    }

    @Override
    public void refreshComplete()
    {
        if (updateTimeKey != null)
        {
            updateTimes.edit().putLong(updateTimeKey, System.currentTimeMillis()).apply();
        }
        super.refreshComplete();
    }

    @Override
    protected void onHeaderUpdate(boolean refreshing, boolean pastHeader)
    {
        String state = refreshing ? "正在刷新..." : pastHeader ? "松开刷新" : "下拉刷新";
        long time = updateTimeKey == null ? 0 : updateTimes.getLong(updateTimeKey, 0);
        header.setText(time == 0 ? state : state + "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
    }
}

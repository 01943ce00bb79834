/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry does not serve.
 * A title that shows its text in the normal colour, or in the selected colour while its page is selected.
 * Subclasses may override onSelected/onDeselected and call super.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView
{
    private int normalColor;
    private int selectedColor;
    private boolean chosen;

    public ColorTransitionPagerTitleView(Context context)
    {
        super(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor)
    {
        this.normalColor = normalColor;
        if (!chosen)
        {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor)
    {
        this.selectedColor = selectedColor;
        if (chosen)
        {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount)
    {
        chosen = true;
        // The colour switches at once; MagicIndicator's version fades between the two colours as
        // the page is swiped.
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount)
    {
        chosen = false;
        setTextColor(normalColor);
    }
}

/*
 * Shows a ViewPager of images that can turn pages on its own and can show a "current/total" label.
 * Callers set the loader, style, autoplay flag, images and start page through the chained setters,
 * then call start(). start() builds one ImageView per image, installs the adapter, opens the start
 * page and schedules playTask, and playTask, the page listener and the adapter all read the same
 * imageViews list. stopAutoPlay, or detaching from the window, cancels the pending task.
 */
package com.example.lx.wyredpacketandroid.utils.customview.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.utils.customview.banner.listener.OnBannerListener;
import com.example.lx.wyredpacketandroid.utils.customview.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 逐页显示图片，可自动轮播，可显示"当前页/总页数"
 */
public class Banner extends FrameLayout
{
    /**
     * Banner style that shows "current/total" at the bottom right.
     */
    public static final int NUM_INDICATOR = 2;

    /**
     * Milliseconds between automatic page turns; it is also the wait before the first turn after
     * start().
     */
    private static final long PLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private final TextView numIndicator;
    /**
     * One view per image, built in start() and handed out by index by the adapter; its size is the
     * page count.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Raw image sources, passed unchanged to ImageLoader.displayImage; never null, because
     * setImages swaps null for an empty list.
     */
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle;
    private boolean autoPlay = true;
    /**
     * The requested first page; start() clamps it into the page range.
     */
    private int startItem;

    /**
     * Moves to the next page, back to the first after the last, every PLAY_DELAY.
     */
    private final Runnable playTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (imageViews.size() > 1)
            {
                // The modulo wraps past the last page: with 3 pages, page 2 goes to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                // Reposting from inside run keeps the loop going; with one page or none it is not
                // reposted, and play stops.
                postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public Banner(Context context)
    {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setBackgroundColor(Color.parseColor("#80000000"));
        int padding = (int) (8 * density);
        // 8dp of side padding and half that at top and bottom; at density 2 that is 16 px and 8
        // px.
        numIndicator.setPadding(padding, padding / 2, padding, padding / 2);
        numIndicator.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        addView(numIndicator, params);

        // Keeps the label in step with manual swipes and automatic turns alike.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                showIndicator(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader)
    {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle)
    {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay)
    {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setImages(List<?> images)
    {
        this.images = images == null ? new ArrayList<>() : images;
        return this;
    }

    /**
     * The page start() opens at.
     */
    public Banner setCurrentItem(int item)
    {
        this.startItem = item;
        return this;
    }

    public void setOnBannerListener(OnBannerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Builds one page per image through the image loader and opens at the page given to
     * setCurrentItem.
     */
    public Banner start()
    {
        // Cancels any pending play task first, so calling start() again does not leave two loops
        // posting in parallel.
        stopAutoPlay();
        imageViews.clear();
        for (int i = 0; i < images.size(); i++)
        {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A final copy of the index, so each click listener reports its own page.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.OnBannerClick(position);
                    }
                }
            });
            // Without a loader the page is still added, but it stays blank.
            if (imageLoader != null)
            {
                imageLoader.displayImage(getContext(), images.get(i), imageView);
            }
            imageViews.add(imageView);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        // Clamps startItem into 0..size-1: with 3 pages, 5 becomes 2; with no pages, min gives -1
        // and max raises it to 0.
        int current = Math.max(0, Math.min(startItem, imageViews.size() - 1));
        viewPager.setCurrentItem(current, false);
        // Called directly because onPageSelected does not fire when the pager stays on the page it
        // already shows, such as page 0 right after setAdapter.
        showIndicator(current);
        if (autoPlay)
        {
            postDelayed(playTask, PLAY_DELAY);
        }
        return this;
    }

    public void stopAutoPlay()
    {
        removeCallbacks(playTask);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancels the pending turn so the task stops reposting once the view leaves the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void showIndicator(int position)
    {
        // The label is shown only for NUM_INDICATOR with at least one page; the text is 1-based,
        // so position 0 of 3 reads "1/3".
        boolean shown = bannerStyle == NUM_INDICATOR && !imageViews.isEmpty();
        numIndicator.setVisibility(shown ? VISIBLE : GONE);
        numIndicator.setText((position + 1) + "/" + imageViews.size());
    }

    private class BannerPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView imageView = imageViews.get(position);
            // The same ImageView instance is reused whenever its page comes back; this works
            // because destroyItem removes it from the container first.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }
}

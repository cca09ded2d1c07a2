// Stand-in for youth Banner 1.4.x Banner: shows its images one at a time through the given ImageLoader, turns to the next every delayTime ms while auto-play runs, and reports taps to its OnBannerListener. Pages turn only by auto-play (no swipe, as setViewPagerIsScroll(false) asks) and no indicator is drawn (style 0, NOT_INDICATOR).
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private ImageLoaderInterface imageLoader;
    private List<?> images = new ArrayList<>();
    private int delayTime = 2000;
    private int current;
    private View imageView;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (imageView != null && images.size() > 1) {
                show((current + 1) % images.size());
                if (pageListener != null) {
                    // Only page selection is reported; the real Banner also forwards its
                    // ViewPager's scroll and scroll-state events to this listener.
                    pageListener.onPageSelected(current);
                }
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerListener != null && !images.isEmpty()) {
                    bannerListener.OnBannerClick(current);
                }
            }
        });
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    /**
     * The style is ignored, so no indicator is drawn whatever value is passed; the real Banner
     * draws the indicator the style names.
     */
    public void setBannerStyle(int bannerStyle) {
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setViewPagerIsScroll(boolean viewPagerIsScroll) {
    }

    public void setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void start() {
        removeAllViews();
        imageView = imageLoader.createImageView(getContext());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!images.isEmpty()) {
            show(0);
        }
        startAutoPlay();
    }

    private void show(int position) {
        current = position;
        imageLoader.displayImage(getContext(), images.get(position), imageView);
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }
}

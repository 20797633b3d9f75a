/*
 * Shows banner pictures as the pages of a pager backed by the banners list. getBannerFromServer
 * fetches the list, moves to the main thread, replaces the list's contents and notifies the
 * adapter; because getItemPosition answers POSITION_NONE, every page is then rebuilt from the new
 * list. Each page is an ImageView made in instantiateItem, filled through ImageLoader and removed
 * again in destroyItem.
 */
package com.yy.android.tutor.common.views.homebanner;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.models.ADInfo;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The home page's banners (GET /api/v2/banner): one picture a page; a tapped picture carries its
 * ADInfo in the tag R.id.indexTag and goes to the item click listener.
 */
public class HomeBanner extends ViewPager {
    private static final String TAG = "TApp:HomeBanner";
    /**
     * The adapter reads this list directly; it changes only in getBannerFromServer's main-thread
     * subscriber, which always follows with notifyDataSetChanged, and a null reply leaves zero
     * pages.
     */
    private final List<ADInfo> banners = new ArrayList<ADInfo>();
    private View.OnClickListener itemClickListener;

    public HomeBanner(Context context) {
        this(context, null);
    }

    public HomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView item = new ImageView(getContext());
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setTag(R.id.indexTag, banners.get(position));
                // The listener is read when a page is built, so a listener set later reaches only
                // pages built after that.
                item.setOnClickListener(itemClickListener);
                ImageLoader.load(getContext(), banners.get(position).getImg(), item);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild each page on every
                // notifyDataSetChanged, so no kept page shows a banner that has moved to another
                // position.
                return POSITION_NONE;
            }
        });
    }

    /** The banner's pictures are 750x300: its height on a screen as wide as this one. */
    public static int getBannerHeight() {
        // Multiplying before dividing keeps precision: a 1080-pixel-wide display gives 1080 * 300
        // / 750 = 432. The system resources give the whole display's width, not this view's width.
        return Resources.getSystem().getDisplayMetrics().widthPixels * 300 / 750;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void getBannerFromServer() {
        UserManager.INSTANCE().getHomeBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ADInfo>>() {
                    @Override
                    public void call(List<ADInfo> list) {
                        Logger.info(TAG, "banners: " + (list == null ? 0 : list.size()));
                        banners.clear();
                        if (list != null) {
                            banners.addAll(list);
                        }
                        getAdapter().notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the list and the shown pages stay as they were.
                        Logger.error(TAG, "get banner failed", throwable);
                    }
                });
    }
}

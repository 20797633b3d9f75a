/*
 * Shows a scrolling list with a banner row first and then one row per date group of lessons, so
 * adapter position p maps to group p - 1. Groups with no lessons get a plain date row. Other
 * groups get a row whose container is filled with lesson card views. Those card views come from a
 * shared pool that onViewRecycled refills and onBindViewHolder draws from. The banner's view
 * holder loads its content when it is created and turns banner clicks into either an external view
 * intent or an in-app browser page; refreshBanner reloads the latest banner.
 */
package com.yy.android.tutor.biz.views.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.biz.hiido.ActionStat;
import com.yy.android.tutor.biz.hiido.StatEvent;
import com.yy.android.tutor.biz.models.Lesson;
import com.yy.android.tutor.common.models.ADInfo;
import com.yy.android.tutor.common.views.BrowserActivity;
import com.yy.android.tutor.common.views.base.BaseRecyclerAdapter;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.views.homebanner.HomeBanner;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The base adapter's items are date groups only; the banner row is added on top by the position
 * shift in every override below.
 */
public final class CourseCardAdapter extends BaseRecyclerAdapter<CourseCardAdapter.LessonGroup, RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_NORMAL = 2;

    /**
     * Card views detached from recycled rows and shared by all rows; binding takes from the front
     * of this list before creating new cards.
     */
    private List<CourseItemCardV2> cards = new ArrayList<CourseItemCardV2>();

    /**
     * Set each time a header holder is created, so it refers to the most recent banner and is null
     * until the first header row exists.
     */
    private HomeBanner banner;

    /**
     * Indexed by group index clamped to 2: group 0 uses the first color, group 1 the second, and
     * group 5 uses index 2.
     */
    private int[] indicatorColors = new int[]{
            R.color.today_indicator_color,
            R.color.tomorrow_indicator_color,
            R.color.other_date_indicator_color
    };

    /**
     * Same clamped index as the colors; the 0 entry makes setBackgroundResource clear the star
     * background for groups from index 2 on.
     */
    private int[] starDrawables = new int[]{
            R.drawable.today_star,
            R.drawable.tomorrow_star,
            0
    };

    public CourseCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the banner, so groups are read at position - 1.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        LessonGroup group = getItem(position - 1);
        // A group with an empty lesson list, such as the model's placeholder groups, uses the
        // plain date layout.
        if (group.getLessons().size() == 0) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, parent, false);
            // The header height comes from HomeBanner rather than from the inflated layout.
            headerView.getLayoutParams().height = HomeBanner.getBannerHeight();
            banner = (HomeBanner) headerView.findViewById(R.id.home_banner);
            vh = new BannerViewHolder(headerView);
        } else if (viewType == VIEW_TYPE_EMPTY) {
            vh = new NoLessonViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_no_lesson_layout, parent, false));
        } else {
            vh = new HasLessonViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_has_lesson_layout, parent, false));
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The banner row needs no binding because its holder fetches its content in the
        // constructor.
        if (position == 0) {
            return;
        }

        int pos = position - 1;
        LessonGroup group = getItem(pos);

        if (holder instanceof NoLessonViewHolder) {
            ((NoLessonViewHolder) holder).dateView.setText(group.getDate());
            ((GradientDrawable) ((NoLessonViewHolder) holder).indicatorView.getBackground())
                    .setColor(context.getResources().getColor(indicatorColors[pos > 2 ? 2 : pos]));
        } else if (holder instanceof HasLessonViewHolder) {
            ((HasLessonViewHolder) holder).dateView.setText(group.getDate());
            ((GradientDrawable) ((HasLessonViewHolder) holder).indicatorView.getBackground())
                    .setColor(context.getResources().getColor(indicatorColors[pos > 2 ? 2 : pos]));
            ((HasLessonViewHolder) holder).starView.setBackgroundResource(starDrawables[pos > 2 ? 2 : pos]);
            // One card per lesson, and only the last card gets true for its flag: with 3 lessons,
            // only i == 2 passes true.
            for (int i = 0; i < group.getLessons().size(); i++) {
                CourseItemCardV2 card;
                // Reuse a pooled card first; a new card is built only when the pool is empty.
                if (!cards.isEmpty()) {
                    card = cards.remove(0);
                } else {
                    card = new CourseItemCardV2(context);
                }

                card.bindData(group.getLessons().get(i), i == group.getLessons().size() - 1);
                ((HasLessonViewHolder) holder).lessonContainer.addView(card);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cards are moved into the pool before removeAllViews detaches them, so they can be added
        // to another row's container; reversing the order would leave no children to collect.
        if (holder instanceof HasLessonViewHolder) {
            for (int i = 0; i < ((HasLessonViewHolder) holder).lessonContainer.getChildCount(); i++) {
                cards.add((CourseItemCardV2) ((HasLessonViewHolder) holder).lessonContainer.getChildAt(i));
            }

            ((HasLessonViewHolder) holder).lessonContainer.removeAllViews();
        }

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // One extra item for the banner, so with no groups the list still shows the banner row.
        return super.getItemCount() + 1;
    }

    final class NoLessonViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public View indicatorView;

        public NoLessonViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(com.edu.edumediasdk.R.id.title);
            indicatorView = itemView.findViewById(R.id.date_indicator);
        }
    }

    final class HasLessonViewHolder extends RecyclerView.ViewHolder {

        public View starView;
        public TextView dateView;
        public View indicatorView;
        public LinearLayout lessonContainer;

        public HasLessonViewHolder(View itemView) {
            super(itemView);

            starView = itemView.findViewById(R.id.star_imgview);
            dateView = (TextView) itemView.findViewById(R.id.course_date);
            indicatorView = itemView.findViewById(R.id.date_indicator);
            lessonContainer = (LinearLayout) itemView.findViewById(R.id.lesson_list_layout);
        }
    }

    /**
     * A date label plus a mutable lesson list that the model fills; an empty list marks a row with
     * no lessons.
     */
    static final class LessonGroup {

        private String date;
        private List<Lesson> lessons = new ArrayList<Lesson>();

        public LessonGroup(String groupDate) {
            date = groupDate;
        }

        public final String getDate() {
            return date;
        }

        public final List<Lesson> getLessons() {
            return lessons;
        }
    }

    final class BannerViewHolder extends RecyclerView.ViewHolder {

        private HomeBanner banner;

        public BannerViewHolder(View headerView) {
            super(headerView);

            banner = (HomeBanner) headerView.findViewById(R.id.home_banner);
            // The banner content is requested as soon as the holder is built.
            banner.getBannerFromServer();

            banner.setOnItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only clicks whose view carries an ADInfo under indexTag are handled; any
                    // other tag does nothing.
                    Object object = v.getTag(R.id.indexTag);

                    if (object instanceof ADInfo) {
                        ADInfo adInfo = (ADInfo) object;
                        if (!TextUtils.isEmpty(adInfo.getUrl())) {
                            // The click is reported whenever the URL is non-empty, even if the
                            // item has already expired.
                            ActionStat.reportClickWithValue(StatEvent.MAIN_BANNER.eventId(), "BannerView", adInfo.getUrl());
                        }
                        // The end time is in seconds, so it is scaled to milliseconds before
                        // comparing with the current time; an end of 100 becomes 100000 ms.
                        // Expired items show a toast instead of opening anything.
                        if (adInfo.getEnd_time() * 1000L > new Date().getTime()) {
                            if (!TextUtils.isEmpty(adInfo.getUrl())) {
                                // Action type 1 hands the URL to any app that can view it; every
                                // other value opens it in BrowserActivity with the token flag and
                                // the item title.
                                if (adInfo.getAction_type() == 1) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(adInfo.getUrl());
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, BrowserActivity.class);
                                    intent.putExtra("url_tag", adInfo.getUrl());
                                    intent.putExtra("web_need_token", true);
                                    intent.putExtra("title_tag", adInfo.getTitle());
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.active_end);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing until a header row has been created.
     */
    public final void refreshBanner() {
        if (banner != null) {
            banner.getBannerFromServer();
        }
    }
}

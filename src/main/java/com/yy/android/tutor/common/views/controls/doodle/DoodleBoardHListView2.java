/*
 * Shows slides as a horizontal strip of numbered, fixed-size thumbnails with one checked position,
 * and keeps currentSlide, the slide last taken from a new list or a click. setSlides sets
 * currentSlide to the first slide at once, then posts updateSlides. That method swaps the list in,
 * refreshes the adapter, and clamps the checked position into range before passing it to
 * setItemChecked. setItemChecked sends onSlideReselected when the same position is chosen again,
 * and onSlideSelected through notifyListener when it changes. It then flips border states on the
 * holders kept in holders by position.
 */
package com.yy.android.tutor.common.views.controls.doodle;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.student.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 主要用于显示多页的缩略图,支持点击切换
 */

public class DoodleBoardHListView2 extends RecyclerView {

    private static final int TYPE_ITEM_WITH_THUMB = 10;

    private SlideAdapter adapter;
    private List<SlideInfo> slides;
    private SlideSelectedListener listener;
    private final Handler handler = new Handler();
    private final SparseArray<WeakReference<BaseThumbnailHolder>> holders = new SparseArray<WeakReference<BaseThumbnailHolder>>();
    private int checkedPosition = -1;

    private int thumbnailWidth;
    private int thumbnailHeight;
    private int bitmapTransformationType = 0;
    private int cornerRadius = 0;

    private Context context;

    /**
     * Assigned synchronously by setSlides and by clicks, so it can change before the posted list
     * update has run.
     */
    private SlideInfo currentSlide;

    /**
     * Logs the slide's text, or "null", under the INEED tag and then returns currentSlide.
     */
    public SlideInfo getSlideInfo() {
        if(currentSlide!=null){
            Logger.i("INEED", "D    "+currentSlide.toString());
        }else{
            Logger.i("INEED", "D    "+"null");
        }
        return currentSlide;
    }

    public DoodleBoardHListView2(Context context) {
        super(context);
        initialize(context, null);
    }

    public DoodleBoardHListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public DoodleBoardHListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;
        //fixed dimens
        this.thumbnailWidth = DensityUtils.dipToPx(context, 68);
        this.thumbnailHeight = DensityUtils.dipToPx(context, 51);

        if (attrs != null) {
            final TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.DoodleBoardHListView);
            this.thumbnailWidth = (int) array.getDimension(
                    R.styleable.DoodleBoardHListView_itemThumbnailWidth, thumbnailWidth);
            this.thumbnailHeight = (int) array.getDimension(
                    R.styleable.DoodleBoardHListView_itemThumbnailHeight, thumbnailHeight);
            this.bitmapTransformationType = array.getInteger(
                    R.styleable.DoodleBoardHListView_bitmapTransformationType, 0);
            this.cornerRadius = (int) array.getDimension(
                    R.styleable.DoodleBoardHListView_cornerRadius, 0);
            array.recycle();
        }

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SlideAdapter();
        setAdapter(adapter);
    }

    /**
     * Returns the list last applied by updateSlides, or null before any; a list passed to
     * setSlides shows up here only once its posted update has run.
     */
    public List<SlideInfo> getSlides() {
        if (slides == null) {
            return null;
        }

        return slides;
    }

    /**
     * currentSlide moves to the first slide immediately, while the list itself is applied on a
     * later handler message; an empty list leaves currentSlide unchanged.
     */
    public void setSlides(final List<SlideInfo> slides) {

        if (!slides.isEmpty()) {
            currentSlide = slides.get(0);
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                updateSlides(slides);
            }
        });
    }

    private void updateSlides(List<SlideInfo> infos) {
        slides = infos;
        adapter.notifyDataSetChanged();
        // The adapter is refreshed before the selection is fixed up, and a null or empty list
        // clears the selection to -1.
        if ((slides == null) || slides.isEmpty()) {
            checkedPosition = -1;
            if (listener != null) {
                listener.onSelectionCleared();
            }
        } else {
            // Clamps into 0..size-1. With 5 slides, -1 becomes 0 and 7 becomes 4, while an
            // in-range position is passed through unchanged and so reaches the reselect branch of
            // setItemChecked.
            setItemChecked(checkedPosition < 0 ? 0 : (checkedPosition >= slides.size() ? slides.size() - 1
                    : checkedPosition));
        }
    }

    /**
     * The field is assigned before notifying because notifyListener reads checkedPosition.
     * Example: with 2 checked and a new five-slide list, updateSlides passes 2, previous equals
     * position, and onSlideReselected(slides.get(2), 2) fires with no border change. Moving from 2
     * to 4 instead sends onSlideSelected for 4 and moves the border.
     */
    public void setItemChecked(int position) {
        final int previous = this.checkedPosition;
        this.checkedPosition = position;

        if (previous == position && listener != null) {
            SlideInfo slide = slides.get(position);
            listener.onSlideReselected(slide, position);
        }

        if (previous != position) {
            notifyListener();
            setHolderSelected(previous, false);
            setHolderSelected(position, true);
        }
    }

    private void setHolderSelected(int position, boolean selected) {
        final WeakReference<BaseThumbnailHolder> reference = holders.get(position);
        if (reference != null) {
            final BaseThumbnailHolder holder = reference.get();
            if (holder != null && holder.getLayoutPosition() == position) {
                holder.setSelected(selected);
            }
        }
    }

    /**
     * Sends onSlideSelected only when there is a listener and a list and the position lies in
     * 0..size-1.
     */
    public void notifyListener() {
        if ((listener != null) && (slides != null)) {
            final int checkedItemPosition = slides.isEmpty() ? -1 : getCheckedItemPosition();
            if ((checkedItemPosition > -1) && (checkedItemPosition < slides.size())) {
                SlideInfo slide = slides
                        .get(checkedItemPosition);
                listener.onSlideSelected(slide, checkedItemPosition);
            }
        }
    }

    /**
     * Takes the holder's adapter position at click time, so the choice follows the holder across
     * rebinds.
     */
    private void setItemChecked(ViewHolder holder) {
        setItemChecked(holder.getAdapterPosition());
    }

    public int getCheckedItemPosition() {
        return checkedPosition;
    }

    public int getCount() {
        return slides == null ? 0 : slides.size();
    }

    public SlideSelectedListener getListener() {
        return listener;
    }

    public void setSlideSelectedListener(SlideSelectedListener listener) {
        this.listener = listener;
    }

    /** Scrolls the strip so the thumbnail at position is shown. */
    public void scrollToItem(int position) {
        scrollToPosition(position);
    }



    private static abstract class BaseThumbnailHolder extends RecyclerView.ViewHolder {

        public BaseThumbnailHolder(View itemView) {
            super(itemView);
        }

        public abstract void setClickListener(OnClickListener listener);

        public abstract void setSelected(boolean state);
    }

    /**
     * Besides the border that takes clicks and the selected state, each item has a number label.
     */
    private static class ThumbnailHolder extends BaseThumbnailHolder {

        final View border;
        final TextView numberView;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            border = itemView.findViewById(R.id.thumbnail_border_selector);
            numberView = (TextView) itemView.findViewById(R.id.item_number);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void setClickListener(OnClickListener listener) {
            border.setOnClickListener(listener);
        }

        @Override
        public void setSelected(boolean value) {
            border.setSelected(value);
        }

    }

    class SlideAdapter extends Adapter<ViewHolder> {
        /**
         * Returns null for a null or empty list, or for a position at or past the list's end.
         */
        public SlideInfo getSlide(int position) {
            if ((slides != null) && (!slides.isEmpty()) && (position < slides.size())) {
                return slides.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return DoodleBoardHListView2.this.getCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseThumbnailHolder viewHolder;
            switch (viewType) {
            case TYPE_ITEM_WITH_THUMB:
                View itemView = inflateItemView(parent);
                viewHolder = new ThumbnailHolder(itemView);
                bindClickListener(viewHolder);
                DoodleBoardView doodleBoardView = (DoodleBoardView) itemView.findViewById(R.id.doodle_board);
                doodleBoardView.setBitmapCornerRadius(cornerRadius);
                doodleBoardView.setBitmapTransformationType(bitmapTransformationType);
                break;
            default:
                viewHolder = null;
                break;
            }
            return viewHolder;
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder instanceof ThumbnailHolder) {
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
                DoodleBoardView doodleBoardView = (DoodleBoardView) thumbnailHolder.getItemView().findViewById(
                        R.id.doodle_board);
                doodleBoardView.setSlide(null);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof ThumbnailHolder) {
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
                holders.put(position, new WeakReference<BaseThumbnailHolder>(thumbnailHolder));

                View itemView = thumbnailHolder.getItemView();
                DoodleBoardView doodleBoardView = (DoodleBoardView) itemView.findViewById(R.id.doodle_board);
                TextView numView = (TextView) itemView.findViewById(R.id.item_number);

                final SlideInfo slide = getSlide(position);
                SlideInfo bindedSlide = doodleBoardView.getSlide();
                if (bindedSlide != slide) {
                    doodleBoardView.setLabelsVisible(false);
                    doodleBoardView.setStrokeWidth(2);
                    doodleBoardView.setSlide(slide);
                }

                // The label is 1-based, so position 0 shows "1" and position 4 shows "5".
                numView.setText((position + 1) + "");
                thumbnailHolder.setSelected(position == checkedPosition);
            }
        }

        private View inflateItemView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating against parent without attaching yields the RecyclerView.LayoutParams the
            // cast needs. The XML size is then replaced by the configured thumbnail size plus an 8
            // dp right margin.
            View rootView = inflater.inflate(R.layout.slide_thumbnail_item2, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = thumbnailWidth;
            layoutParams.height = thumbnailHeight;
            int rightMargin = DensityUtils.dipToPx(DoodleBoardHListView2.this.context, 8);
            layoutParams.setMargins(0, 0, rightMargin, 0);
            return rootView;
        }

        private void bindClickListener(final BaseThumbnailHolder holder) {
            holder.setClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // currentSlide is updated before setItemChecked, so a listener callback fired
                    // by this click already sees the clicked slide through getSlideInfo.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    DoodleBoardHListView2.this.currentSlide = getSlide(holder.getAdapterPosition());
                    Logger.i("INEED", DoodleBoardHListView2.this.currentSlide.toString());
                    setItemChecked(holder);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Positions outside 0..count-1 get the default type, for which onCreateViewHolder
            // creates no holder.
            if ((position >= 0) && (position < getItemCount())) {
                return TYPE_ITEM_WITH_THUMB;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * onSlideSelected fires when the checked position changes to one inside the list.
     * onSlideReselected fires when setItemChecked receives the position already checked, whether
     * from a repeated click or from updateSlides keeping the same index; by default it does nothing.
     */
    public interface SlideSelectedListener {
        public void onSlideSelected(SlideInfo slide, int position);

        public default void onSlideReselected(SlideInfo slide, int position) {
        }

        /** The list became empty, so no slide is selected any more. */
        public default void onSelectionCleared() {
        }

    }
}

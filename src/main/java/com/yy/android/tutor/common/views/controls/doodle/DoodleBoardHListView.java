/*
 * Shows a list of slides as a horizontal strip of fixed-size thumbnails and tracks one checked
 * position that the user picks by clicking. setSlides posts the new list through a Handler, and
 * updateSlides later swaps the list in and refreshes the adapter. A click on a thumbnail's border
 * calls setItemChecked. That method stores the position, tells the OnSlideSelectedListener, and
 * flips the border state of the old and new holders. The adapter records each bound holder in
 * holders by position, so selection changes reach on-screen views without a rebind.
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

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.student.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 主要用于显示多页的缩略图,支持点击切换
 */

public class DoodleBoardHListView extends RecyclerView {

    /**
     * The one view type getItemViewType returns for positions inside the list; onCreateViewHolder
     * builds a holder only for this value.
     */
    private static final int TYPE_ITEM_WITH_THUMB = 10;

    private SlideAdapter adapter;
    private List<SlideInfo> slides;
    private OnSlideSelectedListener listener;
    private SlideSelectedListener slideSelectedListener;
    private PageSelectListener pageSelectListener;
    private final Handler handler = new Handler();
    /**
     * Maps an adapter position to the holder last bound there and is filled by onBindViewHolder.
     * Weak references let dropped holders be collected; a missing or cleared entry just makes
     * setHolderSelected skip that position.
     */
    private final SparseArray<WeakReference<BaseThumbnailHolder>> holders = new SparseArray<WeakReference<BaseThumbnailHolder>>();
    private int checkedPosition = -1;

    private int thumbnailWidth;
    private int thumbnailHeight;
    private int bitmapTransformationType = 0;
    private int cornerRadius = 0;

    private Context context;

    public DoodleBoardHListView(Context context) {
        super(context);
        initialize(context, null);
    }

    public DoodleBoardHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public DoodleBoardHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;
        //fixed dimens
        this.thumbnailWidth = DensityUtils.dipToPx(context, 68);
        this.thumbnailHeight = DensityUtils.dipToPx(context, 51);

        // Defaults are 68x51 dp converted to pixels, and the itemThumbnailWidth and
        // itemThumbnailHeight attributes override them. bitmapTransformationType and cornerRadius
        // fall back to 0 and are handed to each thumbnail's DoodleBoardView when its holder is
        // created.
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

        // Horizontal and not reversed, so position 0 sits at the start of the strip.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SlideAdapter();
        setAdapter(adapter);
    }

    /**
     * Runs from the Runnable posted by setSlides, so the adapter refresh happens on the handler's
     * thread after setSlides has returned.
     */
    private void updateSlides(List<SlideInfo> infos) {
        slides = infos;
        adapter.notifyDataSetChanged();
        // A null or empty list clears the selection to -1; a checked position at or past the new
        // list's end is left as it was.
        if ((slides == null) || slides.isEmpty()) {
            checkedPosition = -1;
        } else if ((checkedPosition >= 0) && (checkedPosition < slides.size())) {
            setItemChecked(checkedPosition);
        }
    }

    /**
     * The field is assigned before notifying, because notifyListener reads checkedPosition through
     * getCheckedItemPosition. Choosing the position that is already checked does nothing. Example:
     * moving from 1 to 3 reports slide 3, clears the border of the holder kept for 1, then sets it
     * on the holder kept for 3, for whichever of them is still referenced.
     */
    public void setItemChecked(int position) {
        final int previous = this.checkedPosition;
        this.checkedPosition = position;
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
            if ((holder != null) && (holder.getAdapterPosition() == position)) {
                holder.setSelected(selected);
            }
        }
    }

    /**
     * Reports the checked slide only when a listener and a list exist and the position lies in
     * 0..size-1, so -1 or an index past the list's end sends nothing.
     */
    public void notifyListener() {
        if ((listener != null || slideSelectedListener != null || pageSelectListener != null) && (slides != null)) {
            final int checkedItemPosition = slides.isEmpty() ? -1 : getCheckedItemPosition();
            if ((checkedItemPosition > -1) && (checkedItemPosition < slides.size())) {
                SlideInfo slide = slides.get(checkedItemPosition);
                if (listener != null) listener.onSlideSelected(slide, checkedItemPosition);
                if (slideSelectedListener != null) slideSelectedListener.onSlideSelected(checkedItemPosition);
                if (pageSelectListener != null) pageSelectListener.onPageSelected(checkedItemPosition);
            }
        }
    }

    private int getCount() {
        return slides == null ? 0 : slides.size();
    }

    /**
     * Reads the holder's adapter position at click time. If the holder has none (-1),
     * checkedPosition becomes -1, notifyListener sends nothing, and only the previous border is
     * cleared.
     */
    private void setItemChecked(ViewHolder holder) {
        setItemChecked(holder.getAdapterPosition());
    }

    public int getCheckedItemPosition() {
        return checkedPosition;
    }

    public OnSlideSelectedListener getListener() {
        return listener;
    }

    public void setSlideSelectedListener(OnSlideSelectedListener listener) {
        this.listener = listener;
    }

    public void setSlideSelectedListener(SlideSelectedListener listener) {
        this.slideSelectedListener = listener;
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    /** Scrolls the strip so the thumbnail at position is shown. */
    public void scrollToItem(int position) {
        scrollToPosition(position);
    }

    /**
     * The update is posted, not applied here, so getCheckedItemPosition and the shown items still
     * reflect the old list right after this call.
     */
    public void setSlides(final List<SlideInfo> slides) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                updateSlides(slides);
            }
        });
    }

    private static abstract class BaseThumbnailHolder extends RecyclerView.ViewHolder {

        public BaseThumbnailHolder(View itemView) {
            super(itemView);
        }

        public abstract void setClickListener(OnClickListener listener);

        public abstract void setSelected(boolean state);
    }

    private static class ThumbnailHolder extends BaseThumbnailHolder {

        /**
         * Both clicks and the selected state go to this border view rather than the whole item.
         */
        final View border;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            border = itemView.findViewById(R.id.thumbnail_border_selector);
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
            return DoodleBoardHListView.this.getCount();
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
                DoodleBoardView doodleBoardView = (DoodleBoardView) thumbnailHolder.getItemView().findViewById(R.id.doodle_board);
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

                final SlideInfo slide = getSlide(position);
                SlideInfo bindedSlide = doodleBoardView.getSlide();
                if (bindedSlide != slide) {
                    doodleBoardView.setLabelsVisible(false);
                    doodleBoardView.setStrokeWidth(2);
                    doodleBoardView.setSlide(slide);
                }

                thumbnailHolder.setSelected(position == checkedPosition);
            }
        }

        private View inflateItemView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating against parent without attaching yields RecyclerView.LayoutParams, which
            // the cast below relies on. The XML size is then replaced by thumbnailWidth and
            // thumbnailHeight, with an 8 dp right margin between items.
            View rootView = inflater.inflate(R.layout.slide_thumbnail_item, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = thumbnailWidth;
            layoutParams.height = thumbnailHeight;
            int rightMargin = DensityUtils.dipToPx(DoodleBoardHListView.this.context, 8);
            layoutParams.setMargins(0, 0, rightMargin, 0);
            return rootView;
        }

        private void bindClickListener(final BaseThumbnailHolder holder) {
            holder.setClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is looked up on every click, so it follows the holder across
                    // rebinds.
                    setItemChecked(holder);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if ((position >= 0) && (position < getItemCount())) {
                return TYPE_ITEM_WITH_THUMB;
            }
            // Positions outside 0..count-1 get the default type, for which onCreateViewHolder
            // creates no holder.
            return super.getItemViewType(position);
        }
    }

    /**
     * Receives the slide and its index each time the checked position changes to one inside the
     * list.
     */
    public interface OnSlideSelectedListener {
        public void onSlideSelected(SlideInfo slide, int position);
    }

    /** Receives the index of the newly checked slide. */
    public interface SlideSelectedListener {
        void onSlideSelected(int index);
    }

    /** Receives the index of the newly checked page. */
    public interface PageSelectListener {
        void onPageSelected(int index);
    }
}

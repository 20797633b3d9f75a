/*
 * Backs a RecyclerView of hourly booking slots for one teacher. loadAppointableTimes fetches the
 * hours for a range, drops those already past or after the end, and swaps them in as the item
 * list. Each row's view holder toggles its own highlight on tap and reports to the inner
 * SelectionManager, which keeps a sorted run of adjacent selected rows. The adapter exposes that
 * run as hours and as display text. Because the selection holds view holders rather than hours,
 * each new load clears it, and rebinding a selected holder deselects it first.
 */
package com.yy.android.tutor.student.appointment;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.android.tutor.biz.models.AppointableHour;
import com.yy.android.tutor.biz.models.Session;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.MessageTimeUtils;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.base.BaseRecyclerAdapter;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class AppointmentAvailableTimeAdapter extends BaseRecyclerAdapter<AppointableHour, AppointmentAvailableTimeAdapter.AppointmentTimeViewHolder> {

    /**
     * Receives the number of hours left after filtering each load.
     */
    private SelectedCountListener countListener;
    /**
     * At most one load is in flight: a new load cancels it, and it is set back to null when the
     * load delivers or fails.
     */
    private Subscription subscription = null;

    public AppointmentAvailableTimeAdapter(Context context) {
        super(context);
        // The list stays empty until the first load completes.
        items = new ArrayList<>();
    }

    public final void setCountListener(SelectedCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_appointment_available_time, null);
        return new AppointmentTimeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only AppointmentTimeViewHolder rows are bound; any other holder type is left untouched.
        if (holder instanceof AppointmentTimeViewHolder) {
            ((AppointmentTimeViewHolder) holder).bind(items.get(position));
        }
    }

    public final void loadAppointableTimes(long teacherId, DateTime startTime, final DateTime endTime) {
        // The old selection refers to holders that are about to be rebound with a new range, so it
        // is dropped first.
        selection.clearSelection();
        // Cancelling the previous request keeps an older response from overwriting the newer
        // range.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        final AppointmentAvailableTimeAdapter adapter = this;
        // observeOn comes before map, so both the filtering and the listener call run on the main
        // thread.
        subscription = SharedObjects.INSTANCE.getCourseManager().getAppointableTimes(teacherId, startTime, endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<AppointableHour>, List<AppointableHour>>() {
                    @Override
                    public List<AppointableHour> call(List<AppointableHour> appointableHours) {
                        // drop hours already past on the server clock or after the end time
                        DateTime now = DateTime.now().withMillis(Session.INSTANCE().getCurrentServerTimeMillis());
                        Iterator<AppointableHour> iterator = appointableHours.iterator();
                        while (iterator.hasNext()) {
                            AppointableHour hour = iterator.next();
                            if (hour.getDate().isBefore(now) || hour.getDate().isAfter(endTime)) {
                                // The list returned by getAppointableTimes is modified in place,
                                // so it must support removal through its iterator.
                                iterator.remove();
                            }
                        }
                        if (countListener != null) {
                            // The count passed is the size of the filtered list, not the number of
                            // hours selected.
                            countListener.onSelectedCountChanged(appointableHours.size());
                        }
                        return appointableHours;
                    }
                })
                .subscribe(new Action1<List<AppointableHour>>() {
                    @Override
                    public void call(List<AppointableHour> hourList) {
                        // The whole list is replaced and every row is redrawn.
                        adapter.items = hourList;
                        adapter.notifyDataSetChanged();
                        if (subscription != null) {
                            subscription.unsubscribe();
                            subscription = null;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error("AppointmentAvailableTimeAdapter", "getAppointAbleTimes error: ", throwable);
                        if (subscription != null) {
                            subscription.unsubscribe();
                            subscription = null;
                        }
                    }
                });
    }

    private SelectionManager selection = new SelectionManager();

    public final class SelectionManager {
        /**
         * Selected view holders, kept in ascending hour-of-day order so index 0 is the earliest.
         */
        private List<AppointmentTimeViewHolder> hours = new ArrayList<>();

        public final void clearSelection() {
            for (AppointmentTimeViewHolder h : hours) {
                h.setSelectedState(false);
            }
            hours.clear();
        }

        public final boolean isSelectionEmpty() {
            return hours.isEmpty();
        }

        public final void selectHour(AppointmentTimeViewHolder hour) {
            // a new hour not next to the current selection starts a fresh selection
            boolean continuous = false;
            for (AppointmentTimeViewHolder holder : hours) {
                if (holder.getHour().getHourOfDay() - hour.getHour().getHourOfDay() == 1
                        || hour.getHour().getHourOfDay() - holder.getHour().getHourOfDay() == 1) {
                    continuous = true;
                    break;
                }
            }
            if (!continuous) {
                for (AppointmentTimeViewHolder h : hours) {
                    h.setSelectedState(false);
                }
                hours.clear();
            }
            hours.add(hour);
            // The sort keeps the earliest hour first, which toString relies on for the start date
            // and time.
            Collections.sort(hours, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    AppointmentTimeViewHolder h1 = (AppointmentTimeViewHolder) o1;
                    AppointmentTimeViewHolder h2 = (AppointmentTimeViewHolder) o2;
                    return h1.getHour().getHourOfDay() < h2.getHour().getHourOfDay() ? -1 : 1;
                }
            });
        }

        /**
         * Also drops every selected hour later than the one removed, so the run stays contiguous.
         * E.g. deselecting 10 from 9,10,11 leaves only 9.
         */
        public final void deselectHour(AppointmentTimeViewHolder hour) {
            hours.remove(hour);
            hour.setSelectedState(false);
            Iterator<AppointmentTimeViewHolder> it = hours.iterator();
            while (it.hasNext()) {
                AppointmentTimeViewHolder holder = it.next();
                if (holder.getHour().getHourOfDay() > hour.getHour().getHourOfDay()) {
                    it.remove();
                    holder.setSelectedState(false);
                }
            }
        }

        /**
         * Builds a new list of the hours in selection order on each call.
         */
        public final List<AppointableHour> getSelectedAppointableHours() {
            List<AppointableHour> hourList = null;
            if (hours != null) {
                hourList = new ArrayList<>();
                for (AppointmentTimeViewHolder hour : hours) {
                    hourList.add(hour.getHour());
                }
            }
            return hourList;
        }

        @Override
        public String toString() {
            // An empty selection gives an empty string rather than a date.
            if (isSelectionEmpty()) {
                return "";
            }
            // The date of the earliest hour, followed by a range from that hour spanning as many
            // hours as are selected.
            return String.format("%s  %s",
                    hours.get(0).getHour().getDate().toString("M月dd日"),
                    MessageTimeUtils.formatHourRange(hours.get(0).getHour().getDate(), hours.size()));
        }
    }

    public final boolean hasSelectedHours() {
        return !selection.isSelectionEmpty();
    }

    public final List<AppointableHour> getSelectedHours() {
        return selection.getSelectedAppointableHours();
    }

    public final String getSelectionText() {
        return selection.toString();
    }

    public final class AppointmentTimeViewHolder extends RecyclerView.ViewHolder {

        private TextView startTimeText;
        private TextView endTimeText;
        private View wholeLayout;
        private TextView dividerText;
        private ImageView imageView;
        private CardView cardView;
        private boolean selected = false;
        private AppointableHour hour;

        public AppointmentTimeViewHolder(View itemView) {
            super(itemView);
            startTimeText = (TextView) itemView.findViewById(R.id.start_time_text);
            endTimeText = (TextView) itemView.findViewById(R.id.end_time_text);
            wholeLayout = itemView.findViewById(R.id.whole_layout);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            dividerText = (TextView) itemView.findViewById(R.id.divider_text);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);

            final AppointmentTimeViewHolder holder = this;
            // The row's own state is toggled first, then SelectionManager is told, then the base
            // adapter's itemChangeListener, if set.
            wholeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    holder.setSelectedState(!holder.isSelectedItem());
                    if (holder.isSelectedItem()) {
                        // selectHour may clear other holders, but not this one, because it is
                        // added after the clearing.
                        holder.getAdapter().selection.selectHour(holder);
                    } else {
                        holder.getAdapter().selection.deselectHour(holder);
                    }
                    if (holder.getAdapter().itemChangeListener != null) {
                        holder.getAdapter().itemChangeListener.onItemChanged();
                    }
                }
            });
        }

        public final boolean isSelectedItem() {
            return this.selected;
        }

        /**
         * Only recolours the row; it does not touch SelectionManager's list.
         */
        public final void setSelectedState(boolean selected) {
            this.selected = selected;
            startTimeText.setTextColor(context.getResources().getColor(this.selected ? R.color.white : R.color.course_text_color));
            endTimeText.setTextColor(context.getResources().getColor(this.selected ? R.color.white : R.color.course_text_color));
            dividerText.setTextColor(context.getResources().getColor(this.selected ? R.color.white : R.color.course_text_color));
            wholeLayout.setBackgroundColor(context.getResources().getColor(this.selected ? R.color.base_orange : R.color.white));
            cardView.setCardBackgroundColor(context.getResources().getColor(this.selected ? R.color.base_orange : R.color.white));
        }

        public final void bind(AppointableHour hour) {
            // A recycled holder that is still selected is removed from the selection, together
            // with any later hours, before it takes a new hour.
            if (selected) {
                selection.deselectHour(this);
                if (getAdapter().itemChangeListener != null) {
                    getAdapter().itemChangeListener.onItemChanged();
                }
            }
            // Unavailable hours cannot be tapped, so they can never enter the selection.
            wholeLayout.setClickable(hour.isAvailable());
            this.hour = hour;
            int hourOfDay = this.hour.getHourOfDay();
            // E.g. hour 9 shows "09:00" to "10:00"; hour 23 would show "23:00" to "24:00".
            startTimeText.setText(String.format("%02d:00", hourOfDay));
            endTimeText.setText(String.format("%02d:00", hourOfDay + 1));
            startTimeText.setTextColor(context.getResources().getColor(R.color.course_text_color));
            endTimeText.setTextColor(context.getResources().getColor(R.color.course_text_color));
            dividerText.setTextColor(context.getResources().getColor(R.color.course_text_color));

            // The icon and background follow availability, while the text colours above are reset
            // to the unselected look.
            imageView.setImageDrawable(context.getResources().getDrawable(hour.isAvailable() ? R.drawable.pic_keyue : R.drawable.pic_yiyue));
            wholeLayout.setBackgroundColor(context.getResources().getColor(hour.isAvailable() ? R.color.white : R.color.course_table_bg));
            cardView.setCardBackgroundColor(context.getResources().getColor(hour.isAvailable() ? R.color.white : R.color.course_table_bg));
        }

        /**
         * Lets the click listener reach the outer adapter's selection and itemChangeListener.
         */
        final AppointmentAvailableTimeAdapter getAdapter() {
            return AppointmentAvailableTimeAdapter.this;
        }

        public final AppointableHour getHour() {
            return hour;
        }
    }

    /**
     * Callback for the size of each filtered load of hours.
     */
    public interface SelectedCountListener {
        void onSelectedCountChanged(int count);
    }
}

/*
 * Turns one room's list of schedule item maps into a single list of date header rows, break rows
 * and item rows. The constructor first fills in missing end times, then moves items that have
 * already finished from the front to the back. Only after that does it record where headers fall
 * and which list indexes are events, so both tables match the final order. Adapter positions count
 * headers and items together, and shiftedPositions turns an item's position back into its list
 * index. Tapping an item row sends the room and the item's id to the listener. The caller's list
 * and maps are changed in place because they are not copied.
 */
package cz.zenrero.pyconcz.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.zenrero.pyconcz.Constants;
import cz.zenrero.pyconcz.ItemFragment;
import cz.zenrero.pyconcz.R;
import cz.zenrero.pyconcz.utils.DataUtils;
import cz.zenrero.pyconcz.utils.ItemTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * {@link RecyclerView.Adapter} that displays the schedule items of a room with date headers and breaks,
 * and makes a call to the specified {@link ItemFragment.OnListFragmentInteractionListener}.
 */
public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_BREAK = 2;

    private final List<Map<String, Object>> mValues;
    private final ItemFragment.OnListFragmentInteractionListener mListener;
    private String room;
    /**
     * Adapter position of each header row, mapped to its header text.
     */
    private Map<Integer, String> headers;
    /**
     * Adapter position of each non-header row, mapped to the number of headers above it.
     * Subtracting that number gives the row's index in mValues.
     */
    private Map<Integer, Integer> shiftedPositions;
    /**
     * Indexes into mValues, not adapter positions, of items whose type is the event value. These
     * items are drawn as break rows.
     */
    private List<Integer> breakPositions;
    private Context context;

    public ItemRecyclerViewAdapter(Context context, List<Map <String, Object>> items,
                                   ItemFragment.OnListFragmentInteractionListener listener,
                                   final String room) {
        mValues = items;
        mListener = listener;
        this.room = room;
        this.context = context;
        headers = new HashMap<>();
        shiftedPositions = new HashMap<>();
        breakPositions = new ArrayList<>();

        // Must run before reorderItems, which reads the first item's end date and time to decide
        // whether it has finished.
        repairEndTimes();

        reorderItems();

        /* Adapter replaces header value on some positions and we need to remember it */
        String previousDate = "";
        int size = mValues.size();
        int headerCount = 0;
        // Worked example: start dates A, A, B give a header at 0, items at 1 and 2 (shift 1), a
        // header at 3 and the third item at 4 (shift 2), five rows in all.
        for (int i=0; i<size; i++) {
            String actualDate = (String) mValues.get(i).get(Constants.DATE_START.getValue());
            // Starting from "" gives the first item a header. A null start date also counts as a
            // change of date, and so does the date after it.
            if(actualDate == null || !actualDate.equals(previousDate)){
                // The header takes the item's own index plus the number of headers already placed,
                // which pushes the item one row down.
                headers.put(i + headerCount, DataUtils.addYearToDate(actualDate));
                headerCount++;
            }
            // Recorded after headerCount is raised, so an item's shift includes its own header.
            shiftedPositions.put(i + headerCount, headerCount);
            previousDate = actualDate;
        }

        // Runs over the reordered list, so these indexes match the list indexes that binding
        // computes.
        for (int i=0; i<size; i++) {
            String type = (String) mValues.get(i).get(Constants.TYPE.getValue());
            if(Constants.TYPE_EVENT.getValue().equals(type)){
                breakPositions.add(i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder newViewHolder = null;

        // getItemViewType produces only these three types.
        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_header, parent, false);
            newViewHolder =  new HeaderViewHolder(view);

        }else if(viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
            newViewHolder =  new ItemViewHolder(view);

        }else if(viewType == TYPE_BREAK){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_break, parent, false);
            newViewHolder =  new BreakViewHolder(view);
        }

        return newViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder myHolder = (HeaderViewHolder) holder;
            myHolder.actualDate.setText(headers.get(position));
        }

        if(holder instanceof BreakViewHolder){
            // For example, position 4 with a shift of 2 reads mValues index 2.
            int itemPosition = (position-shiftedPositions.get(position));
            BreakViewHolder myHolder = (BreakViewHolder) holder;
            String title = (String) mValues.get(itemPosition).get(Constants.TITLE.getValue());
            // A title "Lunch" with description "Soup" shows "Lunch | Soup". A null or empty title
            // leaves just the description, and a null description becomes empty text.
            title = (title==null || title.isEmpty())?"":title + " | ";
            String description = (String) mValues.get(itemPosition).get(Constants.DESCRIPTION.getValue());
            description = title + (description==null?"":description);
            String startTime =  (String) mValues.get(itemPosition).get(Constants.TIME_START.getValue());
            String endTime =  (String) mValues.get(itemPosition).get(Constants.TIME_END.getValue());
            // A missing start or end becomes empty text, so the row still shows " - " between
            // them.
            String time = (startTime==null?"":startTime) + " - " + (endTime==null?"":endTime);

            myHolder.txtV_description.setText(description);
            myHolder.txtV_time_from.setText(time);

            /* Highlight the item that is currently in progress */
            startTime =  (String) mValues.get(itemPosition).get(Constants.TIME_START.getValue());
            endTime =  (String) mValues.get(itemPosition).get(Constants.TIME_END.getValue());
            String startDate =  (String) mValues.get(itemPosition).get(Constants.DATE_START.getValue());
            String endDate =  (String) mValues.get(itemPosition).get(Constants.DATE_END.getValue());
            // Both branches set the colour because holders are recycled. Without the else, a
            // reused row would keep the highlight of an earlier item.
            if(isItemActive(startDate, startTime, endDate, endTime)){
                myHolder.txtV_time_from.setTextColor(ContextCompat.getColor(context, R.color.active_text));
            }else{
                myHolder.txtV_time_from.setTextColor(ContextCompat.getColor(context, R.color.info_maintext));
            }
        }

        if(holder instanceof ItemViewHolder) {
            ItemViewHolder myHolder = (ItemViewHolder) holder;
            int itemPosition = (position - shiftedPositions.get(position));
            myHolder.txtV_name_of_present.setText((String) mValues.get(itemPosition).get(Constants.TITLE.getValue()));
            myHolder.txtV_speaker.setText((String) mValues.get(itemPosition).get(Constants.SPEAKER.getValue()));

            String startTime =  (String) mValues.get(itemPosition).get(Constants.TIME_START.getValue());
            String endTime =  (String) mValues.get(itemPosition).get(Constants.TIME_END.getValue());
            myHolder.txtV_time_from.setText(startTime);
            myHolder.txtV_time_to.setText(endTime);

            /* Highlight the item that is currently in progress */
            if(isItemActive((String) mValues.get(itemPosition).get(Constants.DATE_START.getValue()), startTime,
                    (String) mValues.get(itemPosition).get(Constants.DATE_END.getValue()), endTime)){
                myHolder.txtV_time_from.setTextColor(ContextCompat.getColor(context, R.color.active_text));
                myHolder.txtV_time_to.setTextColor(ContextCompat.getColor(context, R.color.active_text));
            }else{
                myHolder.txtV_time_from.setTextColor(ContextCompat.getColor(context, R.color.info_maintext));
                myHolder.txtV_time_to.setTextColor(ContextCompat.getColor(context, R.color.info_maintext));
            }

            // Only the room and the item's id go to the listener. Header and break rows get no
            // click listener at all.
            final Map<String, String> detailItem = new HashMap<>();
            detailItem.put(Constants.ROOM.getValue(), room);
            detailItem.put(Constants.ID_PREDNASKY.getValue(), (String) mValues.get(itemPosition).get(Constants.ID.getValue()));

            myHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to
                        // one) that an item has been selected.
                        mListener.onListFragmentInteraction(detailItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check must come first: header positions have no entry in shiftedPositions,
        // and unboxing the missing value would throw NullPointerException. Any other position is
        // turned into a list index and looked up in breakPositions.
        return isHeaderPosition(position)
                ? TYPE_HEADER
                : breakPositions.contains(position-shiftedPositions.get(position))?
                    TYPE_BREAK
                    : TYPE_ITEM;
    }

    private boolean isHeaderPosition(int position) {
        return headers.containsKey(position);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        TextView actualDate;

        HeaderViewHolder(View view) {
            super(view);
            mView = view;
            actualDate = (TextView) view.findViewById(R.id.actual_date);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        TextView txtV_name_of_present;
        TextView txtV_speaker;
        TextView txtV_time_from;
        TextView txtV_time_to;

        ItemViewHolder(View view) {
            super(view);
            mView = view;
            txtV_name_of_present = (TextView) view.findViewById(R.id.txtV_name_of_present);
            txtV_speaker = (TextView) view.findViewById(R.id.txtV_speaker);
            txtV_time_from = (TextView) view.findViewById(R.id.txtV_time_from);
            txtV_time_to = (TextView) view.findViewById(R.id.txtV_time_to);
        }
    }

    private class BreakViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView txtV_time_from;
        final TextView txtV_description;

        BreakViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            txtV_time_from = (TextView) itemView.findViewById(R.id.txtV_break_time_from);
            txtV_description = (TextView) itemView.findViewById(R.id.txtV_break_description);
        }
    }

    /**
     * False if any date or time part comes back as ItemTimeUtils.DEFAULT_VALUE. Months in the data
     * start at 1 and Calendar months at 0, hence month - 1. Both ends are strict, and the end uses
     * the end date.
     */
    private boolean isItemActive(String date, String start, String endDate, String end) {

        int day = ItemTimeUtils.getDayOfMonthFromDate(date);
        int month = ItemTimeUtils.getMonthFromDate(date);
        int endDay = ItemTimeUtils.getDayOfMonthFromDate(endDate);
        int endMonth = ItemTimeUtils.getMonthFromDate(endDate);
        int startHour = ItemTimeUtils.getHoursFromTime(start);
        int endHour = ItemTimeUtils.getHoursFromTime(end);
        int startMinute = ItemTimeUtils.getMinutesFromTime(start);
        int endMinute = ItemTimeUtils.getMinutesFromTime(end);

        boolean result = false;
        if(day!=ItemTimeUtils.DEFAULT_VALUE && month!=ItemTimeUtils.DEFAULT_VALUE
                && endDay!=ItemTimeUtils.DEFAULT_VALUE && endMonth!=ItemTimeUtils.DEFAULT_VALUE
                && startHour!=ItemTimeUtils.DEFAULT_VALUE && endHour!=ItemTimeUtils.DEFAULT_VALUE
                && startMinute!=ItemTimeUtils.DEFAULT_VALUE && endMinute!=ItemTimeUtils.DEFAULT_VALUE) {

            // Example: an item running from 10:00 to 10:30 on the same day is active at 10:15 but
            // not at 10:30.
            Calendar now = ItemTimeUtils.getCurrentDateCalendar();
            Calendar startCal = ItemTimeUtils.getCalendarInstance(day, month - 1, startHour, startMinute);
            Calendar endCal = ItemTimeUtils.getCalendarInstance(endDay, endMonth - 1, endHour, endMinute);

            if(startCal.before(now) && endCal.after(now)){
                result = true;
            }
        }
        return result;
    }

    /* Moves already finished items from the start of the list to its end */
    private void reorderItems() {
        // Read once, so every item is compared with the same instant.
        Calendar now = ItemTimeUtils.getCurrentDateCalendar();

        // Each pass looks only at index 0 and either moves a finished first item to the end or
        // stops. Because the loop runs at most size passes, a list in which every item has ended
        // is rotated all the way back to its starting order. Example: items ending at 9:00, 10:00
        // and 11:00, checked at 10:30, become 11:00, 9:00, 10:00.
        for (int i = 0; i < mValues.size(); i++) {
            int day = ItemTimeUtils.getDayOfMonthFromDate((String) mValues.get(0).get(Constants.DATE_END.getValue()));
            int month = ItemTimeUtils.getMonthFromDate((String) mValues.get(0).get(Constants.DATE_END.getValue()));
            int endHour = ItemTimeUtils.getHoursFromTime((String) mValues.get(0).get(Constants.TIME_END.getValue()));
            int endMinute = ItemTimeUtils.getMinutesFromTime((String) mValues.get(0).get(Constants.TIME_END.getValue()));

            // If any end part cannot be parsed, the rotation stops and that item stays first.
            if (day != ItemTimeUtils.DEFAULT_VALUE && month != ItemTimeUtils.DEFAULT_VALUE
                    && endHour != ItemTimeUtils.DEFAULT_VALUE && endMinute != ItemTimeUtils.DEFAULT_VALUE) {
                Calendar endCal = ItemTimeUtils.getCalendarInstance(day, month - 1, endHour, endMinute);

                // The check is strictly after, so an item ending at this exact moment stays at the
                // front.
                if (now.after(endCal)) {
                    Map<String,Object> tmpItem = mValues.remove(0);
                    mValues.add(mValues.size(), tmpItem);
                } else {
                    break;
                }
            } else {
                System.out.println("");
                break;
            }
        }
    }

    /* Items missing an end time or end date get one 30 minutes after their start */
    private void repairEndTimes() {

        for (int i = 0; i < mValues.size(); i++) {
            Object endTime = null;
            Object endDate = null;
            try {
                endTime = mValues.get(i).get(Constants.TIME_END.getValue());
                endDate = mValues.get(i).get(Constants.DATE_END.getValue());
            } catch(Exception e) {
                Log.e(ItemRecyclerViewAdapter.class.getSimpleName(), "Error while getting data from list.", e);
                continue;
            }

            // Both end fields are overwritten when either one is missing or empty.
            if(endTime==null||((String) endTime).isEmpty()||endDate==null||((String) endDate).isEmpty()){

                // The calendar starts from the current moment, so its year and seconds stay those
                // of now. Only hour, minute, day and month come from the item's start.
                Calendar calendar = Calendar.getInstance();

                int day = ItemTimeUtils.getDayOfMonthFromDate((String) mValues.get(i).get(Constants.DATE_START.getValue()));
                int month = ItemTimeUtils.getMonthFromDate((String) mValues.get(i).get(Constants.DATE_START.getValue()));
                int startHour = ItemTimeUtils.getHoursFromTime((String) mValues.get(i).get(Constants.TIME_START.getValue()));
                int startMinute = ItemTimeUtils.getMinutesFromTime((String) mValues.get(i).get(Constants.TIME_START.getValue()));

                calendar.set(Calendar.HOUR_OF_DAY, startHour);
                calendar.set(Calendar.MINUTE, startMinute);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MONTH, month-1);
                // Adding through the calendar rolls past midnight into the next day or month, so
                // the written end date can differ from the start date.
                calendar.add(Calendar.MINUTE, ItemTimeUtils.LECTURE_DEFAULT_LENGTH);

                // Minutes are zero-padded, so a 9:30 start yields the end "10:00".
                String end = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format(Locale.ROOT, "%02d", calendar.get(Calendar.MINUTE));
                // Calendar months start at 0, hence the +1. The date is written as day.month.year
                // without zero padding, and the year is the current one.
                String date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "." + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "." + String.valueOf(calendar.get(Calendar.YEAR));

                mValues.get(i).put(Constants.TIME_END.getValue(), end);
                mValues.get(i).put(Constants.DATE_END.getValue(), date);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Each header adds one row on top of the items.
        return mValues.size() + headers.size();
    }

}

package cz.zenrero.pyconcz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import cz.zenrero.pyconcz.adapters.ItemRecyclerViewAdapter;
import cz.zenrero.pyconcz.details.DetailActivity;
import cz.zenrero.pyconcz.utils.DataUtils;
import cz.zenrero.pyconcz.utils.ItemTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Read when the class loads; the expected dates below use it, as the adapter and DataUtils
     * both add the current year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Builds one item with every field the adapter reads; speaker and description come from the
     * id, and start and end share the date, so a null or empty end stays under its key.
     */
    static Map<String, Object> item(String id, String title, String type, String date, String start, String end) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", id);
        item.put("title", title);
        item.put("speaker", "Speaker " + id);
        item.put("description", "About " + id);
        item.put("type", type);
        item.put("start_date", date);
        item.put("start_time", start);
        item.put("end_date", date);
        item.put("end_time", end);
        return item;
    }

    @Test
    public void roomTabListsTheScheduleAndOpensATalk() {
        // setup runs the activity to resumed, so the pager's fragments have registered their
        // database listeners before the write below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String room = activity.getString(R.string.room_1_tab);
        Calendar now = Calendar.getInstance();
        // Today in the schedule's "d.M" form, without leading zeros: 5 March gives "5.3".
        String today = now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1);
        Map<String, Object> items = new HashMap<>();
        // The finished talk ran from 0:00 to 0:01, so it is over unless the test runs in the first
        // minute of the day; the other two run until 23:59.
        items.put("0", item("1", "Finished talk", "talk", today, "0:00", "0:01"));
        items.put("1", item("2", "Coffee", "event", today, "0:00", "23:59"));
        items.put("2", item("3", "Running talk", "talk", today, "0:00", "23:59"));
        // This path must be the one ItemFragment builds from Constants and the tab title, or the
        // list gets nothing.
        FirebaseDatabase.getInstance().getReference().child("zenrero_cz2016").child("rooms").child(room).setValue(items);
        // The write only posts deliveries; idling runs them so the list has its adapter before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The tag is the one FragmentPagerAdapter gives the page at position 0 of the pager with
        // id container.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":0").getView();
        // All three items share today's date, so there is one date header plus three rows.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(today + "." + YEAR, text(list, 0, R.id.actual_date).getText().toString());
        // A break row shows its title and description joined by " | ".
        assertEquals("Coffee | About 2", text(list, 1, R.id.txtV_break_description).getText().toString());
        assertEquals("Running talk", text(list, 2, R.id.txtV_name_of_present).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.active_text), text(list, 2, R.id.txtV_time_from).getCurrentTextColor());
        // The finished talk comes last and gets the plain text colour, although it was given
        // first; the running talk gets the active colour.
        assertEquals("Finished talk", text(list, 3, R.id.txtV_name_of_present).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.info_maintext), text(list, 3, R.id.txtV_time_from).getCurrentTextColor());

        // Position 2 is the running talk; its click reaches MainActivity through
        // onListFragmentInteraction, which starts the detail screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        Map<?, ?> info = (Map<?, ?>) started.getSerializableExtra("item_info");
        assertEquals(room, info.get("room"));
        // The extra carries the tab's room and the tapped item's id, "3", under the key
        // id_prednasky.
        assertEquals("3", info.get("id_prednasky"));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and this helper
     * then throws.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void timesAndDatesParseOrGiveMinusOne() {
        assertEquals(14, ItemTimeUtils.getHoursFromTime("14:30"));
        assertEquals(30, ItemTimeUtils.getMinutesFromTime("14:30"));
        assertEquals(24, ItemTimeUtils.getDayOfMonthFromDate("24.10"));
        assertEquals(10, ItemTimeUtils.getMonthFromDate("24.10.2016"));
        // The parsers give -1 rather than throwing for null, empty, non-numeric or incomplete
        // input.
        assertEquals(-1, ItemTimeUtils.getHoursFromTime(null));
        assertEquals(-1, ItemTimeUtils.getDayOfMonthFromDate(""));
        assertEquals(-1, ItemTimeUtils.getHoursFromTime("ab:30"));
        assertEquals(-1, ItemTimeUtils.getMinutesFromTime("14"));
    }

    @Test
    public void itemWithoutEndEndsThirtyMinutesAfterItsStart() {
        Map<String, Object> morning = item("1", "Morning", "talk", "28.10", "9:30", null);
        Map<String, Object> midnight = item("2", "Midnight", "talk", "31.10", "23:45", "");
        // The constructor alone fills the missing ends, writing into the item maps it is given, so
        // the test reads the results from those same maps; no listener is needed as nothing is
        // tapped.
        new ItemRecyclerViewAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(morning, midnight)), null, "room");
        assertEquals("10:00", morning.get("end_time"));
        assertEquals("28.10." + YEAR, morning.get("end_date"));
        // 23:45 plus 30 minutes passes midnight: the time becomes 0:15 and the date moves from
        // 31.10 to 1.11, with the year added.
        assertEquals("0:15", midnight.get("end_time"));
        assertEquals("1.11." + YEAR, midnight.get("end_date"));
    }

    @Test
    public void eachDateGetsAHeaderAndBreaksTheirOwnRows() {
        // An end that can't be parsed keeps the order as given. An item without a date gets its own header.
        List<Map<String, Object>> items = new ArrayList<>(Arrays.asList(
                item("1", "A", "talk", "28.10", "9:00", "?"),
                item("2", "B", "event", "28.10", "10:00", "?"),
                item("4", "D", "talk", null, "11:00", "?"),
                item("3", "C", "talk", "29.10", "9:00", "?")));
        ItemRecyclerViewAdapter adapter = new ItemRecyclerViewAdapter(RuntimeEnvironment.getApplication(), items, null, "room");
        // Four items plus three headers: 28.10 covers A and B, the item without a date gets its
        // own, and 29.10 covers C.
        assertEquals(7, adapter.getItemCount());
        // 0 is a header, 1 a talk, 2 a break.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            types.add(adapter.getItemViewType(i));
        }
        // B is an event, so it becomes a break row (2); the unparsable "?" ends keep the items in
        // the order given.
        assertEquals(Arrays.asList(0, 1, 2, 0, 1, 0, 1), types);
    }

    @Test
    public void headerDateGetsTheCurrentYear() {
        assertEquals("28.10." + YEAR, DataUtils.addYearToDate("28.10"));
        assertEquals("", DataUtils.addYearToDate(null));
    }
}

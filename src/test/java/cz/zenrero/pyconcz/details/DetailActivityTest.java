/*
 * Checks the detail screen opened by a schedule tap. openEvent writes one event to a fixed
 * database node and open starts DetailActivity the way a tap does, through MainActivity's
 * interaction callback. The tests then read the toolbar and the About and Speaker pages, follow a
 * change to the event, and check that nothing changes once the screen is destroyed; they also
 * cover an unknown event, an event without title and pages given no event. open, openEvent and
 * page are also used by TwitterTimeLineFragmentTest.
 */
package cz.zenrero.pyconcz.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import cz.zenrero.pyconcz.MainActivity;
import cz.zenrero.pyconcz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The event lives under the key "test", but only the room and the "id" value are passed to the
     * screen, so the screen has to find it by that field.
     */
    static final DatabaseReference EVENT = FirebaseDatabase.getInstance().getReference()
            .child("zenrero_cz2016").child("rooms").child("Room A").child("test");

    /** Puts an event into the database and opens it as a tap on the schedule does. */
    static ActivityController<DetailActivity> openEvent() {
        Map<String, Object> event = new HashMap<>();
        event.put("id", "500");
        event.put("title", "Old title");
        event.put("speaker", "Ann Example");
        event.put("bio", "Writes tests.");
        event.put("description", "All about tests.");
        event.put("start_time", "9:00");
        event.put("end_time", "9:45");
        // setValue replaces the whole node, so each call starts from just these fields.
        EVENT.setValue(event);
        return open("Room A", "500");
    }

    static ActivityController<DetailActivity> open(String room, String id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, String> tapped = new HashMap<>();
        tapped.put("room", room);
        tapped.put("id_prednasky", id);
        // Calls the activity's callback directly instead of tapping a row, with the same two keys
        // a tap sends.
        main.onListFragmentInteraction(tapped);
        // The intent MainActivity started, with its extras, becomes DetailActivity's intent, and
        // setup runs the activity to resumed.
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /**
     * Looks only at fragments the activity's own fragment manager holds, not nested child
     * fragments; gives the first of the type, or null if none.
     */
    static <T extends Fragment> T page(DetailActivity detail, Class<T> type) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void showsTheTappedEventAndFollowsItsChanges() {
        ActivityController<DetailActivity> controller = openEvent();
        DetailActivity detail = controller.get();
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        assertEquals("Old title", toolbar.getTitle());

        View about = page(detail, AboutFragment.class).getView();
        assertEquals("All about tests.", text(about, R.id.about_description_txt));
        assertEquals("Ann Example", text(about, R.id.txtV_speaker));
        assertEquals("Old title", text(about, R.id.txtV_name_of_present));
        assertEquals("9:00", text(about, R.id.txtV_time_from));
        assertEquals("9:45", text(about, R.id.txtV_time_to));

        View speaker = page(detail, SpeakerFragment.class).getView();
        assertEquals("Ann Example", text(speaker, R.id.txtV_speaker));
        assertEquals("Writes tests.", text(speaker, R.id.about_bio_txt));
        ImageView photo = (ImageView) speaker.findViewById(R.id.speaker_photo);
        // The event has no photo, so the speaker page shows the placeholder icon.
        assertEquals(R.mipmap.icon_not_profil_photo, shadowOf(photo.getDrawable()).getCreatedFromResId());

        // A write below the event node reaches the listener on that node, so the toolbar and the
        // About page both follow the new title.
        EVENT.child("title").setValue("New title");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New title", toolbar.getTitle());
        assertEquals("New title", text(page(detail, AboutFragment.class).getView(), R.id.txtV_name_of_present));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        // Destroying the activity must remove its database listener: the write below then leaves
        // the toolbar, kept from before, with the old title.
        controller.pause().stop().destroy();
        EVENT.child("title").setValue("After closing");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New title", toolbar.getTitle());
    }

    @Test
    public void missingEventOrTitleShowsNoTitle() {
        DetailActivity empty = open("No such room", "1").get();
        // With no matching event the pager gets no adapter at all.
        assertNull(((ViewPager) empty.findViewById(R.id.container)).getAdapter());

        Map<String, Object> untitled = new HashMap<>();
        untitled.put("id", "501");
        untitled.put("description", "No title yet.");
        EVENT.setValue(untitled);
        DetailActivity detail = open("Room A", "501").get();
        // An event without a title gives an empty title, not null.
        assertEquals("", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertEquals("No title yet.", text(page(detail, AboutFragment.class).getView(), R.id.about_description_txt));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesWithoutAnEventShowTheErrorToast() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        String message = host.getString(R.string.error_loading_data_message);
        // A page given null shows the error toast as soon as it is added; commitNow adds it at
        // once, so the toast exists before the check.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AboutFragment.newInstance(null)).commitNow();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the second check cannot pass on the first page's toast.
        ShadowToast.reset();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SpeakerFragment.newInstance(null)).commitNow();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}

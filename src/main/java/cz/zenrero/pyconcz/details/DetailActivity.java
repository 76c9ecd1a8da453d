package cz.zenrero.pyconcz.details;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import cz.zenrero.pyconcz.Constants;
import cz.zenrero.pyconcz.R;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link AppCompatActivity} activita kotrá načítava všetky data o rôznych udalostiach (predniaškach)
 * a implementuje ViewPager pre fregmenty {@link AboutFragment}, {@link SpeakerFragment}
 * a {@link TwitterTimeLineFragment}.
 */

public class DetailActivity extends AppCompatActivity implements OnDetailItemListener {
    private Map<String, String> infoItem;
    private static Map<String, Object> detailItem;
    private OnDetailItemListener mListener;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private DatabaseReference mEventReference;
    private ValueEventListener mEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_detail);

        // Lets the Firebase callback in loadDetailItem hand the chosen event back to
        // onFirebaseInteraction of this activity.
        mListener = this;
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

//        Set ActionBar
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter starts without data. The pager gets it only after Firebase delivers an event
        // and setDetailItem has run, so no page is built from the null map.
        mSectionsPagerAdapter = new SectionsPagerAdapter(this.getSupportFragmentManager(), null);
        mViewPager = (ViewPager) this.findViewById(R.id.container);

        infoItem = new HashMap<>();

        Bundle b = this.getIntent().getExtras();

//        Vloží informacie o udalostiach, ktore boli prednačítané pri kliknutí na v MainActivity
//        do infoItem a pomocou metody loadDetailItem(...)
//        následne zavoláme preberanie programových udalosti z databazy Firebase
        if (!b.isEmpty()) {
            // The extras must hold the map under ARG_DETAIL_ITEM_INFO with ROOM and ID_PREDNASKY
            // entries. They pick the room node and the event inside it.
            infoItem = (Map<String, String>) b.getSerializable(Constants.ARG_DETAIL_ITEM_INFO.getValue());
            this.loadDetailItem(infoItem.get(Constants.ROOM.getValue()),
                    infoItem.get(Constants.ID_PREDNASKY.getValue()), toolbar, mSectionsPagerAdapter);
        }

        TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);

        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTwitterPost(view.getContext());
            }

            private void createTwitterPost(Context context) {

                // The trailing space lets the user type straight after the hashtag.
                TweetComposer.Builder builder = new TweetComposer
                        .Builder(context)
                        .text("#pyconcz ");

                builder.show();
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
//        Handle action bar item clicks here.
        boolean handled;

        // Only the home arrow is consumed. It closes the activity with a fade; every other item
        // returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                handled = true;
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Táto pomocná metoda sprastuje načitanie a prevod databazy z firebase,
     * takisto room indikuje v ktorej miestnosti sa ma práve prednáška konať,
     * idPredneasky - sluzi na identifikaciu prednašky v miestnosti takže prednačitame data na základný danej
     *
     * @param room        to je kľič, metóda j eho používa hľadanie prednašky pre rúznu miestnosť
     * @param idPrednasky To je pomocný argument pomocou neho sa rozoznavaju dva prednaške ktoré sú
     *                    v jedineč č. miestnosti a čase
     * @param toolbar     toolbar, ktorému sa nastaví názov prednášky
     */

    private void loadDetailItem(final String room, final String idPrednasky, final Toolbar toolbar, final SectionsPagerAdapter mSectionsPagerAdapter) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference eventAddressReference;

        // With an empty room nothing is loaded, and the pager stays without an adapter.
        if (!room.isEmpty()) {

//            First, create db.reference to database:
            eventAddressReference = firebaseDatabase.getReference()
                    .child(Constants.CHILD_PATH_PART_PYCONCZ.getValue())
                    .child(Constants.CHILD_PATH_PART_ROOMS.getValue())
                    .child(room);

//            Keep a local copy of the data synced with the cloud
            eventAddressReference.keepSynced(true);
            mEventReference = eventAddressReference;

            // Called once with the room's current data and again after every change under it, so
            // the title, pager and detailItem are refreshed on each update, until onDestroy removes it.
            mEventListener = eventAddressReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
//                    Iteruj cez podstromy miestnosti / Kazdy uzol reprezentuje jednu udalost
                    Map<String, Object> event = null;

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (null != snapshot) {
                            Map<String, Object> value = (Map<String, Object>) snapshot.getValue();

                            // The id is compared against every value of the event, not one
                            // particular key. If no child matches, nothing is shown.
                            if (value.containsValue(idPrednasky)) {
                                event = value;
                                break;
                            }
                        }
                    }

                    if (event == null) {
                        return;
                    }

//                    Set tittle:
                    Object title = event.get(Constants.TITLE.getValue());
                    toolbar.setTitle((title == null) ? "" : title.toString());

//                    set detailItem globaly
                    mSectionsPagerAdapter.setDetailItem(event);
                    mViewPager.setAdapter(mSectionsPagerAdapter);

//                    Call create an event about catch data
                    mListener.onFirebaseInteraction(event);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Getting Item failed, log a message
                    Log.e("DetailActivity", "The read failed: " + databaseError.getCode());
                }

            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventListener != null) {
            mEventReference.removeEventListener(mEventListener);
        }
    }

    @Override
    public void onFirebaseInteraction(Map<String, Object> detailItem) {
        // detailItem is static, so every DetailActivity shares it and the last delivered event
        // overwrites it.
        this.detailItem = detailItem;
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages. It builds new pages each time it is set on the pager.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private Map<String, Object> detailItem;

        public SectionsPagerAdapter(FragmentManager fm, Map<String, Object> detailItem) {
            super(fm);

            this.detailItem = detailItem;
        }

        /**
         * Positions 0, 1 and 2 give About, Speaker and Twitter. These must stay in step with
         * getCount and getPageTitle.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment ViewPagerFragment;
            final int tab1 = 0;
            final int tab2 = 1;
            final int tab3 = 2;

            switch (position) {
                case tab1:
                    ViewPagerFragment = AboutFragment.newInstance(detailItem);
                    break;
                case tab2:
                    ViewPagerFragment = SpeakerFragment.newInstance(detailItem);
                    break;
                case tab3:
                    ViewPagerFragment = TwitterTimeLineFragment.newInstance();
                    break;
                default:

                    ViewPagerFragment = null;
            }

            return ViewPagerFragment;
        }

        @Override
        public int getCount() {
//             Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String tabTittle;

            final int tab1 = 0;
            final int tab2 = 1;
            final int tab3 = 2;

            switch (position) {
                case tab1:
                    tabTittle = DetailActivity.this.getResources().getString(R.string.room_detail_1_tab);
                    break;
                case tab2:
                    tabTittle = DetailActivity.this.getResources().getString(R.string.room_detail_2_tab);
                    break;
                case tab3:
                    tabTittle = DetailActivity.this.getResources().getString(R.string.room_detail_3_tab);
                    break;
                default:
                    tabTittle = null;
            }
            return tabTittle;
        }

        /**
         * Must run before the adapter is handed to the pager, because getItem reads this map when
         * it creates the About and Speaker pages.
         */
        public void setDetailItem(Map<String, Object> detailItem) {
            this.detailItem = detailItem;
        }
    }
}

/*
 * Shows the conference schedule as five swipeable tabs, one per room, and sends item taps to a
 * detail screen. onCreate installs the toolbar, attaches a ViewPager to SectionsPagerAdapter and a
 * TabLayout to the pager, and gives the floating button a tweet composer prefilled with the
 * #pyconcz hashtag. SectionsPagerAdapter creates an ItemFragment for each page index, passing the
 * index and the room's tab title. When a list fragment reports a tapped item, the activity puts
 * the item's map into a bundle and starts DetailActivity with a fade.
 */
package cz.zenrero.pyconcz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import cz.zenrero.pyconcz.details.DetailActivity;

import java.io.Serializable;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements ItemFragment.OnListFragmentInteractionListener {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter is set before setupWithViewPager below, so the tabs are built from its
        // getPageTitle values and follow the pager as the user swipes.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTwitterPost(view.getContext());
            }

            // The prefilled text ends with a space, so whatever the user types stays separate from
            // the hashtag. show() opens the composer from the button's context.
            private void createTwitterPost(Context context) {
                TweetComposer.Builder builder = new TweetComposer.Builder(context)
                        .text("#pyconcz ");
                builder.show();
            }
        });
    }

    @Override
    public void onListFragmentInteraction(Map<String, String> item) {
        Intent detailIntent = new Intent(this, DetailActivity.class);
        Bundle arguments = new Bundle();
        // The cast works only when the map is Serializable, as the HashMap built by
        // ItemRecyclerViewAdapter is. Any other map type would throw ClassCastException here.
        // DetailActivity receives the map under the ARG_DETAIL_ITEM_INFO key.
        arguments.putSerializable(Constants.ARG_DETAIL_ITEM_INFO.getValue(), (Serializable) item);
        detailIntent.putExtras(arguments);
        startActivity(detailIntent);
        // Called straight after startActivity, so the fade replaces the default transition for
        // this launch.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position yet.
         * Positions 0 to 4 pick the matching room tab string as the fragment's title, and any
         * other position would give an empty title. The position itself is passed on as the room
         * index.
         */
        @Override
        public Fragment getItem(int position) {
            String activityTitle = "";
            switch (position){
                case 0:
                    activityTitle = MainActivity.this.getResources().getString(R.string.room_1_tab);
                    break;
                case 1:
                    activityTitle = MainActivity.this.getResources().getString(R.string.room_2_tab);
                    break;
                case 2:
                    activityTitle = MainActivity.this.getResources().getString(R.string.room_3_tab);
                    break;
                case 3:
                    activityTitle = MainActivity.this.getResources().getString(R.string.room_4_tab);
                    break;
                case 4:
                    activityTitle = MainActivity.this.getResources().getString(R.string.room_5_tab);
                    break;
            }
            return ItemFragment.newInstance(position, activityTitle);
        }

        /**
         * Must equal the number of cases in getItem and getPageTitle. A higher count would add
         * tabs with no title.
         */
        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MainActivity.this.getResources().getString(R.string.room_1_tab);
                case 1:
                    return MainActivity.this.getResources().getString(R.string.room_2_tab);
                case 2:
                    return MainActivity.this.getResources().getString(R.string.room_3_tab);
                case 3:
                    return MainActivity.this.getResources().getString(R.string.room_4_tab);
                case 4:
                    return MainActivity.this.getResources().getString(R.string.room_5_tab);
            }
            // Not reached for positions below getCount.
            return null;
        }
    }
}

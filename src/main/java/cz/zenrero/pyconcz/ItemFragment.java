/*
 * Shows one room's schedule as a list that follows the database. newInstance puts the tab title
 * into the arguments, onCreate reads it back as the room key, and onCreateView inflates a
 * RecyclerView and listens to that room's node, building a new adapter from the node's children on
 * each delivery. onAttach and onDetach set and clear the host activity, which each adapter gets as
 * its tap listener. onDestroyView removes the database listener that onCreateView added.
 */
package cz.zenrero.pyconcz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import cz.zenrero.pyconcz.adapters.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the schedule of one room, read from the room's node in the Firebase database. The activity
 * it is attached to must implement {@link OnListFragmentInteractionListener}.
 */
public class ItemFragment extends Fragment {

    /**
     * newInstance writes the title under this key and onCreate reads it back, so both must use the
     * same key.
     */
    private static final String ARG_TITLE = "title";

    /**
     * Set in onCreate, which runs before onCreateView, so the database path below always has its
     * last part.
     */
    private String room;
    /**
     * Read each time an adapter is built, so a delivery that arrives after onDetach hands the
     * adapter null.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * Both the reference and the listener are kept so onDestroyView can remove that same listener
     * from that same node.
     */
    private DatabaseReference roomReference;
    private ValueEventListener roomListener;

    public ItemFragment() {
        // Required empty public constructor
    }

    /**
     * @param position the tab's position, which the fragment does not need
     * @param title    the tab's title, which is also the room's key in the database
     */
    public static ItemFragment newInstance(int position, String title) {
        // The title goes into the arguments bundle, not a field, because Android keeps the
        // arguments when it recreates a fragment through the empty constructor.
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, and getArguments() then
        // gives null here; it must come from newInstance.
        room = getArguments().getString(ARG_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // layout's root has to be a RecyclerView or the cast throws.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_item_list, container, false);

        roomReference = FirebaseDatabase.getInstance().getReference()
                .child(Constants.CHILD_PATH_PART_PYCONCZ.getValue())
                .child(Constants.CHILD_PATH_PART_ROOMS.getValue())
                .child(room);
        // Asks the client to keep this node's data in step even while no listener is attached.
        roomReference.keepSynced(true);

        // Called with the room's current data and again after every change under it.
        roomListener = roomReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each delivery rebuilds the whole list, so a missing or empty room node gives an
                // empty list.
                List<Map<String, Object>> items = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each child must be an object node, since its value is cast to a Map; a plain
                    // value as a child makes this cast throw.
                    items.add((Map<String, Object>) snapshot.getValue());
                }
                // A new adapter replaces the old one, so the list always shows the latest
                // delivery; mListener is read now, not when the fragment was created.
                recyclerView.setAdapter(new ItemRecyclerViewAdapter(getContext(), items, mListener, room));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only the error code is logged, and the list keeps whatever it last showed.
                Log.e("ItemFragment", "The read failed: " + databaseError.getCode());
            }
        });
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener with the view stops deliveries into a RecyclerView that is gone;
        // the next onCreateView adds a new listener and overwrites both fields.
        roomReference.removeEventListener(roomListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the interface.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the activity that hosts this fragment; receives the room and the id of the
     * tapped item.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Map<String, String> item);
    }
}

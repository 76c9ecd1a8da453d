package cz.zenrero.pyconcz.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cz.zenrero.pyconcz.Constants;
import cz.zenrero.pyconcz.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 * AboutFragment zobrazuje základný opis práve zvoleneho prednašajúceho.
 * Tento fragment je súčasťou ViewPager-a v Activity DetailActivity.class
 */
public class AboutFragment extends Fragment {
    /**
     * Starts as an empty map, so a fragment created without arguments shows blank fields rather
     * than the error toast.
     */
    private Map<String, Object> detailItem = new HashMap<>();

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Táto statická metoda ViewPager-u umožnuje vytvorit detailný fragment
     * na základe prečítaných dat z databazy
     *
     * @return Vráti nový AboutFragment
     */
    public static AboutFragment newInstance(Map<String, Object> detailItem) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        // The map travels in the arguments Bundle so that a fragment the system re-creates through
        // the empty constructor gets the same data back. The cast means detailItem must be
        // Serializable, as HashMap is.
        args.putSerializable(Constants.ARG_DETAIL_ITEM_INFO.getValue(), (Serializable) detailItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If newInstance was given a null map, this reads back null and onCreateView shows the
            // error toast instead of filling the views.
            detailItem = (Map<String, Object>) getArguments().getSerializable(Constants.ARG_DETAIL_ITEM_INFO.getValue());

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        Object description, speaker, name_of_present, time_to, time_from;
        TextView description_txt, txtV_speaker, txtV_name_of_present, txtV_time_to, txtV_time_from;

        description_txt = (TextView) view.findViewById(R.id.about_description_txt);
        txtV_speaker = (TextView) view.findViewById(R.id.txtV_speaker);
        txtV_name_of_present = (TextView) view.findViewById(R.id.txtV_name_of_present);
        txtV_time_to = (TextView) view.findViewById(R.id.txtV_time_to);
        txtV_time_from = (TextView) view.findViewById(R.id.txtV_time_from);

//        First, check if data is loaded. Then load data to the views.
        if (detailItem == null) {
            Toast.makeText(getContext(), R.string.error_loading_data_message, Toast.LENGTH_SHORT).show();
        } else {
//            Load data from detailItem to local Object variable
            description = detailItem.get(Constants.DESCRIPTION.getValue());
            speaker = detailItem.get(Constants.SPEAKER.getValue());
            name_of_present = detailItem.get(Constants.TITLE.getValue());
            time_to = detailItem.get(Constants.TIME_END.getValue());
            time_from = detailItem.get(Constants.TIME_START.getValue());

//            << Load data from local Object variable to TextView components >> Check if exist content, for following loading.
            description_txt.setText((description == null) ? "" : description.toString());
            txtV_speaker.setText((speaker == null) ? "" : speaker.toString());
            txtV_name_of_present.setText((name_of_present == null) ? "" : name_of_present.toString());
            txtV_time_to.setText((time_to == null) ? "" : time_to.toString());
            txtV_time_from.setText((time_from == null) ? "" : time_from.toString());
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        }
}

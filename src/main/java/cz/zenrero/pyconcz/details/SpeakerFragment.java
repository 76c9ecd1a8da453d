package cz.zenrero.pyconcz.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import cz.zenrero.pyconcz.Constants;
import cz.zenrero.pyconcz.R;

import java.io.Serializable;
import java.util.Map;

/**
 * {@link Fragment} subclass.
 * Use the {@link SpeakerFragment#newInstance} factory method to
 * create an instance of this fragment.
 * SpeakerFragment zobrazuje základné informácie o osobe v pôzici prednašajúceho
 * Tento fragment je súčasťou ViewPager-a v activity DetailActivity.class
 */
public class SpeakerFragment extends Fragment {
    private Map<String, Object> detailItem;

    public SpeakerFragment() {
        // Required empty public constructor
    }


//    Vytvorí fragment pre ViewPager s údajmi o prednáške
    public static SpeakerFragment newInstance(Map<String, Object> detailItem) {
        SpeakerFragment fragment = new SpeakerFragment();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so that a fragment re-created by the system still has its
        // data. The map must be Serializable.
        args.putSerializable(Constants.ARG_DETAIL_ITEM_INFO.getValue(), (Serializable) detailItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Stays null when arguments are absent or held a null map, and onCreateView then shows
            // the error toast.
            detailItem = (Map<String, Object>) getArguments().getSerializable(Constants.ARG_DETAIL_ITEM_INFO.getValue());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_speaker, container, false);
        Object bio, photo, speaker;
        ImageView speaker_photo;
        TextView txtV_speaker, about_bio_txt;

        speaker_photo = (ImageView) view.findViewById(R.id.speaker_photo);
        txtV_speaker = (TextView) view.findViewById(R.id.txtV_speaker);
        about_bio_txt = (TextView) view.findViewById(R.id.about_bio_txt);

//        Check if is detailItem map set correctly
        if (detailItem == null) {
            Toast.makeText(getContext(), R.string.error_loading_data_message, Toast.LENGTH_SHORT).show();
        } else {
//            Load data from detailItem to local Object variables
            speaker = detailItem.get(Constants.SPEAKER.getValue());
            bio = detailItem.get(Constants.BIO.getValue());
            photo = detailItem.get(Constants.AVATAR.getValue());

//            << Load data from local Object variables to TextView variables >>
            txtV_speaker.setText((speaker == null) ? "" : speaker.toString());
            // Missing speaker or bio entries give empty text rather than "null".
            about_bio_txt.setText((bio == null) ? "" : bio.toString());

            // With no avatar entry, the placeholder is shown without starting a network request.
            if (photo == null) {
                speaker_photo.setImageResource(R.mipmap.icon_not_profil_photo);
            } else {
                try {
                    // Picasso loads in the background; a failed download falls back to the
                    // placeholder through error(). A path rejected at once throws
                    // IllegalArgumentException, which is caught below.
                    Picasso.with(getContext())
                            .load(photo.toString())
                            .error(R.mipmap.icon_not_profil_photo)
                            .into(speaker_photo);
                } catch (IllegalArgumentException iae) {
//                    Invalid avatar path, show the placeholder photo
                    speaker_photo.setImageResource(R.mipmap.icon_not_profil_photo);
                }
            }
        }

        return view;
    }

}

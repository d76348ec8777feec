/*
 * Shows one location from a guide's map: the map's name as the activity title, the location's
 * name, and a map view set to its coordinates. All three ids come from the arguments as ints and
 * are loaded through the guide's database session.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideMap;

/** A location on one of the guide's own maps (MapParams): the map's and the location's names, and where it is. */
public class MapFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_map, container, false);
        Bundle arguments = requireArguments();
        // The guide id is stored as an int, but the session lookup takes a long.
        DaoSession session = Persistence.GUIDE_SESSION.get((long) arguments.getInt(GuideParams.GUIDE_ID));
        // A missing map or location id reads as -1 and finds no row; a null map or location leaves
        // the title or the name empty.
        GuideMap map = session.getGuideMapDao().load((long) arguments.getInt(MapParams.MAP_ID, -1));
        GuideLocation location = session.getGuideLocationDao().load((long) arguments.getInt(MapParams.LOCATION_ID, -1));
        requireActivity().setTitle(map == null ? null : map.getName());
        ((TextView) view.findViewById(R.id.mapLocationName)).setText(location == null ? null : location.getName());
        LocationViewCompat locationMap = view.findViewById(R.id.locationMap);
        locationMap.initialize(requireActivity());
        // Latitude and longitude can be null, and unless both are present the map gets no
        // location.
        if (location != null && location.getLatitude() != null && location.getLongitude() != null) {
            locationMap.setLocation(location.getLatitude(), location.getLongitude());
        }
        return view;
    }
}

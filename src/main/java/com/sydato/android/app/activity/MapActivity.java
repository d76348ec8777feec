package com.sydato.android.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideMap;

/** A location on one of the guide's own maps (MapParams): the map's and the location's names, and where it is. */
public class MapActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_map);
        DaoSession session = Persistence.GUIDE_SESSION.get((long) guide.getGuideId());
        GuideMap map = session.getGuideMapDao().load((long) getIntent().getIntExtra(MapParams.MAP_ID, -1));
        GuideLocation location = session.getGuideLocationDao().load((long) getIntent().getIntExtra(MapParams.LOCATION_ID, -1));
        setTitle(map == null ? null : map.getName());
        ((TextView) findViewById(R.id.mapLocationName)).setText(location == null ? null : location.getName());
        LocationViewCompat locationMap = findViewById(R.id.locationMap);
        locationMap.initialize(this);
        if (location != null && location.getLatitude() != null && location.getLongitude() != null) {
            locationMap.setLocation(location.getLatitude(), location.getLongitude());
        }
    }
}

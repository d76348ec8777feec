/*
 * Shows a guide's points of interest and events on a Google Maps MapView embedded in a fragment's
 * layout. The constructor finds the child views, reads display flags from the argument Bundle and
 * asks for the map asynchronously. When the map is ready and location permission is held,
 * setLocationAndInitMap applies the map type and starts LoadMarkers, which reads marker data from
 * the guide database in the background and passes it to displayMarkers to place and frame. Without
 * permission a request is shown, and the activity observer restarts the same path once permission
 * is granted or found on resume. markerHashMap links each placed marker to its metadata so that
 * info-window taps can open the matching detail screen.
 */
package com.sydato.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.util.GoogleMapsUtil;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiCategoryLookup;
import com.sydato.persistence.guide.GuidePoiCategoryLookupDao;
import com.sydato.persistence.guide.GuideScheduleTrackLookup;
import com.sydato.persistence.guide.GuideScheduleTrackLookupDao;
import com.sydato.persistence.guide.details.Details;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.Location;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Acts as the map's ready, marker-click and info-window listener; it is set as those listeners in
 * getMapAsync and displayMarkers.
 */
public class GoogleMapsFragmentView
        implements GoogleMap.CancelableCallback,
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Only GuideLocation rows whose map reference equals this value become markers; locations
     * tagged for any other map are skipped in createMarkerMetaDataFromDetails.
     */
    public static final String GMAPS_MAP_REF = "gmaps";
    /**
     * Zoom for the first hop of the first moveToMarker and for the zoom-out step when framing
     * several markers; the final focus uses defaultZoom.
     */
    private static final int DEFAULT_ZOOMED_OUT_LEVEL = 10;
    /**
     * Opacity percentage of the permission overlay background after a denial, converted to the
     * 0–255 alpha scale by ColorUtil.
     */
    private static final int ALPHA_PERCENT_LEVEL = 70;
    /**
     * Static, so every instance shares it; it is set when the user taps the overlay's permission
     * button and cleared in onResume, so only a resume that follows such a tap re-initialises the
     * map.
     */
    private static boolean PERMISSION_ACCESSED;
    /**
     * Cast from the passed Context, so the context must be an ObservableActivity or the
     * constructor throws ClassCastException.
     */
    private final ObservableActivity activity;
    private Context context;
    private GoogleMap map;
    private Button updateButton;
    private ProgressBar loading;
    private Bundle arguments;
    private View errorView;
    private ImageButton mapsHomeButton;
    private ComponentEmptyState mapPermissionView;
    private View mapPermissionButton;
    /**
     * Zoom for focusing one marker, from the guide summary location, or 15 when that value is 0.
     */
    private int defaultZoom;
    private Guide guide;
    private com.google.android.gms.maps.MapView mapView;
    private com.google.android.gms.maps.model.Marker homeMarker;
    private com.google.android.gms.maps.model.Marker currentMarker;
    /**
     * Keyed by the live Marker objects; filled by displayMarkers and createHomeMarker and read by
     * onInfoWindowClick to decide which screen to open.
     */
    Map<com.google.android.gms.maps.model.Marker, MarkerMetaData> markerHashMap = new HashMap<>();
    /**
     * From the simpleflg argument; when true the home button is hidden and onMapReady skips the
     * location and marker-loading path.
     */
    private boolean hideButtons = false;
    private boolean locationFlag = true;
    private boolean searchFlag = true;
    // 1 = normal map type
    private int mapType = 1;
    /**
     * Cleared by the first moveToMarker, so only that first focus does the zoom-out-then-in pair
     * of animations.
     */
    private boolean isFirstCameraAnimation = true;

    public GoogleMapsFragmentView(Context context, View contentView,
                                  Guide guide, Bundle arguments, Bundle savedInstanceState) {
        this.context = context;
        this.guide = guide;
        this.arguments = arguments;

        // Runs before getMapAsync so that the flags and defaultZoom are set before onMapReady
        // reads them; with a null Bundle it returns before setting defaultZoom, which stays 0.
        readExtras();

        this.activity = (ObservableActivity) this.context;
        // Registered so that permission results and resume events of the host reach
        // activityObserver; onFinish and onInfoWindowClick unregister it.
        this.activity.activityObservable.register(activityObserver);

        mapView = (com.google.android.gms.maps.MapView) contentView.findViewById(R.id.mapView);
        // The MapView needs the host's lifecycle calls; this one passes on creation with the saved
        // state.
        mapView.onCreate(savedInstanceState);

        loading = (ProgressBar) contentView.findViewById(R.id.loadingGoogleMaps);
        mapsHomeButton = (ImageButton) contentView.findViewById(R.id.mapsHomeButton);
        mapView.getMapAsync(this);

        errorView = contentView.findViewById(R.id.errorView);

        mapPermissionView = (ComponentEmptyState) contentView.findViewById(R.id.permissionView);

        // The title is the permission message formatted with the application name as its argument.
        mapPermissionView.setTitle(context.getResources().getString(R.string.LOCATION_PERMISSION_MAP_MESSAGE,
                context.getResources().getString(R.string.application_name)));

        mapPermissionButton = mapPermissionView.getButton();
        // Tapping sets the static flag so that the next onResume re-checks permission; this path
        // passes false to showLocationRequest, while onMapReady passes true.
        mapPermissionButton.setOnClickListener(v -> {
            PERMISSION_ACCESSED = true;
            PermissionsUtil.showLocationRequest(activity, R.string.LOCATION_PERMISSION_MAP_MESSAGE, false);
        });
        updateButton = (Button) contentView.findViewById(R.id.updateButton);
    }

    /**
     * Replaces the shown markers with those of one POI (type 2) or event (type 1). Returns without
     * touching the map when the id is unknown, the type is other, or the object has no location
     * tagged for this map. For example, an event with location string "4|9" whose two locations
     * are both gmaps-tagged gives two markers framed by their bounds.
     */
    public void displayMaker(int type, int objectId) {
        List<MarkerMetaData> markerMetaDatas = getMarkerMetaDataList(type, objectId);
        if (markerMetaDatas == null || markerMetaDatas.isEmpty()) {
            return;
        }
        // Markers are removed from the map only; their entries stay in markerHashMap and
        // displayMarkers adds the new ones beside them.
        if (!markerHashMap.isEmpty()) {
            Set<com.google.android.gms.maps.model.Marker> markers = markerHashMap.keySet();
            for (com.google.android.gms.maps.model.Marker m : markers) {
                m.remove();
            }
        }
        displayMarkers(markerMetaDatas);
    }

    /**
     * The no-argument Handler is bound to the calling thread's Looper, so this must be called from
     * a thread that has one, such as the main thread; the markers appear 500 ms later.
     */
    public void displayMarkerDelayed(final int type, final int objectId) {
        final Handler handler = new Handler();
        Runnable runnable = () -> displayMaker(type, objectId);

        handler.postDelayed(runnable, 500);
    }

    public com.google.android.gms.maps.model.Marker getCurrentMarker() {
        return currentMarker;
    }

    public boolean getHideButtonsFlag() {
        return hideButtons;
    }

    public com.google.android.gms.maps.MapView getMapView() {
        return this.mapView;
    }

    public boolean getSearchFlag() {
        return searchFlag;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        // Stops permission and resume events from reaching this view.
        this.activity.activityObservable.unregister(activityObserver);
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        // The home marker carries type 0, so tapping its info window opens nothing. Before either
        // screen starts, the observer is unregistered, so later resumes of the host no longer
        // re-run the permission check.
        GoogleMapsFragmentView.MarkerMetaData markerMetaData = markerHashMap.get(marker);
        if (markerMetaData != null) {
            // 2 = poi, 1 = event
            if (markerMetaData.type == 2) {
                this.activity.activityObservable.unregister(activityObserver);
                // The POI screen gets the guide id and the POI id; the last argument is passed as
                // null.
                Intent intent = PoiActivity.getIntent(context, guide.getGuideId(), markerMetaData.objectId, null);
                context.startActivity(intent);
            } else if (markerMetaData.type == 1) {
                this.activity.activityObservable.unregister(activityObserver);
                // Built with the application context but started with the activity context; ad hoc
                // items also carry type 1, so their ids reach this screen too.
                Intent intent = EventDetailsActivity.getIntent(
                        context.getApplicationContext(),
                        guide.getGuideId(),
                        markerMetaData.objectId);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // A null map means the map could not be provided, so the view offers the Play Store update
        // instead of a map.
        if (this.map == null) {
            showUpdateGoogleMapsError();
            mapsHomeButton.setVisibility(View.GONE);
        } else {
            this.map.setIndoorEnabled(false);

            if (hideButtons) {
                mapsHomeButton.setVisibility(View.GONE);
            } else {
                // The home marker is created on the first tap only; every tap then moves the
                // camera to it.
                mapsHomeButton.setOnClickListener(v -> {
                    if (homeMarker == null) {
                        createHomeMarker();
                    }
                    moveToMarker(homeMarker);
                });
            }

            // Markers load from here only when location display is on, buttons are shown and
            // permission is held; without permission the observer continues the flow after the
            // user answers.
            if (locationFlag && !hideButtons) {
                if (PermissionsUtil.hasLocationPermission(context)) {
                    mapPermissionView.setVisibility(View.GONE);
                    this.map.getUiSettings().setMyLocationButtonEnabled(true);
                    this.map.setMyLocationEnabled(true);
                    mapsHomeButton.setVisibility(View.VISIBLE);
                    setLocationAndInitMap();
                } else {
                    PermissionsUtil.showLocationRequest((Activity) context, R.string.LOCATION_PERMISSION_MAP_MESSAGE, true);
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // Returning false leaves the map's default handling of the click (moving to the marker and
        // opening its info window); this only remembers the marker.
        currentMarker = marker;
        return false;
    }

    private void addMarkersAndFocus() {
        // Each call starts a new task; its constructor shows the spinner on the calling thread
        // before the background work begins.
        new LoadMarkers().execute();
    }

    private void createHomeMarker() {
        // Uses the guide summary location; type 0 and id -1 tie the marker to no POI or event. The
        // snippet shows the formatted address under the title.
        Location location = guide.getSummary().location;
        GoogleMapsFragmentView.MarkerMetaData markerMetaData = new GoogleMapsFragmentView.MarkerMetaData(0, -1, location.name,
                location.latitude, location.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(location.latitude, location.longitude));
        markerOptions.title(location.name);
        markerOptions.snippet(location.formattedAddress());
        homeMarker = map.addMarker(markerOptions);
        markerHashMap.put(homeMarker, markerMetaData);
    }

    /**
     * Returns an empty list for a null location, otherwise one marker of type 1 carrying the ad
     * hoc item's id and title.
     */
    private List<MarkerMetaData> createMarkerMetaDataFromAdHocScheduleDetailsDetails(com.sydato.android.model.Location location, AdHocScheduleItem adHocScheduleItem) {
        List<MarkerMetaData> markerMetaDatas = new ArrayList<>();
        if (location != null) {
            MarkerMetaData markerMetaData = new MarkerMetaData(1, adHocScheduleItem.getId(), adHocScheduleItem.getTitle(),
                    location.getLatitude(), location.getLongitude());
            markerMetaDatas.add(markerMetaData);
        }
        return markerMetaDatas;
    }

    /**
     * Yields one marker per listed location id that exists and is tagged gmaps, each with the
     * details' type, id and name. For example "3|7" where only 7 is a gmaps location gives one
     * marker at location 7.
     */
    private List<MarkerMetaData> createMarkerMetaDataFromDetails(Details details, GuideLocationDao guideLocationDao) {
        List<MarkerMetaData> markerMetaData = new ArrayList<MarkerMetaData>();
        List<Long> locations = parseLocationIdsFromDetails(details);
        for (Long locationId : locations) {
            GuideLocation guideLocation = guideLocationDao.load(locationId);
            if (guideLocation == null || !GMAPS_MAP_REF.equals(guideLocation.getMapRef())) {
                continue;
            }
            GoogleMapsFragmentView.MarkerMetaData metaData = new GoogleMapsFragmentView.MarkerMetaData(details.getType(), details.getId(), details.getName(),
                    guideLocation.getLatitude(), guideLocation.getLongitude());
            markerMetaData.add(metaData);
        }

        return markerMetaData;
    }

    /**
     * Adds markers, so it runs on the main thread; LoadMarkers calls it from onPostExecute. One
     * marker is focused directly, several are fitted into view together, and an empty list falls
     * back to the home marker.
     */
    private void displayMarkers(List<MarkerMetaData> markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Keeps the last added marker, which is the only one when the list has a single entry.
        com.google.android.gms.maps.model.Marker m = null;
        for (MarkerMetaData g : markers) {
            LatLng markerLatLng = new LatLng(g.latitude, g.longitude);
            builder.include(markerLatLng);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerLatLng);
            markerOptions.title(g.name);
            m = map.addMarker(markerOptions);
            markerHashMap.put(m, g);
        }
        // The click listeners are set here, so marker and info-window taps are handled only after
        // markers have been displayed once.
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        // Hides the spinner shown by the LoadMarkers constructor.
        loading.setVisibility(View.GONE);
        if (markers.size() > 0) {
            if (markers.size() == 1) {
                // only one marker to show
                moveToMarker(m);
            } else {
                LatLngBounds bounds = builder.build();
                CameraUpdate animateCameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(),
                        DEFAULT_ZOOMED_OUT_LEVEL);
                // first zoom out more than default, and then animate to the bounds of all markers
                map.animateCamera(animateCameraUpdate);
                // Fits every marker into view with 100 pixels of padding; this form of
                // newLatLngBounds requires the map view to have been laid out already.
                CameraUpdate moveCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                map.moveCamera(moveCameraUpdate);
            }
        } else {
            // With nothing to show, the guide's home location is shown; a new home marker is added
            // on each such call.
            createHomeMarker();
            moveToMarker(homeMarker);
        }
    }

    /**
     * Copies the ad hoc item's address fields into a model Location; latitude and longitude are
     * set only when the item has them, otherwise they keep the Location's own defaults.
     */
    private com.sydato.android.model.Location getAdHocScheduleLocation(AdHocScheduleItem adHocScheduleItem) {
        com.sydato.android.model.Location location = new com.sydato.android.model.Location();
        location.setName(adHocScheduleItem.getLocationName());
        location.setAddress(adHocScheduleItem.getLocationAddress());
        if (adHocScheduleItem.getLocationLat() != null)
            location.setLatitude(adHocScheduleItem.getLocationLat());
        if (adHocScheduleItem.getLocationLon() != null)
            location.setLongitude(adHocScheduleItem.getLocationLon());
        location.setStreet(adHocScheduleItem.getLocationStreet());
        location.setCity(adHocScheduleItem.getLocationCity());
        location.setZipcode(adHocScheduleItem.getLocationZipcode());
        location.setState(adHocScheduleItem.getLocationState());
        location.setCountry(adHocScheduleItem.getLocationCountry());
        return location;
    }

    /**
     * Collects event ids from the comma-separated eventcreate list, the single event and
     * adHocSchedule keys, and all events of the schedules in trackcreate. Each id is tried both as
     * a guide event and as an ad hoc item, so one id can yield markers from both sources. Runs on
     * the LoadMarkers background thread.
     */
    private List<MarkerMetaData> getEventMarkers() {
        List<String> eventIds;
        if (this.arguments.containsKey("eventcreate")) {
            // Copied into an ArrayList because the list returned by Arrays.asList has a fixed size
            // and the add calls below would throw on it.
            eventIds = new ArrayList<>(Arrays.asList(this.arguments.getString("eventcreate").split(",")));
        } else {
            eventIds = new ArrayList<>();
        }
        if (this.arguments.containsKey("event")) {
            eventIds.add(this.arguments.getString("event"));
        }
        if (this.arguments.containsKey("adHocSchedule")) {
            eventIds.add(this.arguments.getString("adHocSchedule"));
        }
        DaoSession session = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId()));
        if (this.arguments.containsKey("trackcreate")) {
            List<String> trackIds = Arrays.asList(this.arguments.getString("trackcreate").split(","));
            // The set drops repeats among events found through several listed tracks; ids already
            // in eventIds may still repeat.
            Set<String> trackEventIds = new HashSet<>();
            QueryBuilder<GuideScheduleTrackLookup> lookupQuery = session.getGuideScheduleTrackLookupDao().queryBuilder();
            lookupQuery.where(GuideScheduleTrackLookupDao.Properties.ScheduleId.in(trackIds));
            List<GuideScheduleTrackLookup> lookups = lookupQuery.list();
            for (GuideScheduleTrackLookup lookup : lookups) {
                trackEventIds.add(String.valueOf(lookup.getEventId()));
            }
            eventIds.addAll(trackEventIds);
        }
        org.greenrobot.greendao.AbstractDao<GuideEvent, Long> eventDao = session.getGuideEventDao();
        GuideLocationDao guideLocationDao = session.getGuideLocationDao();
        // Ad hoc items come from a new app-level database session, not from the guide's session.
        org.greenrobot.greendao.AbstractDao<AdHocScheduleItem, Long> adHocScheduleItemDao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        List<MarkerMetaData> markerMetaDatas = new ArrayList<>();
        for (String eventId : eventIds) {
            // An id that is not a number makes Long.valueOf throw NumberFormatException here.
            GuideEvent e = eventDao.load(Long.valueOf(eventId));
            if (e != null) {
                List<MarkerMetaData> mlist = createMarkerMetaDataFromDetails(e, guideLocationDao);
                if (!mlist.isEmpty()) {
                    markerMetaDatas.addAll(mlist);
                }
            }

            QueryBuilder<AdHocScheduleItem> queryBuilder = adHocScheduleItemDao.queryBuilder();
            // Compared with the same string id used for the guide event lookup.
            queryBuilder.where(AdHocScheduleItemDao.Properties.Id.eq(eventId));
            AdHocScheduleItem adHocScheduleItem = queryBuilder.unique();
            if (adHocScheduleItem != null) {
                com.sydato.android.model.Location location = getAdHocScheduleLocation(adHocScheduleItem);
                List<MarkerMetaData> markers = createMarkerMetaDataFromAdHocScheduleDetailsDetails(location, adHocScheduleItem);
                if (!markers.isEmpty()) {
                    markerMetaDatas.addAll(markers);
                }
            }
        }
        return markerMetaDatas;
    }

    /**
     * Type 2 loads a POI and type 1 an event from the guide's session; any other type or an
     * unknown id gives null, which displayMaker treats as nothing to show.
     */
    private List<MarkerMetaData> getMarkerMetaDataList(int type, int objectId) {
        DaoSession session = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId()));
        GuideLocationDao guideLocationDao = session.getGuideLocationDao();
        if (type == 2) {
            GuidePoi p = session.getGuidePoiDao().load((long) objectId);
            if (p != null) {
                return createMarkerMetaDataFromDetails(p, guideLocationDao);
            }
        } else if (type == 1) {
            GuideEvent e = session.getGuideEventDao().load((long) objectId);
            if (e != null) {
                return createMarkerMetaDataFromDetails(e, guideLocationDao);
            }
        }
        return null;
    }

    /**
     * Works like getEventMarkers for POIs: ids come from poicreate, poi and the POIs of the
     * categories in catcreate. A poi value of geninfo, in any letter case, returns an empty list
     * at once and skips the other keys.
     */
    private List<MarkerMetaData> getPoiMarkers() {
        List<String> poiIds;
        if (this.arguments.containsKey("poicreate")) {
            // Copied into an ArrayList so the add calls below work on it.
            poiIds = new ArrayList<>(Arrays.asList(this.arguments.getString("poicreate").split(",")));
        } else {
            poiIds = new ArrayList<>();
        }
        if (this.arguments.containsKey("poi")) {
            if ("geninfo".equalsIgnoreCase(this.arguments.getString("poi"))) {
                return new ArrayList<>();
            }
            poiIds.add(this.arguments.getString("poi"));
        }

        DaoSession session = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId()));

        if (this.arguments.containsKey("catcreate")) {
            List<String> categoryIds = Arrays.asList(this.arguments.getString("catcreate").split(","));
            // The set keeps a POI that is in several listed categories from being added more than
            // once through this lookup.
            Set<String> catPoiIds = new HashSet<>();
            QueryBuilder<GuidePoiCategoryLookup> lookupQuery = session.getGuidePoiCategoryLookupDao().queryBuilder();
            lookupQuery.where(GuidePoiCategoryLookupDao.Properties.PoiCategoryId.in(categoryIds));
            List<GuidePoiCategoryLookup> lookups = lookupQuery.list();
            for (GuidePoiCategoryLookup lookup : lookups) {
                catPoiIds.add(String.valueOf(lookup.getPoiId()));
            }
            poiIds.addAll(catPoiIds);
        }
        org.greenrobot.greendao.AbstractDao<GuidePoi, Long> poiDao = session.getGuidePoiDao();
        GuideLocationDao locationDao = session.getGuideLocationDao();
        List<MarkerMetaData> markerMetaDatas = new ArrayList<MarkerMetaData>();
        for (String poiId : poiIds) {
            GuidePoi p = poiDao.load(Long.valueOf(poiId));
            if (p == null) {
                continue;
            }
            List<MarkerMetaData> mlist = createMarkerMetaDataFromDetails(p, locationDao);
            if (!mlist.isEmpty()) {
                markerMetaDatas.addAll(mlist);
            }
        }
        return markerMetaDatas;
    }

    /**
     * Ignores a null marker. The first call animates to the marker at zoom 10 and then at
     * defaultZoom; later calls use only the defaultZoom animation. The info window opens only when
     * that animation finishes, not when it is cancelled.
     */
    private void moveToMarker(final com.google.android.gms.maps.model.Marker marker) {
        if (marker == null) {
            return;
        }
        currentMarker = marker;
        if (isFirstCameraAnimation) {
            CameraUpdate moveCameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
                    DEFAULT_ZOOMED_OUT_LEVEL);
            map.animateCamera(moveCameraUpdate);
            isFirstCameraAnimation = false;
        }
        CameraUpdate moveCameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
                defaultZoom);
        map.animateCamera(moveCameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                // do nothing
            }

            @Override
            public void onFinish() {
                if (marker != null) {
                    marker.showInfoWindow();
                }
            }
        });
    }

    /**
     * Splits the pipe-separated location string; entries that are not numbers are logged with the
     * details' id and type and skipped. For example "12|abc|30" gives [12, 30] and one logged
     * exception; a null or empty string gives an empty list.
     */
    private List<Long> parseLocationIdsFromDetails(Details details) {
        List<Long> locationIds = new ArrayList<>();
        String locationString = details.getLocationString();
        if (!TextUtils.isEmpty(locationString)) {
            String[] locations = locationString.split("\\|");
            for (String locationId : locations) {
                try {
                    locationIds.add(Long.valueOf(locationId));
                } catch (NumberFormatException e) {
                    CrashlyticsUtil.setKeyObjectIdAndType(details.getId(), details.getType());
                    CrashLogger.logException(e);
                }
            }
        }
        return locationIds;
    }

    private void readExtras() {
        if (this.arguments == null) {
            return;
        }
        if (this.arguments.containsKey("searchflg")) {
            // Each flag is true only when its value is exactly "1"; an absent key keeps the
            // field's initial value.
            searchFlag = this.arguments.getString("searchflg").equals("1");
        }
        if (this.arguments.containsKey("locflg")) {
            locationFlag = this.arguments.getString("locflg").equals("1");
        }

        if (this.arguments.containsKey("simpleflg")) {
            hideButtons = this.arguments.getString("simpleflg").equals("1");
        }
        // Read from the guide summary, where 0 is treated as unset.
        defaultZoom = guide.getSummary().location.zoom;
        if (defaultZoom == 0) defaultZoom = 15;
    }

    /**
     * Reached from onMapReady and from both observer paths; each call applies the map type again
     * and starts another marker load.
     */
    private void setLocationAndInitMap() {
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(true);

        // Initialises Maps SDK classes such as CameraUpdateFactory before the camera updates made
        // once markers load.
        MapsInitializer.initialize(context);
        setMapType(arguments);

        addMarkersAndFocus();
    }

    /**
     * Without a terrain key the map keeps the current mapType field, which starts as normal. Both
     * "k" and "h" select hybrid; "m", an empty value or any other value selects normal.
     */
    private void setMapType(Bundle arguments) {
        // 1 = normal, 4 = hybrid
        if (arguments.containsKey("terrain")) {
            String maptypeExtra = arguments.getString("terrain");
            if (TextUtils.isEmpty(maptypeExtra)) {
                this.mapType = 1;
            } else if (maptypeExtra.equals("m")) {
                this.mapType = 1;
            } else if (maptypeExtra.equals("k")) {
                this.mapType = 4;
            } else if (maptypeExtra.equals("h")) {
                this.mapType = 4;
            } else {
                this.mapType = 1;
            }
        }
        map.setMapType(this.mapType);
    }

    private void showUpdateGoogleMapsError() {
        // The button opens the Google Maps listing in the Play Store so the user can install or
        // update it.
        updateButton.setOnClickListener(view -> GoogleMapsUtil.launchGoogleMapsInPlayStore(updateButton.getContext()));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the host activity's permission results and resume events into this view; registered
     * in the constructor.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // On a grant, markers load and the overlay hides; on a denial, gestures and the home
            // button are disabled and the overlay is shown at 70 percent opacity over the map.
            if (requestCode == PermissionsUtil.LOCATION_REQUEST_CODE) {
                if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                    setLocationAndInitMap();
                    mapPermissionView.setVisibility(View.GONE);
                } else {
                    // Show permissions re-request
                    loading.setVisibility(View.GONE);
                    map.getUiSettings().setAllGesturesEnabled(false);
                    mapsHomeButton.setVisibility(View.GONE);
                    mapPermissionView.setVisibility(View.VISIBLE);
                    mapPermissionView.getBackground().setAlpha(ColorUtil.percentTo255Scale(ALPHA_PERCENT_LEVEL));
                }
            }
            // Runs for every request code. After a grant, the LoadMarkers just started has made
            // the spinner visible, so the spinner is hidden here while that load runs.
            if (loading != null && loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Acts only after the user tapped the overlay's permission button and permission is
            // now held. It restores gestures, the location layer and the home button, reloads the
            // markers, then clears the static flag so that later resumes do nothing.
            if (PERMISSION_ACCESSED &&
                    PermissionsUtil.hasLocationPermission(GoogleMapsFragmentView.this.context)) {
                mapPermissionView.setVisibility(View.GONE);
                mapsHomeButton.setVisibility(View.VISIBLE);
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setAllGesturesEnabled(true);
                setLocationAndInitMap();
                PERMISSION_ACCESSED = false;
            }
        }
    };

    /**
     * Fixed record of what a marker points to: type 2 for a POI, 1 for an event or ad hoc item, 0
     * for the home marker; objectId is the id passed to the detail screen.
     */
    class MarkerMetaData {
        private final int type;
        private final long objectId;
        private final String name;
        private final double latitude;
        private final double longitude;

        MarkerMetaData(int type, long objectId, String name, double latitude, double longitude) {
            this.type = type;
            this.objectId = objectId;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The database reads run in doInBackground, off the main thread, and onPostExecute places the
     * markers on the main thread.
     */
    private class LoadMarkers extends AsyncTask<Void, Void, List<MarkerMetaData>> {

        public LoadMarkers() {
            super();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<MarkerMetaData> doInBackground(Void... params) {
            // getPoiMarkers always returns an ArrayList, so event markers can be appended to it;
            // POI markers come first in the list.
            List<MarkerMetaData> markers = getPoiMarkers();
            markers.addAll(getEventMarkers());
            return markers;
        }

        @Override
        protected void onPostExecute(List<MarkerMetaData> markers) {
            super.onPostExecute(markers);
            displayMarkers(markers);
        }
    }
}

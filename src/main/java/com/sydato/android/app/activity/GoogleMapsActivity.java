package com.sydato.android.app.activity;

import com.sydato.module_common.activity.ModuleActivity;

/**
 * The guide's Google map, opened on an item's pin (the intent's "poi", "event" or "adHocSchedule" id). Its map
 * view comes with the maps module (GoogleMapsFragmentView).
 */
public class GoogleMapsActivity extends ModuleActivity {
}

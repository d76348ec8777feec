package com.sydato.android.app.activity;

import com.sydato.module_common.activity.ModuleActivity;

/** One of the guide's own maps, opened on a location (MapParams). Its map view comes with the maps module. */
public class MapActivity extends ModuleActivity {
}

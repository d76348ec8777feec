package com.sydato.android.model

/** A POI as a list shows it: its name, label, the search's snippet of it, its thumbnail, and whether it goes on a to-do list. */
class PoiItem(val poiId: Long,
              val poiName: String,
              val poiLabel: String,
              val snippet: String?,
              val thumbnail: String,
              val isCanAddTodo: Boolean)

/*
 * Binds an array of quick info items to QuickInfoItemView rows inflated from the structured data
 * item layout, copying the array into the adapter once at construction.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import com.sydato.android.R
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.BindableAdapter

class QuickInfoAdapter(val context: Context, quickInfo: Array<QuickInfoItem>) : BindableAdapter<QuickInfoItem, QuickInfoItemView>(R.layout.structured_data_item_view) {

    init {
        addItems(quickInfo.toList());
    }

}

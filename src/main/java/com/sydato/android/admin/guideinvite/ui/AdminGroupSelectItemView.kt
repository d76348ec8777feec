/*
 * Renders one selectable group row by writing the bound group's name into the child TextView with
 * id text; the two-argument constructor serves layout inflation.
 */
package com.sydato.android.admin.guideinvite.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.bindableadapter.Bindable
import com.sydato.ui.themeable.ChameleonGBLinearLayout

class AdminGroupSelectItemView : ChameleonGBLinearLayout, Bindable<AdminInviteGroup>  {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun bindObject(group: AdminInviteGroup) {
        val text = findViewById<TextView>(R.id.text)
        text.text = group.name
    }
}

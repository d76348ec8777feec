package com.sydato.android.spaces.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.models.Subspace

/** The name of the space a guide opens in. */
class SpacePillView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Shows only the subspace's name. Its other fields are not used here.
     */
    fun setSpace(space: Subspace) {
        text = space.name
    }
}

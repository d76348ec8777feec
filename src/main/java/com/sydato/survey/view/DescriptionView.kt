/*
 * Flat survey card for a description item. Binding shows the description's default-locale text in
 * a TextView with zero elevation, and theming paints the app background color.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.model.Description
import com.sydato.ui.theme.AppTheme

class DescriptionView(context: Context, attrs: AttributeSet) : SurveyItemView<Description>(context, attrs) {

    override fun applyTheme(theme: AppTheme?) {
        // The theme must not be null, or the !! throws. The looked-up value is cast to an Int
        // color.
        setBackgroundColor(theme!!.get(ThemeColor.APP_BGD) as Int)
    }

    override fun bindObject(description: Description) {
        elevation = 0f
        setCardMargins()

        val descriptionTextView = findViewById<TextView>(R.id.descriptionView)
        // Uses the view with id descriptionView, so the inflated layout must contain that
        // TextView.
        descriptionTextView.text = description.text.withDefaultLocale
    }
}

/*
 * An AppCompat search view whose inner query field and close button can be coloured from outside.
 * Each setter looks up the child by its AppCompat id on every call. Nothing is cached, so a colour
 * applies to whatever child views the search view holds at that moment.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

/** The view a Chameleon (themeable) subclass is generated from. */
public class GBSearchView extends SearchView {

    public GBSearchView(Context context) {
        super(context);
    }

    public GBSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private EditText queryField() {
        return findViewById(androidx.appcompat.R.id.search_src_text);
    }

    public void setTextColor(int color) {
        queryField().setTextColor(color);
    }

    public void setHintColor(int color) {
        queryField().setHintTextColor(color);
    }

    public void setCursorColor(int color) {
        CursorTint.apply(queryField(), color);
    }

    public void setCloseButtonTint(int color) {
        ImageView close = findViewById(androidx.appcompat.R.id.search_close_btn);
        // valueOf gives one tint for every state, pressed or not.
        close.setImageTintList(ColorStateList.valueOf(color));
    }
}

/*
 * Base for search screens: onCreate inflates the layout a subclass names, finds its search field
 * and calls the subclass's search after every edit.
 */
package com.sydato.attendees.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.LayoutRes;

import com.sydato.attendees.R;
import com.sydato.module_common.activity.GuidebookActivity;

/** A screen that searches as the user types in its search field (R.id.searchEditText of its layout). */
public abstract class SearchActivity extends GuidebookActivity {

    protected EditText searchEditText;

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void search(String query);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // The layout from getLayoutResId must hold a view with this id, or the next line throws a
        // NullPointerException.
        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gets the whole text, not just the change, so clearing the field searches with an
                // empty string.
                search(s.toString());
            }
        });
    }
}

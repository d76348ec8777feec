/*
 * Builds its children in code: a single-line EditText that takes the free width, and a ProgressBar
 * hidden until setActive(true). Text edits and the keyboard action go to a SearchViewPresenter,
 * which holds the search listeners, debounce and minimum length. Gaining focus is instead fanned
 * out to this view's own focus listeners. Callers report a running search through setActive, and
 * unfocusEditText ends typing by dropping focus and hiding the keyboard.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.common.presenter_utils.AndroidHandler;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/** A search field in a box: typing searches (through SearchViewPresenter); active, it shows a spinner. */
public class ComponentTextFieldBoxSearchView extends LinearLayout {

    /**
     * One presenter per view; the listener, debounce and minimum-length methods below all forward
     * to it.
     */
    private final SearchViewPresenter presenter = new SearchViewPresenter(new AndroidHandler());
    /**
     * Kept here, not in the presenter; called in the order added, and only when focus is gained,
     * never on loss.
     */
    private final List<SearchViewPresenter.SearchFocusListener> focusListeners = new ArrayList<>();
    private final EditText editText;
    private final ProgressBar progress;
    private boolean active;

    public ComponentTextFieldBoxSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // A field built in code has no id unless given one; this lets it be found by
        // R.id.searchEditText.
        editText.setId(R.id.searchEditText);
        editText.setSingleLine(true);
        editText.setHint(R.string.SEARCH);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action, not only the search key, submits the current text; returning true
        // consumes the action.
        editText.setOnEditorActionListener((view, action, event) -> {
            presenter.onSubmit(getSearchText());
            return true;
        });
        editText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                for (SearchViewPresenter.SearchFocusListener listener : focusListeners) {
                    listener.onSearchFocused();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Fires after every change, including those made by setSearchText, so the presenter
            // also sees text set in code.
            public void afterTextChanged(Editable s) {
                presenter.onTextChanged(s.toString());
            }
        });
        progress = new ProgressBar(context);
        // GONE rather than INVISIBLE, so the idle spinner takes no room from the field.
        progress.setVisibility(GONE);
        // Width 0 with weight 1 lets the field fill whatever width the spinner leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSearchListener(SearchViewPresenter.SearchListener listener) {
        presenter.addSearchListener(listener);
    }

    public void addSearchFocusListener(SearchViewPresenter.SearchFocusListener listener) {
        focusListeners.add(listener);
    }

    public void setDebounceMillis(long debounceMillis) {
        presenter.setDebounceMillis(debounceMillis);
    }

    public int getMinCharacters() {
        return presenter.getMinCharacters();
    }

    public void setMinCharacters(int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    public String getSearchText() {
        return editText.getText().toString();
    }

    public void setSearchText(String text) {
        editText.setText(text);
    }

    /** Whether a search is under way: the spinner shows. */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        progress.setVisibility(active ? VISIBLE : GONE);
    }

    public void unfocusEditText() {
        editText.clearFocus();
        hideKeyboard();
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }
}

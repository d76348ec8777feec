/*
 * Builds the search bar in code from four child views in a row and forwards its events to a
 * SearchViewPresenter, which decides when listeners hear a query. Typing reaches the presenter
 * through the text watcher, and the keyboard's action submits. Back goes to the presenter, and
 * clear empties the field. The setters pass the minimum length, the debounce delay and the length
 * listener straight to the presenter. The spinner shows only what setIsActive says.
 */
package com.sydato.ui.component.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.ui.R
import com.sydato.util.KeyboardUtil

/** A search bar: back, the query field, a progress indicator while searching, and clear. */
class ComponentSearchView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The presenter posts its debounced queries through an Android handler.
     */
    private val presenter = SearchViewPresenter(AndroidHandler())
    private val back = ImageView(context)
    private val editText = EditText(context)
    private val progress = ProgressBar(context)
    private val clear = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 48 dp in pixels: at density 3 this is 144 px, and the spinner gets half of that, 72 px.
        val iconSize = (48 * resources.displayMetrics.density).toInt()
        back.setImageResource(R.drawable.ic_arrowback_24)
        back.setOnClickListener { presenter.onBack() }
        clear.setImageResource(R.drawable.ic_cancel_24)
        clear.visibility = View.GONE
        // Clearing the text runs the watcher, which hides this icon and tells the presenter the
        // text is empty.
        clear.setOnClickListener { editText.setText(null) }
        progress.visibility = View.GONE
        editText.isSingleLine = true
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Any editor action, not only the search key, submits the current text; returning true
        // consumes it.
        editText.setOnEditorActionListener { _, _, _ ->
            presenter.onSubmit(editText.text.toString())
            true
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                presenter.onTextChanged(s?.toString() ?: "")
            }
        })
        addView(back, LayoutParams(iconSize, iconSize))
        // Zero width with weight 1 lets the field take the room the fixed-size icons leave.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(progress, LayoutParams(iconSize / 2, iconSize / 2))
        addView(clear, LayoutParams(iconSize, iconSize))
    }

    fun addSearchListener(listener: SearchViewPresenter.SearchListener) = presenter.addSearchListener(listener)

    fun setEditTextHintResource(@StringRes hint: Int) = editText.setHint(hint)

    fun setMinCharacters(minCharacters: Int) {
        presenter.minCharacters = minCharacters
    }

    /**
     * Same as the Long overload, with the value widened.
     */
    fun setDebounceMillis(debounceMillis: Int) {
        presenter.debounceMillis = debounceMillis.toLong()
    }

    fun setDebounceMillis(debounceMillis: Long) {
        presenter.debounceMillis = debounceMillis
    }

    fun setQueryLengthListener(listener: SearchViewPresenter.QueryLengthListener) {
        presenter.queryLengthListener = listener
    }

    /** Shows that a search is running. */
    fun setIsActive(active: Boolean) {
        progress.visibility = if (active) View.VISIBLE else View.GONE
    }

    fun setSearchText(text: String?) = editText.setText(text)

    fun focusEditText() {
        editText.requestFocus()
        KeyboardUtil.showKeyboard(context, editText)
    }
}

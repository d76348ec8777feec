/*
 * Forwards each text change in an input field to ConversationPresenter.onTextChanged as a typing
 * signal.
 */
package com.sydato.chat.conversation

import android.text.Editable
import android.text.TextWatcher

class ConversationPresenterTextWatcher(private val presenter: ConversationPresenter) : TextWatcher {

    var ignoreNext = false

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Setting ignoreNext suppresses exactly one following change, then resets itself.
        if (ignoreNext) {
            ignoreNext = false
            return
        }

        presenter.onTextChanged()
    }
}

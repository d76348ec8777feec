/*
 * Shows a free-text question in an editable field and reports the typed text once typing pauses. A
 * TextWatcher debounces input: every change cancels the pending inputFinishedHandler, and each
 * afterTextChanged posts it again 300 ms later. Blank text is reported as a cleared answer. In
 * answer-key mode the field is replaced by a read-only TextView holding the stored answer.
 */
package com.sydato.survey.view.card

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.sydato.module_common.util.SoftKeyboardHelper
import com.sydato.survey.R
import com.sydato.survey.model.SurveyItemViewModel
import com.sydato.survey.model.question.FreeResponseQuestion
import com.sydato.survey.validator.FreeResponseValidator
import com.sydato.survey.view.SurveyItemView
import com.sydato.ui.component.TextFieldBoxEditText
import com.sydato.util.KeyboardUtil

class FreeResponseQuestionCard(context: Context, attrs: AttributeSet) : SurveyItemView<FreeResponseQuestion>(context, attrs), SoftKeyboardHelper.Listener {

    private val entry get() = findViewById<TextFieldBoxEditText>(R.id.entry)
    private val answer get() = findViewById<TextView>(R.id.answer)

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i2: Int,
            i3: Int,
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i2: Int,
            i3: Int,
        ) {
            // handler is null while the view is not attached to a window, so then nothing is
            // cancelled or posted.
            handler?.removeCallbacks(inputFinishedHandler)
        }

        override fun afterTextChanged(editable: Editable) {
            // Typing "abc" within 300 ms posts three times but cancels the first two, so a single
            // interaction with "abc" follows.
            handler?.postDelayed(inputFinishedHandler, 300)
        }
    }

    private val inputFinishedHandler = Runnable {
        // isBlank treats whitespace-only text as empty, so "   " clears the answer, while
        // non-blank text is sent untrimmed.
        if (!entry.text!!.isBlank()) {
            val answer = entry.text.toString()
            onQuestionInteraction(answer)
        } else {
            onQuestionCleared()
        }
    }

    override fun onKeyboardDeployed() {

    }

    override fun onKeyboardDismissed() {
        entry.clearFocus()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        entry.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done clears focus, hides the keyboard and consumes the action; other actions
                // return false so default handling runs.
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onKeyboardDismissed()
                    KeyboardUtil.hideKeyboard(context, entry)
                    true
                } else {
                    false
                }
            }
        })
    }

    override fun setViewModel(viewModels: Map<String, SurveyItemViewModel>) {
        super.setViewModel(viewModels)
        viewModel.validator = FreeResponseValidator()
    }

    override fun bindObject(question: FreeResponseQuestion) {
        super.bindObject(question)

        if (viewModel.isAnswered) {
            this.entry.setText(viewModel.answer!!.answer)
            this.answer.text = viewModel.answer!!.answer
        } else {
            this.entry.text?.clear()
            this.answer.text = ""
        }

        // Only the LONG display type keeps multi-line input and the taller height; any other value
        // gets a single-line, shorter field.
        if (question.displayType == FreeResponseQuestion.DisplayType.LONG.type) {
            this.entry.height = context.resources.getDimension(R.dimen.survey_free_response_long_edittext_height).toInt()
        } else {
            this.entry.setSingleLine()
            this.entry.height = context.resources.getDimension(R.dimen.survey_free_response_short_edittext_height).toInt()
        }

        if (viewModel.isViewingAnswersKey) {
            getRootView().isEnabled = false
            this.entry.visibility = GONE
            this.answer.visibility = VISIBLE
        }

        // The watcher is attached after the stored answer is restored, so on a first bind that
        // setText posts no interaction.
        this.entry.addTextChangedListener(textWatcher)
    }
}

/*
 * Provides an email invitation form for a guide and acts as the View half of
 * AdminGuideInvitePresenter. Each user action (typing, toggling the customize switch, closing a
 * chip, tapping send or erase) is passed to the presenter together with field values read fresh
 * through the private getters. The presenter calls back through the overridden View methods to
 * change visibility, error states, chips, the progress overlay and snackbar messages. onCreate
 * must supply the guide id before the group row is tapped. The nested ActivityObserver receives
 * the selected groups from the group-selection activity and saves and restores them across
 * instance state.
 */
package com.sydato.android.admin.guideinvite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sydato.android.R
import com.sydato.android.admin.guideinvite.activity.AdminGroupSelectActivity
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.presenter.AdminGuideInvitePresenter
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import com.sydato.android.admin.guideinvite.util.GuideInviteError
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.SlidingSnackbar
import com.sydato.util.KeyboardUtil

class AdminGuideInviteView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), TextWatcher, AdminGuideInvitePresenter.View {
    private var customizeIsEnabled = false
    val presenter: AdminGuideInvitePresenter
    /**
     * Holds -1 until onCreate runs; the assign-row click treats -1 as "not set".
     */
    private var guideId: Int = -1
    private var userEmail = ""
    private var customIntro = ""
    private var contactEmail = ""

    init {
        // The presenter is built in the constructor, so it already exists when onFinishInflate
        // registers the observer and wires the listeners.
        val api = RetrofitProvider.newBuilderApi(GuideInviteApi::class.java)
        presenter = AdminGuideInvitePresenter(api, this)
    }

    /**
     * Stores the id in two places: the presenter uses its copy, and the local copy builds the
     * group-selection intent.
     */
    fun onCreate(guideId: Int) {
        presenter.guideId = guideId
        this.guideId = guideId
    }

    /**
     * GONE takes the customize section out of the layout entirely, so the views below it move up.
     */
    override fun setCustomizeState(visibility: Boolean) {
        val customizeContainer = findViewById<LinearLayout>(R.id.customizeContainer)
        customizeContainer.visibility =
            if (visibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as ObservableActivity).activityObservable.register(ActivityObserver(presenter))

        findViewById<RelativeLayout>(R.id.assignRow).setOnClickListener {
            val intent = AdminGroupSelectActivity.getIntent(context, guideId, presenter.getGroupList())
            (context as Activity).startActivityForResult(intent, 405)
            if (guideId == -1) {
                throw Exception("guideId must be set for AdminGuideInviteView")
            }
        }

        val customizeSwitch = findViewById<SwitchCompat>(R.id.customizeSwitch)
        // Tapping anywhere on the row flips the switch, which then fires the checked-change
        // listener below.
        findViewById<RelativeLayout>(R.id.customizeRow).setOnClickListener {
            customizeSwitch.isChecked = !customizeSwitch.isChecked
        }

        // The focus of the two customize inputs is read before the section's visibility changes.
        // For example, turning the switch off while the intro input has focus passes (true, false,
        // false) to the presenter.
        customizeSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.keyboardCheckOnTransition(
                findViewById<TextInputEditText>(R.id.customIntroInput).hasFocus(),
                findViewById<TextInputEditText>(R.id.contactEmailInput).hasFocus(),
                isChecked
            )
            presenter.setCustomizeState(findViewById<SwitchCompat>(R.id.customizeSwitch).isChecked)
            // The form is revalidated because the customize fields only count while the switch is
            // on.
            presenter.formIsValidImplicit(emailInputText, customIntroInputText, contactEmailInputText, customizeSwitchChecked)
        }

        val sendButton = findViewById<ComponentButton>(R.id.sendButton)
        sendButton.setOnClickListener {
           // The presenter either sends the invite or sets the matching field errors.
           presenter.sendEmailOrSetErrors(emailInputText, customIntroInputText, contactEmailInputText, customizeSwitchChecked)
        }

        findViewById<ImageView>(R.id.eraseInput).setOnClickListener {
            findViewById<TextInputEditText>(R.id.emailInput).text?.clear()
            // The erase icon's visibility is refreshed explicitly once the email text is cleared.
            presenter.setEraseInputVisibility(emailInputText)
        }

        val emailInput = findViewById<TextInputEditText>(R.id.emailInput)
        // This view is the single TextWatcher for all three inputs, so an edit in any field
        // revalidates the whole form.
        emailInput.addTextChangedListener(this)
        findViewById<TextInputEditText>(R.id.customIntroInput).addTextChangedListener(this)
        findViewById<TextInputEditText>(R.id.contactEmailInput).addTextChangedListener(this)

        val introInputLayout = findViewById<TextInputLayout>(R.id.customIntroLayout)
        // The counter only displays the length against 1024. It does not block longer input here;
        // limits are left to the presenter's intro error state.
        introInputLayout.counterMaxLength = 1024
        introInputLayout.isCounterEnabled = true

        // Sets the starting state: validates the initial field values, sets the erase icon for the
        // email input, and collapses the customize section.
        presenter.formIsValidImplicit(emailInputText, customIntroInputText, contactEmailInputText, customizeSwitchChecked)
        presenter.setEraseInputVisibility(emailInputText)
        presenter.setCustomizeState(false)
    }

    override fun afterTextChanged(s: Editable) {
        // no op
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no op
    }

    /**
     * Runs on every keystroke in any of the three inputs.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        presenter.formIsValidImplicit(emailInputText, customIntroInputText, contactEmailInputText, customizeSwitchChecked)
        presenter.setEraseInputVisibility(emailInputText)
    }

    override fun addChip(group: AdminInviteGroup) {
        // Inflating with a null root and attachToRoot false returns the Chip itself, which is then
        // added to the group by hand.
        val chip = LayoutInflater.from(context).inflate(R.layout.chip, null, false) as Chip
        chip.text = group.name
        chip.closeIcon
        chip.isCloseIconVisible = true
        // Closing a chip removes its view and tells the presenter to drop the same group, keeping
        // the two in step.
        chip.setOnCloseIconClickListener {
            findViewById<ChipGroup>(R.id.chipGroup).removeView(chip)
            presenter.removeGroup(group)
        }
        findViewById<ChipGroup>(R.id.chipGroup).addView(chip)
    }

    override fun setEraseInputState(visibility: Boolean) {
        val clearInput = findViewById<ImageView>(R.id.eraseInput)
        clearInput.visibility =
            if (visibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Switches between two states: a subtitle with the no-groups caret, or the scrollable chip row
     * with the with-groups caret.
     */
    override fun setChipGroupVisibility(visibility: Boolean) {
        if (visibility) {
            findViewById<TextView>(R.id.groupsSub).visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.groupsScrollView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.caretWithGroups).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.caretNoGroups).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.groupsSub).visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.groupsScrollView).visibility = View.GONE
            findViewById<ImageView>(R.id.caretWithGroups).visibility = View.GONE
            findViewById<ImageView>(R.id.caretNoGroups).visibility = View.VISIBLE
        }
    }

    /**
     * Clears the text fields first, then the chips, then the three error states.
     */
    override fun resetView() {
        findViewById<TextInputEditText>(R.id.emailInput).text?.clear()
        findViewById<TextInputEditText>(R.id.customIntroInput).text?.clear()
        findViewById<TextInputEditText>(R.id.contactEmailInput).text?.clear()
        resetChips()
        setUserEmailErrorState(false)
        setContactEmailErrorState(false)
        setCustomIntroErrorState(false)
    }

    override fun setUserEmailErrorState(shouldError: Boolean) {
        val layout = findViewById<TextInputLayout>(R.id.userEmailLayout)
        // The error text is set before the error is enabled. Disabling the error hides it.
        if (shouldError) {
            layout.error = resources.getString(R.string.ADMIN_INVITE_INVALID_EMAIL_ERROR)
            layout.isErrorEnabled = true
        } else {
            layout.isErrorEnabled = false
        }
    }

    override fun setContactEmailErrorState(shouldError: Boolean) {
        val layout = findViewById<TextInputLayout>(R.id.contactEmailLayout)
        if (shouldError) {
            layout.error = resources.getString(R.string.ADMIN_INVITE_INVALID_EMAIL_ERROR)
            layout.isErrorEnabled = true
        } else {
            layout.isErrorEnabled = false
        }
    }

    override fun setCustomIntroErrorState(shouldError: Boolean) {
        val layout = findViewById<TextInputLayout>(R.id.customIntroLayout)
        if (shouldError) {
            layout.error = resources.getString(R.string.ADMIN_INVITE_CUSTOM_INPUT_ERROR)
            layout.isErrorEnabled = true
        } else {
            layout.isErrorEnabled = false
        }
    }

    override fun resetChips() {
        findViewById<ChipGroup>(R.id.chipGroup).removeAllViews()
    }

    override fun scrollToCustomizeContainer() {
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        // The container's top is read when the runnable runs, 400 ms after posting, not at the
        // time of posting.
        scrollView.postDelayed(
            {
                scrollView.smoothScrollTo(0, findViewById<LinearLayout>(R.id.customizeContainer).top)
                findViewById<TextInputEditText>(R.id.customIntroInput).requestFocus()
            },
            400
        )
    }

    override fun dismissKeyboard() {
        KeyboardUtil.hideKeyboard(context as Activity)
    }

    override fun showProgressOverlay() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingOverlay).show()
    }

    override fun hideProgressOverlay() {
        findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingOverlay).hide()
    }

    override fun showError(error: GuideInviteError?) {
        // Only these three codes have their own messages. A null or any other value falls through
        // to the generic message.
        when (error) {
            GuideInviteError.INVALID_EMAIL -> {
                findViewById<SlidingSnackbar>(R.id.snackbar).showText(R.string.ADMIN_INVITE_ERROR_INVALID_EMAIL)
            }
            GuideInviteError.REVOKED_ACCESS -> {
                findViewById<SlidingSnackbar>(R.id.snackbar).showText(R.string.ADMIN_INVITE_ERROR_REVOKED_ACCESS)
            }
            GuideInviteError.GROUP_DOES_NOT_EXIST -> {
                findViewById<SlidingSnackbar>(R.id.snackbar).showText(R.string.ADMIN_INVITE_ERROR_GROUP_DOES_NOT_EXIST)
            }
            else -> {
                showUnknownError()
            }
        }
    }

    override fun showUnknownError() {
        findViewById<SlidingSnackbar>(R.id.snackbar).showText(resources.getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
    }

    override fun showSuccessMessage() {
        findViewById<SlidingSnackbar>(R.id.snackbar).showText(R.string.ADMIN_INVITE_SUCCESS)
    }

    private val emailInputText: String
        get() = "${findViewById<TextInputEditText>(R.id.emailInput).text}"

    private val customIntroInputText: String
        get() = "${findViewById<TextInputEditText>(R.id.customIntroInput).text}"

    private val customizeSwitchChecked: Boolean
        get() = findViewById<SwitchCompat>(R.id.customizeSwitch).isChecked

    private val contactEmailInputText: String
        get() = "${findViewById<TextInputEditText>(R.id.contactEmailInput).text}"

    /**
     * Holds only the presenter, so activity callbacks reach the form's state without going through
     * the view.
     */
    class ActivityObserver(private val presenter: AdminGuideInvitePresenter) : ActivityDelegate.Observer() {

        // Keeps only the AdminInviteGroup entries; a missing array yields an empty list
        private fun Array<out Parcelable>?.toAdminInviteGroupList(): List<AdminInviteGroup> {
            val list = ArrayList<AdminInviteGroup>()
            this?.forEach { parcel ->
                if (parcel is AdminInviteGroup) {
                    list.add(parcel)
                }
            }
            return list
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // Only a successful result for request code 405 is handled; any other code or a non-OK
            // result returns false.
            if (requestCode == 405 &&
                resultCode == Activity.RESULT_OK
            ) {
                // This runs even when no data intent came back. In that case nothing is loaded and
                // false is returned.
                presenter.onActivityResult()
                data?.let {
                    // "SELECTED_GROUPS" must be the key the selection activity writes. The
                    // toAdminInviteGroupList helper turns a missing array into an empty list.
                    val selectedList = it.getParcelableArrayExtra("SELECTED_GROUPS")
                    presenter.loadGroups(selectedList.toAdminInviteGroupList())
                    return true
                }
            }

            return false
        }

        override fun onPostCreate(bundle: Bundle?) {
            // The bundle is null on a first creation, so groups are restored only when the
            // activity is being recreated.
            bundle?.let {
                val selectedList = it.getParcelableArray(SELECTED_LIST_NAME)
                presenter.loadGroups(selectedList.toAdminInviteGroupList())
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            // Saves the presenter's current groups under the same key that onPostCreate reads
            // back.
            outState.putParcelableArray(SELECTED_LIST_NAME, presenter.getGroupList().toTypedArray())
        }
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onPostCreate.
         */
        const val SELECTED_LIST_NAME = "selectedList"
    }
}

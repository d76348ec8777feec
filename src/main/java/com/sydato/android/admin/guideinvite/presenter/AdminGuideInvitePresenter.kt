/*
 * Holds the rules for a form that emails a guide invite. It validates a user email and, when
 * customization is on, a custom intro and contact email, then sends the invite through
 * GuideInviteApi. A list of selected groups is kept here and mirrored as chips on the View, and
 * their ids go into the request body. Every screen change goes through the View interface, so the
 * presenter holds no widgets. guideId must be set before sendEmailOrSetErrors is called.
 */
package com.sydato.android.admin.guideinvite.presenter

import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.model.GuideInviteEmailBody
import com.sydato.android.admin.guideinvite.model.GuideInviteErrorResponse
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import com.sydato.android.admin.guideinvite.util.GuideInviteError
import com.sydato.android.util.AccountUtil
import com.sydato.rest.rest.RetrofitProvider
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminGuideInvitePresenter(private val api: GuideInviteApi, private val view: View) {

    /**
     * Callbacks the presenter drives; each error-state setter takes true to show that field's
     * error and false to clear it.
     */
    interface View {
        fun setCustomizeState(isChecked: Boolean)
        fun dismissKeyboard()
        fun scrollToCustomizeContainer()
        fun setEraseInputState(toState: Boolean)
        fun setUserEmailErrorState(toState: Boolean)
        fun setCustomIntroErrorState(toState: Boolean)
        fun setContactEmailErrorState(toState: Boolean)
        fun showSuccessMessage()
        fun showError(error: GuideInviteError?)
        fun showUnknownError()
        fun showProgressOverlay()
        fun hideProgressOverlay()
        fun resetView()
        fun resetChips()
        fun setChipGroupVisibility(isVisible: Boolean)
        fun addChip(group: AdminInviteGroup)
    }

    /**
     * -1 marks an unset guide; sendEmailOrSetErrors throws until a caller assigns a real id.
     */
    var guideId: Int = -1

    /**
     * Backs the chips and the ids sent with the invite; getGroupList hands out this same list
     * typed as read-only, not a copy.
     */
    private val groupList = ArrayList<AdminInviteGroup>()
    fun getGroupList(): List<AdminInviteGroup> = groupList

    /**
     * Chips are cleared first but groupList is not, so each group passed here is appended after
     * whatever the list already holds. An empty groups list hides the chip group and adds nothing.
     */
    fun loadGroups(groups: List<AdminInviteGroup>) {
        view.resetChips()

        if (groups.isEmpty()) {
            view.setChipGroupVisibility(false)
        } else {
            view.setChipGroupVisibility(true)
        }

        for (g in groups) {
            groupList.add(g)
            view.addChip(g)
        }
    }

    /**
     * ArrayList.remove drops only the first entry equal to group. No chip is removed here; the
     * whole chip group is hidden once the list is empty.
     */
    fun removeGroup(group: AdminInviteGroup) {
        groupList.remove(group)
        if (groupList.size == 0) {
            view.setChipGroupVisibility(false)
        }
    }

    fun onActivityResult() {
        groupList.clear()
    }

    /**
     * A valid email always clears the field's error, even with showError false; an invalid one
     * sets the error only when showError is true.
     */
    private fun userEmailIsValid(email: String, showError: Boolean): Boolean {
        val isValid = emailIsValid(email)
        if (isValid) {
            view.setUserEmailErrorState(false)
            return true
        } else {
            if (showError) {
                view.setUserEmailErrorState(true)
            }
            return false
        }
    }

    private fun customIntroIsValid(customIntro: String, validateCustomization: Boolean, showError: Boolean): Boolean {
        // With customization off, the intro is not checked and its error state is left as it is.
        if (!validateCustomization) return true
        if (customIntro.isNotEmpty()) {
            view.setCustomIntroErrorState(false)
            return true
        } else {
            if (showError) {
                view.setCustomIntroErrorState(true)
            }
            return false
        }
    }

    private fun contactEmailIsValid(contactEmail: String, validateCustomization: Boolean, showError: Boolean): Boolean {
        if (!validateCustomization) return true

        // The contact email is optional: "" passes with no format check, and non-empty text must
        // pass AccountUtil.validateEmail.
        if (contactEmail.isNotEmpty() && emailIsValid(contactEmail) || contactEmail.isEmpty()) {
            view.setContactEmailErrorState(false)
            return true
        } else {
            if (showError) {
                view.setContactEmailErrorState(true)
            }
            return false
        }
    }

    private fun emailIsValid(email: String) = AccountUtil.validateEmail(email)

    /**
     * Ids follow groupList order, and toList returns a separate list, so later changes to the
     * selection don't alter a request body already built.
     */
    private fun getGroupIds(): List<Int> {
        val groupIds = ArrayList<Int>()
        groupList.forEach { group ->
            groupIds.add(group.id)
        }
        return groupIds.toList()
    }

    /**
     * All three checks run before the results are combined, because && would skip the later calls.
     * With showError false, valid fields still clear their errors but invalid ones are never
     * flagged.
     */
    private fun formIsValid(userEmail: String, customIntro: String, contactEmail: String, validateCustomization: Boolean, showError: Boolean): Boolean {
        // evaluate every field so that each error state gets set
        val userEmailValid = userEmailIsValid(userEmail, showError)
        val customIntroValid = customIntroIsValid(customIntro, validateCustomization, showError)
        val contactEmailValid = contactEmailIsValid(contactEmail, validateCustomization, showError)

        return userEmailValid && customIntroValid && contactEmailValid
    }

    // querying/reflecting states, never showing a UI error state
    fun formIsValidImplicit(userEmail: String, customIntro: String, contactEmail: String, validateCustomization: Boolean) =
        formIsValid(userEmail, customIntro, contactEmail, validateCustomization, false)

    /**
     * Throws while guideId is still -1. If validation fails, the failing fields are flagged and no
     * request is sent.
     */
    fun sendEmailOrSetErrors(userEmail: String, customIntro: String, contactEmail: String, validateCustomization: Boolean) {
        if (guideId == -1) {
            throw Exception("guideId must be set for AdminGuideInvitePresenter")
        }

        if (formIsValid(userEmail, customIntro, contactEmail, validateCustomization, true)) {
            val cb = object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    view.hideProgressOverlay()
                    if (response.isSuccessful) {
                        // A successful send drops the selection along with the view's inputs.
                        groupList.clear()
                        view.resetView()
                        view.showSuccessMessage()
                    } else if (response.code() == 400 && response.errorBody() != null) {
                        val errorData = RetrofitProvider.getGson().
                                fromJson(response.errorBody()!!.charStream(), GuideInviteErrorResponse::class.java)
                        view.showError(GuideInviteError.from(errorData.errorCode))
                    } else {
                        view.showUnknownError()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    view.hideProgressOverlay()
                    view.showUnknownError()
                }
            }

            // without customization, the custom intro and contact email are left out
            val req = if (validateCustomization) {
                api.sendEmail(GuideInviteEmailBody(userEmail, guideId, getGroupIds(), customIntro, contactEmail))
            } else {
                api.sendEmail(GuideInviteEmailBody(userEmail, guideId, getGroupIds()))
            }

            // enqueue returns at once and the callback runs later, so the overlay shown next is in
            // place before either callback hides it.
            req.enqueue(cb)
            view.showProgressOverlay()
        }
    }

    /**
     * Checking customize scrolls to its container and clears any stale intro error; unchecking
     * only updates the toggle.
     */
    fun setCustomizeState(isChecked: Boolean) {
        view.setCustomizeState(isChecked)
        if (isChecked) {
            view.scrollToCustomizeContainer()
            view.setCustomIntroErrorState(false)
        }
    }

    /**
     * The keyboard is dismissed only when moving to unchecked while the user email or custom intro
     * field has focus.
     */
    fun keyboardCheckOnTransition(isUserEmailFocused: Boolean, isCustomIntroFocused: Boolean, toCheckedState: Boolean) {
        if (!toCheckedState) {
            if (isUserEmailFocused || isCustomIntroFocused) {
                view.dismissKeyboard()
            }
        }
    }

    fun setEraseInputVisibility(inputEmail: String) {
        if (inputEmail.isEmpty()) {
            view.setEraseInputState(false)
        } else {
            view.setEraseInputState(true)
        }
    }
}

/*
 * Frame layout with accept and decline SpinnerButtonLayout buttons for a meeting invitation, which
 * also listens as a MeetingInviteModifier.Listener for the outcome. bindInvite must run before
 * either button is clicked, because the click handlers read the lateinit invite and scheduleItem
 * fields. A click puts the pressed button into loading, disables the other, and enqueues an accept
 * or reject call on the Retrofit API with a callback that is handed this view. onSuccess then
 * hides both buttons, while onFailure resets them and shows an error toast.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.sydato.android.R
import com.sydato.android.persistence.MeetingInviteModifier
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.SpinnerButtonLayout
import com.sydato.util.ToastUtil

class MeetingInviteFooterView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet), MeetingInviteModifier.Listener {

    private lateinit var invite: MeetingInvitation
    private lateinit var scheduleItem: AdHocScheduleItem
    private val api = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)


    /**
     * Resets both buttons so that loading or disabled state from an earlier binding does not carry
     * over to the new invite.
     */
    fun bindInvite(invite: MeetingInvitation, scheduleItem: AdHocScheduleItem) {
        this.invite = invite
        this.scheduleItem = scheduleItem
        findViewById<SpinnerButtonLayout>(R.id.accept).reset()
        findViewById<SpinnerButtonLayout>(R.id.decline).reset()
    }

    override fun onSuccess() {
        findViewById<SpinnerButtonLayout>(R.id.accept).hide()
        findViewById<SpinnerButtonLayout>(R.id.decline).hide()
    }

    override fun onFailure() {
        findViewById<SpinnerButtonLayout>(R.id.accept).reset()
        findViewById<SpinnerButtonLayout>(R.id.decline).reset()
        ToastUtil.showToastBottom(context, R.string.UNKNOWN_ERROR)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Listeners are attached only after inflation finishes, since findViewById needs the child
        // buttons to exist.
        findViewById<SpinnerButtonLayout>(R.id.accept).setOnClickListener {
            findViewById<SpinnerButtonLayout>(R.id.accept).startLoading()
            findViewById<SpinnerButtonLayout>(R.id.decline).disable()
            acceptInvite()
        }

        findViewById<SpinnerButtonLayout>(R.id.decline).setOnClickListener {
            findViewById<SpinnerButtonLayout>(R.id.decline).startLoading()
            findViewById<SpinnerButtonLayout>(R.id.accept).disable()
            declineInvite()
        }
    }

    private fun acceptInvite(){
        api.acceptInvite(invite.id).enqueue(MeetingInviteModifier.AcceptMeetingInviteCallback(context, scheduleItem, invite, this))
    }

    private fun declineInvite(){
        api.rejectInvite(invite.id).enqueue(MeetingInviteModifier.RejectMeetingInviteCallback(context, scheduleItem, invite, this))
    }
}

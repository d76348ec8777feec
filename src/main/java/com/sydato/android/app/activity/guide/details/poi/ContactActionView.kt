/*
 * A frame layout that shows a contact button only when the hosting PoiDetailsContext has a point
 * of interest with a non-empty contact email, and hides itself otherwise. Tapping the button
 * builds an authenticated web view intent for a sponsor-to-attendee page. With no current user, a
 * login dialog passes that intent on to SignUpForkActivity. With a user, the account API's
 * sendEmailVerification is called first and the HTTP status decides what happens next. The context
 * must be a PoiDetailsContext for the button to appear and for the URL parameters to be filled.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.android.privacy.AuthenticatedWebViewActivity
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.rest.api.AccountApi
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.util.ToastUtil

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactActionView(context: Context, attributeSet: AttributeSet)
    : FrameLayout(context, attributeSet) {

    private val hasContactEmail: Boolean
        get() {
            val poiDetailsContext = context as? PoiDetailsContext
            // False when the context is not a PoiDetailsContext, when poi or contactEmail is null,
            // or when the email is empty.
            return poiDetailsContext?.poi?.contactEmail?.isNotEmpty() ?: false
        }

    private val url: String
        get() {
            val guide = (context as? PoiDetailsContext)?.guide
            val guideShortName = guide?.shortName
            val sponsorModuleDetailsContext = (context as? PoiDetailsContext)
            val customList = sponsorModuleDetailsContext?.id

            // Kotlin string templates render null as the text "null", so a context that is not a
            // PoiDetailsContext yields "?guideShortName=null&customListItemId=null".
            return "${Settings.getAPIHost(context)}/sponsor-to-attendee-webview/" +
                    "?guideShortName=$guideShortName" +
                    "&customListItemId=$customList"
        }

    private fun showContactAction() {
        // The intent is built before the user check, so the same intent can either be launched
        // directly or handed to the login flow.
        val contactIntent = AuthenticatedWebViewActivity.createIntent(
                context,
                url,
                context.resources.getString(R.string.CONTACT)
        )

        if (GlobalsUtil.CURRENT_USER == null) {
            showLoginRequiredDialog(contactIntent)
        } else {
            val sessionState = BaseSessionState.getInstance()
            RetrofitProvider.newBuilderApi(AccountApi::class.java)
                    .sendEmailVerification(sessionState.data)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            // A 200 response shows the email-verification dialog, a 400 response
                            // launches the contact web view, and any other code shows a generic
                            // error toast.
                            when (response.code()) {
                                200 -> showEmailNotVerifiedDialog()
                                400 -> context.startActivity(contactIntent)
                                else -> ToastUtil.showToastBottom(context, R.string.UNKNOWN_ERROR)
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            // Network or conversion failures end in the same error toast as
                            // unexpected status codes.
                            ToastUtil.showToastBottom(context, R.string.UNKNOWN_ERROR)
                        }
                    })
        }
    }

    private fun showEmailNotVerifiedDialog() {
        AlertDialog.Builder(context)
                .setTitle(R.string.EMAIL_VERIFY_TITLE)
                .setMessage(context.getString(R.string.EMAIL_VERIFY_MESSAGE, GlobalsUtil.CURRENT_USER?.email))
                .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { dialog -> dialog.dismiss() }
                .show()
    }

    private fun showLoginRequiredDialog(contactIntent: Intent) {
        AlertDialog.Builder(context)
                .setMessage(R.string.LOGIN_TO_CONTACT)
                .setPositiveButton(R.string.LOG_IN, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()

                        // The contact intent is passed into SignUpForkActivity.getIntent, so the
                        // login screen is built with it rather than losing it.
                        val loginIntent =
                                SignUpForkActivity.getIntent(
                                        context,
                                        contactIntent
                                )
                        context.startActivity(loginIntent)
                    }
                })
                .setNegativeButton(R.string.CANCEL) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { dialog -> dialog.dismiss() }
                .show()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // onFinishInflate runs once the child views exist, so findViewById can resolve the button
        // here. The click listener is attached only when the view will be visible.
        visibility =
                if (hasContactEmail) {
                    val contactButton = findViewById<ComponentButton>(R.id.button)
                    contactButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            showContactAction()
                        }
                    })

                    View.VISIBLE
                } else {
                    View.GONE
                }
    }
}

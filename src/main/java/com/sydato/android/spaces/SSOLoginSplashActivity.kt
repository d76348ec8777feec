/*
 * Shows a single sign-in button and looks up the space, from the intent's space uid or else the
 * current space, through the spaces API. Once the space's SSO URL arrives, the button starts the
 * SSO login screen for a result. A successful login is passed back to this activity's caller as
 * RESULT_OK and the splash closes; a failed lookup closes it at once.
 */
package com.sydato.android.spaces

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.sydato.android.R
import com.sydato.android.app.activity.SSOLoginActivity
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.persistence.Space
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** A space whose guides need its single sign-on: opens the space's sign-in page, and closes once signed in. */
class SSOLoginSplashActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val signIn = Button(this).apply { setText(R.string.SSO_SIGN_IN) }
        setContentView(signIn)
        val spaceUid = intent.getStringExtra(GuideParams.SPACE_UID) ?: SpacesManager.get().currentSpace.uid
        RetrofitProvider.newBuilderApi(SpacesApi::class.java).getSpace(spaceUid).enqueue(object : Callback<Space> {
            override fun onResponse(call: Call<Space>, response: Response<Space>) {
                // With no body or no SSO URL the button gets no listener, so tapping it does
                // nothing.
                val ssoUrl = response.body()?.ssoUrl ?: return
                signIn.setOnClickListener { SSOLoginActivity.startForResult(this@SSOLoginSplashActivity, REQUEST_SSO_LOGIN, ssoUrl) }
            }

            override fun onFailure(call: Call<Space>, t: Throwable) {
                // Closes without setting a result, so the caller receives RESULT_CANCELED.
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as a cancelled login, leaves the splash open so the user can tap
        // the button again.
        if (requestCode == REQUEST_SSO_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val REQUEST_SSO_LOGIN = 1

        @JvmStatic
        fun makeIntent(context: Context, guideParams: GuideParams): Intent {
            val intent = Intent(context, SSOLoginSplashActivity::class.java)
            guideParams.setAsExtras(intent)
            return intent
        }

        /** The sign-in splash of a space, outside any guide. */
        @JvmStatic
        fun makeIntent(context: Context, spaceUid: String): Intent = makeIntent(context, GuideParams(spaceUid, -1))

        @JvmStatic
        fun makeIntentForCurrentSpace(context: Context): Intent = makeIntent(context, SpacesManager.get().currentSpace.uid)
    }
}

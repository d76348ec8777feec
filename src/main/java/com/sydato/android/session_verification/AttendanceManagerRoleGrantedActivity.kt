/*
 * Shows a one-time notice that the user has been given the attendance manager role, with the role
 * name in bold inside the message. Callers check shouldShow and then call start, which passes the
 * guide's product identifier and the user id as intent extras. Closing the screen by the back key,
 * the home button or the dismiss button runs dismiss. That stores a flag in private shared
 * preferences so shouldShow returns false afterwards.
 */
package com.sydato.android.session_verification

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MenuItem
import android.widget.TextView
import com.sydato.android.R
import com.sydato.models.User
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.ActionBarUtil

class AttendanceManagerRoleGrantedActivity : GuidebookActivity() {
    /**
     * Filled from the intent in onCreate and used again in dismiss to build the preference key.
     */
    private var productIdentifier = ""
    private var userId = 0

    /**
     * The shown flag is written before finishing, so the notice will not appear again for this
     * product and user.
     */
    private fun dismiss() {
        setNewRoleDialogShown(this, productIdentifier, userId)
        finish()
    }

    override fun onBackPressed() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_manager_role_granted)

        // The extra is required, and start always supplies it.
        productIdentifier = intent.getStringExtra(productIdentifierKey)!!
        userId = intent.getIntExtra(userIdKey, 0)

        val roleName = getString(R.string.ATTENDANCE_MANAGER_ROLE_NAME)
        val message = getString(R.string.ATTENDANCE_MANAGER_ROLE_GRANTED_MESSAGE, roleName)
        // Finds where the role name sits within the formatted message, so only that span is
        // bolded.
        val roleNameStart = message.indexOf(roleName)

        val styledMessage = SpannableStringBuilder(message)
        styledMessage.setSpan(
            StyleSpan(Typeface.BOLD),
            roleNameStart,
            roleNameStart + roleName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val roleMessage = findViewById<TextView>(R.id.roleMessage)
        roleMessage.text = styledMessage

        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24)

        findViewById<ComponentButton>(R.id.dismiss).setOnClickListener { dismiss() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            dismiss()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val newRoleSharedPrefsName = "AttendanceManagerRolePromptShown"

        private const val productIdentifierKey = "productIdentifier"
        private const val userIdKey = "userId"

        private fun getNewRoleSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(newRoleSharedPrefsName, Context.MODE_PRIVATE)

        /**
         * The key looks like "abc_42" for product "abc" and user 42. Whether a user is logged in
         * is checked through GlobalsUtil.CURRENT_USER, not through the userId argument.
         */
        private fun makeNewRoleSharedPreferencesKey(productIdentifier: String, userId: Int) = if (GlobalsUtil.CURRENT_USER != null) "${productIdentifier}_${userId}" else ""

        private fun setNewRoleDialogShown(context: Context, productIdentifier: String, userId: Int) {
            val editor = getNewRoleSharedPreferences(context).edit()
            editor.putBoolean(makeNewRoleSharedPreferencesKey(productIdentifier, userId), true)
            editor.apply()
        }

        @JvmStatic
        fun shouldShow(context: Context, guide: Guide, user: User?): Boolean {
            if (user == null) {
                return false
            }

            return getNewRoleSharedPreferences(context).getBoolean(makeNewRoleSharedPreferencesKey(guide.productIdentifier, user.id), false).not()
        }

        @JvmStatic
        fun start(context: Context, guide: Guide, user: User) {
            val intent = Intent(context, AttendanceManagerRoleGrantedActivity::class.java)
            intent.putExtra(productIdentifierKey, guide.productIdentifier)
            intent.putExtra(userIdKey, user.id)
            context.startActivity(intent)
        }
    }
}

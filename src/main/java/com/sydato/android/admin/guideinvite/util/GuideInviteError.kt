/*
 * Maps integer error codes to invite error kinds; from() returns null when no constant has the
 * given code.
 */
package com.sydato.android.admin.guideinvite.util

enum class GuideInviteError(val error_code: Int) {

    INVALID_EMAIL(1),
    REVOKED_ACCESS(2),
    GROUP_DOES_NOT_EXIST(3);

    companion object {
        fun from(error: Int): GuideInviteError? {
            return values().firstOrNull { it.error_code == error }
        }
    }

}

/*
 * Builds a User from a MeetingInvitation's guest fields, giving it a new AppProfile for company
 * and position; the JvmName annotation sets the Java class name for these functions.
 */
@file:JvmName("MeetingInvitationUtilKt")

package com.sydato.android.schedule.adhoc.util

import com.sydato.models.AppProfile
import com.sydato.models.User
import com.sydato.persistence.MeetingInvitation

fun MeetingInvitation.toUser(): User {
    val user = User()
    user.id = this.guestId
    user.avatar = this.guestAvatarUrl
    user.firstName = this.guestFirstName
    user.lastName = this.guestLastName

    user.appProfile = AppProfile()
    user.appProfile.company = this.guestCompany
    user.appProfile.position = this.guestPosition

    user.legacyUserId = this.guestIdLegacy

    return user
}

package com.sydato.android.admin.guideinvite.model

import com.google.gson.annotations.SerializedName

/** Why the back end refused an invitation: a GuideInviteError code. */
class GuideInviteErrorResponse(@SerializedName("error_code") val errorCode: Int)

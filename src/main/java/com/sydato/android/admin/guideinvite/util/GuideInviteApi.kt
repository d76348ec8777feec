/*
 * Retrofit calls for an admin's guide invitations. A POST sends an email invitation body as given,
 * and a GET lists the guide's attendee groups. Both carry the builder-auth marker and the
 * invite-attendee permission.
 */
package com.sydato.android.admin.guideinvite.util

import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.model.GuideInviteEmailBody
import com.sydato.models.GBPermission
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.rest.rest.UsesGuidePermissions
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** An admin's invitations to a guide: by email, into attendee groups (400 with a [GuideInviteError] code when refused). */
interface GuideInviteApi {

    /**
     * Returns the raw ResponseBody, so the caller reads success or the error body itself.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE])
    @POST("service/v5/guide-invites/")
    fun sendEmail(@Body body: GuideInviteEmailBody): Call<ResponseBody>

    /**
     * guideId fills the {guideId} path segment. The list is nullable because Retrofit leaves the
     * body null when the response is not successful.
     */
    @BuilderAuthAPI
    @UsesGuidePermissions(permissions = [GBPermission.MOBILE_ADMIN_GUIDE_INVITE_ATTENDEE])
    @GET("service/v5/guides/{guideId}/attendee-groups/")
    fun getGroups(@Path("guideId") guideId: Int): Call<MutableList<AdminInviteGroup>?>
}

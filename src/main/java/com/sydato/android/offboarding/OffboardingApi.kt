package com.sydato.android.offboarding

import com.sydato.rest.rest.BuilderAPI
import retrofit2.Call
import retrofit2.http.GET

/** Whether this app's users are to move to the main app: the back end knows the app by its app id header. */
interface OffboardingApi {

    @BuilderAPI
    @GET("/service/v5/app/offboarding/")
    fun checkOffboardingStatus(): Call<OffboardingResponse>
}

/*
 * Decides on each app start whether offboarding should show, using stored data first and then a
 * server check. Nothing happens at all when isGuidebook is true. Stored data starts offboarding at
 * once. The asynchronous response then either saves and starts a new gbUrl, or clears the stored
 * data and closes offboarding when the server no longer returns one.
 */
package com.sydato.android.offboarding.manager

import com.sydato.android.offboarding.OffboardingApi
import com.sydato.android.offboarding.OffboardingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffboardingManager(val api: OffboardingApi,
                         val persister: Persister,
                         val isGuidebook: Boolean,
                         val listener: Listener) {

    fun onAppStart() {
        if (isGuidebook) {
            return
        }
        if (persister.hasOffboardingData()) {
            // The !! relies on getOffboardingData returning non-null whenever hasOffboardingData
            // is true.
            listener.startOffboarding(persister.getOffboardingData()!!)
        }
        api.checkOffboardingStatus().enqueue(object : Callback<OffboardingResponse> {

            override fun onResponse(call: Call<OffboardingResponse>, response: Response<OffboardingResponse>) {
                if (response.isSuccessful) {
                    if (response.body() != null && !response.body()!!.gbUrl.isNullOrEmpty()) {
                        // A URL that is already stored is neither saved again nor started again,
                        // so offboarding is not started twice on one launch.
                        if (!persister.hasOffboardingData()) {
                            persister.setOffboardingData(response.body()!!.gbUrl)
                            listener.startOffboarding(response.body()!!.gbUrl!!)
                        }
                    } else if (persister.hasOffboardingData()) {
                        persister.setOffboardingData(null)
                        listener.closeOffboarding()
                    }
                }
            }

            // A network failure keeps whatever offboarding state is already stored.
            override fun onFailure(call: Call<OffboardingResponse>, t: Throwable) {
                // No behaviour.
            }

        })
    }

    interface Persister {
        fun hasOffboardingData(): Boolean
        fun getOffboardingData(): String?
        fun setOffboardingData(data: String?)
    }

    interface Listener {
        fun startOffboarding(gbUrl: String)
        fun closeOffboarding()
    }
}

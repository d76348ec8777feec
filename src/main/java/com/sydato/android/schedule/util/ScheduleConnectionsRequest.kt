package com.sydato.android.schedule.util

import android.content.Context
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** Fetches which of the user's connections are in each session of the guide, kept in [connections] by session id. */
class ScheduleConnectionsRequest(private val context: Context?, private val guide: Guide?) {

    interface Api {
        @BuilderAuthAPI
        @GET("service/v5/guides/{productIdentifier}/schedule-connections/")
        fun get(@Path("productIdentifier") productIdentifier: String): Call<Map<Long, List<Int>>>
    }

    fun queue() {
        // Nothing is fetched without a guide or its product identifier.
        val productIdentifier = guide?.productIdentifier ?: return
        RetrofitProvider.newBuilderApi(Api::class.java).get(productIdentifier).enqueue(object : Callback<Map<Long, List<Int>>> {
            override fun onResponse(call: Call<Map<Long, List<Int>>>, response: Response<Map<Long, List<Int>>>) {
                // Entries are added or overwritten and never cleared. A session missing from a
                // later answer keeps its earlier connections.
                response.body()?.let { connections.putAll(it) }
            }

            // A failure leaves connections as they were.
            override fun onFailure(call: Call<Map<Long, List<Int>>>, t: Throwable) {}
        })
    }

    /**
     * This map is shared by every request and every guide, keyed by session id alone.
     */
    companion object {
        /** session id to the user ids of the connections in it */
        @JvmField
        val connections: MutableMap<Long, List<Int>> = java.util.concurrent.ConcurrentHashMap()
    }
}

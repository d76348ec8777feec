/*
 * Loads and submits ratings for the item described by a DetailsContext and reports the results to
 * a Listener. The user's own rating is read at once from local preferences. The aggregate Ratings
 * come asynchronously from RateApi through Retrofit, either from a plain fetch or as the reply to
 * rate(). In both request paths, a network failure, a non-success status or an empty body all end
 * in the same onRatingFailed call.
 */
package com.sydato.android.app.fragment

import com.sydato.android.app.activity.guide.details.DetailsContext
import com.sydato.android.model.Ratings
import com.sydato.android.network.RateApi
import com.sydato.persistence.RatingPreferences
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GuideRateViewPresenter(val listener : Listener,
                             private val ratingPreferences: RatingPreferences,
                             val context: DetailsContext) {
    interface Listener {
        fun setUserRating(rating: Int)
        fun setTotalRating(rating: Ratings, fromServer: Boolean)
        fun onRatingFailed()
    }

    /**
     * Holds the last aggregate the server returned; it stays null until a fetch or rate call
     * succeeds.
     */
    var totalRating : Ratings? = null
    private val api: RateApi = RetrofitProvider.newBuilderApi(RateApi::class.java)

    fun fetchTotalRating() {
        api.getRatings(
                context.guide.productIdentifier,
                context.id,
                context.type
        ).enqueue(object: Callback<Ratings> {
            override fun onFailure(call: Call<Ratings>, t: Throwable) {
                listener.onRatingFailed()
            }

            override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
                if(response.isSuccessful && response.body() != null) {
                    totalRating = response.body()
                    // The second argument marks the value as coming from the server, not from a
                    // local source.
                    listener.setTotalRating(totalRating!!, true)
                } else {
                    listener.onRatingFailed()
                }
            }
        })
    }

    fun fetchUserRating() {
        val userRating = ratingPreferences.getUserRating(context.type,
                context.id)
        listener.setUserRating(userRating)
    }

    /**
     * The rating is stored locally before the request, so it survives even if the call fails. The
     * listener is not given the user rating here; only the server's new aggregate or a failure is
     * reported back.
     */
    fun rate(rating: Int) {
        ratingPreferences.setUserRating(context.type,
                context.id, rating)

        api.rate(
                rating,
                context.id,
                context.type,
                context.guide.productIdentifier
        ).enqueue(object : Callback<Ratings> {
            override fun onFailure(call: Call<Ratings>, t: Throwable) {
                listener.onRatingFailed()
            }

            override fun onResponse(call: Call<Ratings>, response: Response<Ratings>) {
                if(response.isSuccessful && response.body() != null) {
                    totalRating = response.body()
                    listener.setTotalRating(totalRating!!, true)
                } else {
                    listener.onRatingFailed()
                }
            }
        })
    }
}

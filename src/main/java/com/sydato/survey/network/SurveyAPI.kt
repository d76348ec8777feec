/*
 * Retrofit interface for the survey endpoints: listing survey metadata for a guide product within
 * a space, loading full survey data from an absolute URL, posting an answer set, reading past
 * answer sets, and reading answer keys. Each method returns an unexecuted Call, so the caller
 * decides whether to run it synchronously or enqueue it.
 */
package com.sydato.survey.network

import com.sydato.models.PaginatedResponse
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.survey.model.AnswerKey
import com.sydato.survey.model.AnswerSet
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.SurveyMetadata
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SurveyAPI {

    @BuilderAuthAPI
    @GET("/service/v5/guide-survey-data/{guide_product_id}")
    fun getSurveyList(@Path("guide_product_id") guideProductId: String,
                      @Query("space_uid") spaceUid: String): Call<MutableList<SurveyMetadata>>

    /**
     * Unlike the other methods it has no BuilderAuthAPI annotation, and the caller supplies the
     * whole URL.
     */
    @GET
    fun getSurveyData(@Url url: String): Call<SurveyData>

    @BuilderAuthAPI
    @POST("/service/v5/guide-survey-answer-set/")
    fun submitSurveyAnswerSet(@Body answerSet: AnswerSet): Call<AnswerSet>

    @BuilderAuthAPI
    @GET("/service/v5/guide-survey-answer-set/?ordering=-created_at")
    fun getSurveyAnswerSet(@Query("survey") surveyIdentifier: Int,
                           @Query("content_type") contentTypeIdentifier: String,
                           @Query("object_id") objectIdentifier: Int): Call<PaginatedResponse<AnswerSet>>

    /**
     * The pk path segment is filled from surveyIdentifier, and the route sits under answer-sets.
     */
    @BuilderAuthAPI
    @GET("/api/guidebook-surveys/answer-sets/{pk}/answer_key/")
    fun getAnswerKeys(@Path("pk") surveyIdentifier: String): Call<List<AnswerKey>>
}

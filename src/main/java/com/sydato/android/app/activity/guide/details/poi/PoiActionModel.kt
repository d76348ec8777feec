package com.sydato.android.app.activity.guide.details.poi

import android.content.Context

import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.DaoSession
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.TodoAsync
import com.sydato.persistence.guideset.guide.Guide

open class PoiActionModel(
    private val context: Context,
    private val guide: Guide) : PoiActionPresenter.Model {

    private val database: DaoSession = GuidebookDatabase(context).newAppSession()
    private val sessionState: BaseSessionState = BaseSessionState.getInstance()

    override fun removePoiFromTodo(poiId: Long) {
        // Remove receives only the guide's id, while Add below receives the whole Guide object.
        TodoAsync.Remove(context, poiId, database, guide.guideId, sessionState).execute()
    }

    override fun savePoiToTodo(poiId: Long, poiTitle: String) {
        TodoAsync.Add(context, poiId, poiTitle, database, guide, sessionState).execute()
    }

}

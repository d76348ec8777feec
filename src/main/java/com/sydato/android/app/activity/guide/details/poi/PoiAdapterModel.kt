/*
 * Supplies list data for the points of interest in one guide. It holds a Cursor from
 * GuideDatabase.queryGuidePois, maps rows to PoiItem on demand and swaps in a new cursor for each
 * search. It also builds the set of poi ids already on the guide's to-do list: it reads the
 * non-hidden to-do items, then parses the "id" query parameter from each matching item content's
 * attachment URL. getCount and getItem read whichever cursor is current, so their results change
 * after a search.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import com.sydato.android.model.PoiItem
import com.sydato.persistence.GuideDatabase
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.PoiQuery
import com.sydato.persistence.TodoItemContentDao
import com.sydato.persistence.TodoItemDao
import com.sydato.persistence.guideset.guide.Guide

class PoiAdapterModel(
        private val context: Context,
        private val db: GuideDatabase,
        private val poiQuery: PoiQuery,
        private val guide: Guide
) : PoiAdapterPresenter.Model {

    /**
     * Opened at construction with no search term, so the unfiltered list is available before any
     * search.
     */
    private var cursor: Cursor = db.queryGuidePois(poiQuery, null)

    override fun getCount(): Int = cursor.count

    /**
     * Reads the row at the cursor's current position, so callers must move the cursor first, as
     * getItem does. "name" and "thumbnail" are read into non-null String types, and a null "label"
     * falls back to an empty string. A missing "snippet" column gives index -1, which yields a
     * null snippet instead of a read.
     */
    private fun cursorToPoiItem(): PoiItem {
        val cursor = cursor
        val id = cursor.getLong(cursor.getColumnIndex("id"))
        val name: String = cursor.getString(cursor.getColumnIndex("name"))
        val label = cursor.getString(cursor.getColumnIndex("label")) ?: ""

        val snippetIndex = cursor.getColumnIndex("snippet")
        val snippet: String? = if (snippetIndex == -1) null else cursor.getString(snippetIndex)

        val thumbnail: String = cursor.getString(cursor.getColumnIndex("thumbnail"))
        // Only the integer 1 counts as true; 0 or any other value gives false.
        val addToDo = cursor.getInt(cursor.getColumnIndex("addToDo")) == 1

        return PoiItem(id, name, label, snippet, thumbnail, addToDo)
    }

    override fun getItem(position: Int): PoiItem {
        cursor.moveToPosition(position)
        return cursorToPoiItem()
    }

    override fun getTodoHashSet(): MutableSet<Long> {
        val session = GuidebookDatabase(context).newAppSession()
        val queryBuilder = session.todoItemDao.queryBuilder()
        // Keeps only items whose to-do list id equals this guide's id and that are not hidden.
        // Their ids are then used to look up the matching content rows.
        queryBuilder.where(queryBuilder.and(TodoItemDao.Properties.TodoListId.eq(guide.guideId),
                        TodoItemDao.Properties.Hidden.eq(false)))
        val list = queryBuilder.list().map { it.id }
        val contentBuilder = session.todoItemContentDao.queryBuilder()
                .where(TodoItemContentDao.Properties.Id.`in`(list))
        // Null attachment URLs and URLs without an "id" parameter are dropped; for example, a URL
        // ending "?id=42" contributes 42. A non-numeric id makes toLong throw.
        return contentBuilder.list().mapNotNull { getPoiIdFromUrl(it.attachmentUrl)?.toLong() }.toHashSet()
    }

    private fun getPoiIdFromUrl(url: String?) : String? {
        if (url == null) {
            return null
        }
        return Uri.parse(url).getQueryParameter("id")
    }

    private fun replaceCursor(newCursor: Cursor) {
        // The new cursor is installed before the old one is closed, so the field never points at a
        // cursor this method closed. An old cursor that is already closed is left alone.
        val oldCursor = cursor
        cursor = newCursor
        if (!oldCursor.isClosed) {
            oldCursor.close()
        }
    }

    override fun search(searchTerm: String) {
        val cursor: Cursor
        // TextUtils.isEmpty treats an empty term like null, giving the unfiltered query.
        if (TextUtils.isEmpty(searchTerm)) {
            cursor = db.queryGuidePois(poiQuery, null)
        } else {
            cursor = db.queryGuidePois(poiQuery, searchTerm)
        }

        replaceCursor(cursor)
    }

    override fun thumbnailsExist(): Boolean = db.queryGuidePoisThumbnailsExist(poiQuery)
}

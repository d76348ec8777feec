package com.sydato.persistence.util;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemDao;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** The user's to-do lists: what an item points at, and sending the changes to the back end. */
public final class TodoUtil {

    /** The back end's copy of a signed-in user's to-do items, one per item URL of each guide. */
    public interface Api {
        /**
         * GuideCallAdapterFactory records this annotation for each request, so the interceptors
         * can see that it is set.
         */
        @BuilderAuthAPI
        @PUT("/service/v5/guides/{guide_id}/todo-items/")
        retrofit2.Call<Void> put(@Path("guide_id") int guideId, @Body Map<String, Object> item);
    }

    private TodoUtil() {
    }

    /** The URI of a guide's POI, which its to-do item points at. */
    public static String getPoiUrl(int guideId, long poiId) {
        return "gb://guide/" + guideId + "/poi/?id=" + poiId;
    }

    /** Makes the to-do list of each downloaded guide that has none; with syncUp, then sends the changed items. */
    public static void createTodoListIfNull(Context context, BaseSessionState sessionState, boolean syncUp) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        for (Guide guide : GuideSet.get()) {
            new TodoListGetter(context, session, guide.getGuideId()).get();
        }
        if (syncUp) {
            syncUp(context, sessionState);
        }
    }

    /** Sends the items changed here since the last sync, when a user is signed in; those that fail stay changed. */
    public static void syncUp(Context context, BaseSessionState sessionState) {
        // With no signed-in user nothing is sent, and the changed items stay marked for a later
        // call.
        if (!sessionState.isUserLoggedIn()) {
            return;
        }
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        Api api = RetrofitProvider.newBuilderApi(Api.class);
        // Only items with Dirty set are sent. Each item's list is loaded to find the guide id used
        // in the path.
        for (TodoItem item : session.getTodoItemDao().queryBuilder().where(TodoItemDao.Properties.Dirty.eq(true)).list()) {
            TodoList todoList = session.getTodoListDao().load(item.getTodoListId());
            TodoItemContent content = session.getTodoItemContentDao().load(item.getId());
            // A LinkedHashMap keeps the JSON keys in the order title, url, hidden.
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("title", item.getTitle());
            // An item with no content row is sent with a null url.
            body.put("url", content == null ? null : content.getAttachmentUrl());
            body.put("hidden", item.getHidden());
            try {
                // execute() blocks the calling thread for each item in turn.
                Response<Void> response = api.put(todoList.getGuideId(), body).execute();
                // Only a 2xx answer clears the flag. Any other status leaves the item marked for
                // the next sync.
                if (response.isSuccessful()) {
                    item.setDirty(false);
                    session.getTodoItemDao().update(item);
                }
            } catch (IOException e) {
                // One network failure ends the whole pass, so the remaining items stay marked and
                // are sent on a later sync.
                return;
            }
        }
    }
}

/*
 * Visits each guide in the guide set on one background thread and fetches its to-do items as raw
 * JSON objects. Each remote item is matched to a stored one through the content row whose
 * attachment URL equals the item's url. A new item is inserted with its content row, and a known
 * item gets its title and hidden flag from the server. An item marked dirty is left as it is.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemContentDao;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Brings the signed-in user's to-do items of each downloaded guide from the back end (where another of their
 * devices sent them) into the app database; an item changed here and not yet sent keeps its own state.
 */
public class TodoListResourceAsyncEdge {

    public interface Api {
        /** The items: {"title", "url" (what it points at), "hidden"}. */
        @BuilderAuthAPI
        @GET("/service/v5/guides/{guide_id}/todo-items/")
        Call<List<JsonObject>> get(@Path("guide_id") int guideId);
    }

    private final Context context;
    private final BaseSessionState sessionState;

    /**
     * Holds the application context for the thread that outlives the call.
     */
    private TodoListResourceAsyncEdge(Context context, BaseSessionState sessionState) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
    }

    public static TodoListResourceAsyncEdge getInstance(Context context, BaseSessionState sessionState) {
        return new TodoListResourceAsyncEdge(context, sessionState);
    }

    public void syncDown() {
        if (!sessionState.isUserLoggedIn()) {
            return;
        }
        new Thread(() -> {
            // One session serves every guide in the loop.
            DaoSession session = new GuidebookDatabase(context).newAppSession();
            for (Guide guide : GuideSet.get()) {
                try {
                    // Guides are fetched one after another, each with its own blocking request.
                    List<JsonObject> items = RetrofitProvider.newBuilderApi(Api.class).get(guide.getGuideId()).execute().body();
                    if (items != null) {
                        // New items are placed in this guide's to-do list through its id.
                        save(session, new TodoListGetter(context, session, guide.getGuideId()).get(), items);
                    }
                } catch (IOException e) {
                    // A network failure ends the whole sync, not just this guide, while guides
                    // already handled keep what was written.
                    return;
                }
            }
        }).start();
    }

    private static void save(DaoSession session, TodoList todoList, List<JsonObject> items) {
        for (JsonObject remote : items) {
            // The url is what ties a remote item to a stored one.
            String url = remote.get("url").getAsString();
            List<TodoItemContent> contents = session.getTodoItemContentDao().queryBuilder()
                    .where(TodoItemContentDao.Properties.AttachmentUrl.eq(url)).list();
            // A content row is created with its item's id (see the insert below), so the first
            // matching content's id loads the item.
            TodoItem item = contents.isEmpty() ? null : session.getTodoItemDao().load(contents.get(0).getId());
            // getDirty may be null, and only TRUE keeps the local item.
            if (item != null && Boolean.TRUE.equals(item.getDirty())) {
                continue;
            }
            // A missing "hidden" key reads as false; for example, {"title": "Badge", "url": "u"}
            // gives a visible item.
            boolean hidden = remote.has("hidden") && remote.get("hidden").getAsBoolean();
            if (item == null) {
                item = new TodoItem(null, todoList.getId(), remote.get("title").getAsString(), hidden, false);
                session.getTodoItemDao().insert(item);
                // Inserted after the item so that item.getId() is set, and this shared id is what
                // the lookup above relies on.
                session.getTodoItemContentDao().insert(new TodoItemContent(item.getId(), null, url));
            } else {
                // The server's title overwrites the local one on every sync of an item that is not
                // dirty.
                item.setTitle(remote.get("title").getAsString());
                item.setHidden(hidden);
                session.getTodoItemDao().update(item);
            }
        }
    }
}

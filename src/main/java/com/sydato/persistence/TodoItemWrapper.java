package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/** A to-do item with what it points at. */
public class TodoItemWrapper {

    /**
     * The session this item was loaded from; setHiddenNoSync writes the change back through it.
     */
    private final DaoSession daoSession;
    public final TodoItem item;
    public final TodoItemContent content;

    private TodoItemWrapper(DaoSession daoSession, TodoItem item, TodoItemContent content) {
        this.daoSession = daoSession;
        this.item = item;
        this.content = content;
    }

    /** The visible items of the list, oldest first. */
    public static List<TodoItemWrapper> getTodoItemWrappers(DaoSession daoSession, TodoList todoList) {
        // Only rows of this list with Hidden false are read, in ascending id order.
        List<TodoItem> items = daoSession.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.TodoListId.eq(todoList.getId()), TodoItemDao.Properties.Hidden.eq(false))
                .orderAsc(TodoItemDao.Properties.Id).list();
        List<TodoItemWrapper> wrappers = new java.util.ArrayList<>();
        for (TodoItem item : items) {
            // The content row is loaded by the item's own id, so it shares the item's key; load
            // gives null when there is none, so content may be null.
            wrappers.add(new TodoItemWrapper(daoSession, item, daoSession.getTodoItemContentDao().load(item.getId())));
        }
        return wrappers;
    }

    /** The visible item of the list that points at the object (its URL's "id"), or null. */
    public static TodoItemWrapper getTodoItemWrapper(Context context, BaseSessionState sessionState, TodoList todoList,
                                                     String objectId) {
        for (TodoItemWrapper wrapper : getTodoItemWrappers(new GuidebookDatabase(context).newAppSession(), todoList)) {
            // Items without content or without an attachment URL are skipped. Only the URL's "id"
            // query parameter is compared, so "...?id=12" matches objectId "12".
            if (wrapper.content != null && wrapper.content.getAttachmentUrl() != null
                    && objectId.equals(Uri.parse(wrapper.content.getAttachmentUrl()).getQueryParameter("id"))) {
                return wrapper;
            }
        }
        return null;
    }

    /** Hides (or shows) the item here; the next sync tells the back end. */
    public void setHiddenNoSync(boolean hidden) {
        item.setHidden(hidden);
        // The dirty flag marks a change not yet sent; only the local row is written here.
        item.setDirty(true);
        daoSession.getTodoItemDao().update(item);
    }
}

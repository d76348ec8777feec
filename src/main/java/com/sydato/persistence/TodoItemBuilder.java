/*
 * Collects a new to-do item's list, title and attachment through chained setters; build then
 * writes both the item and its content row.
 */
package com.sydato.persistence;

import android.content.Context;

/** A new item of a to-do list, with what it points at (its attachment), waiting to be synced. */
public class TodoItemBuilder {

    private TodoList todoList;
    private String title;
    private String attachmentName;
    private String attachmentUrl;

    public TodoItemBuilder setTodoList(TodoList todoList) {
        this.todoList = todoList;
        return this;
    }

    public TodoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TodoItemBuilder setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
        return this;
    }

    public TodoItemBuilder setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    /**
     * The list must be set first, or getId throws. The item is inserted before its content because
     * the insert fills in the item's id, which the content row then reuses as its own key. The
     * item starts visible and marked dirty.
     */
    public TodoItem build(Context context, DaoSession daoSession) {
        TodoItem item = new TodoItem(null, todoList.getId(), title, false, true);
        daoSession.getTodoItemDao().insert(item);
        daoSession.getTodoItemContentDao().insert(new TodoItemContent(item.getId(), attachmentName, attachmentUrl));
        return item;
    }
}

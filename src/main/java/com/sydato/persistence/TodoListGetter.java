package com.sydato.persistence;

import android.content.Context;

/** A guide's to-do list (its id is the guide's), made when the guide has none yet. */
public class TodoListGetter {

    private final DaoSession daoSession;
    private final int guideId;

    public TodoListGetter(Context context, DaoSession daoSession, int guideId) {
        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    public TodoList get() {
        // The list's id is the guide id, so this finds the guide's list by key, without a query on
        // guide_id.
        TodoList todoList = daoSession.getTodoListDao().load((long) guideId);
        if (todoList == null) {
            // The explicit id is bound on insert, so the row gets the guide id rather than an
            // autoincremented one.
            todoList = new TodoList((long) guideId, guideId);
            daoSession.getTodoListDao().insert(todoList);
        }
        return todoList;
    }
}

package com.sydato.persistence;

/**
 * Entity mapped to table "todo_item".
 */
public class TodoItem {
    /**
     * Null until the item is inserted; the DAO then fills in the row id.
     */
    private Long id;
    private Long todoListId;
    private String title;
    /**
     * Boxed so that a NULL column reads as null; the builder starts hidden as false and dirty as
     * true.
     */
    private Boolean hidden;
    private Boolean dirty;

    public TodoItem() {
    }

    public TodoItem(Long id, Long todoListId, String title, Boolean hidden, Boolean dirty) {
        this.id = id;
        this.todoListId = todoListId;
        this.title = title;
        this.hidden = hidden;
        this.dirty = dirty;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(Long todoListId) {
        this.todoListId = todoListId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }
}

package com.sydato.persistence;

/**
 * Entity mapped to table "todo_list".
 */
public class TodoList {
    private Long id;
    private Integer guideId;

    public TodoList() {
    }

    public TodoList(Long id, Integer guideId) {
        this.id = id;
        this.guideId = guideId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }
}

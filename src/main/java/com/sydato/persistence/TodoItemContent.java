package com.sydato.persistence;

/**
 * Entity mapped to table "todo_item_content".
 */
public class TodoItemContent {
    /**
     * Equal to the id of the owning to-do item, so the content is loaded by that same key.
     */
    private Long id;
    private String attachmentName;
    /**
     * The "id" query parameter of this URL names the object that the item points at.
     */
    private String attachmentUrl;

    public TodoItemContent() {
    }

    public TodoItemContent(Long id, String attachmentName, String attachmentUrl) {
        this.id = id;
        this.attachmentName = attachmentName;
        this.attachmentUrl = attachmentUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}

package com.sydato.android.messaging.event;

import com.sydato.models.feed.card.Post;

/** A post of the guide's feed changed (posted on EventBus). */
public class FeedEvent {

    /**
     * CREATED is the only value, so every FeedEvent carries a new post.
     */
    public enum EventType {
        CREATED
    }

    public final Post post;
    public final EventType type;

    public FeedEvent(Post post, EventType type) {
        this.post = post;
        this.type = type;
    }
}

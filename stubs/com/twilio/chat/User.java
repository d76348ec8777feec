/* Stand-in for Twilio Chat's User (see ChatService): a member's user and their attributes. */
package com.twilio.chat;

import org.json.JSONObject;

public class User {
    private final JSONObject attributes;

    User(JSONObject attributes) {
        this.attributes = attributes;
    }

    public JSONObject getAttributes() {
        return attributes;
    }
}

/* Stand-in for Twilio Chat's Member (see ChatService): a channel member's identity and attributes. */
package com.twilio.chat;

import org.json.JSONObject;

public class Member {

    public enum UpdateReason { ATTRIBUTES }

    private final String identity;
    private final JSONObject attributes;

    Member(String identity, JSONObject attributes) {
        this.identity = identity;
        this.attributes = attributes;
    }

    public String getIdentity() {
        return identity;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    public void getAndSubscribeUser(CallbackListener<User> listener) {
        // User attributes here are the member's; Twilio keeps them apart.
        Channel.MAIN.post(() -> listener.onSuccess(new User(attributes)));
    }
}

/* Stand-in for Twilio Chat's Members (see ChatService): a channel's members. */
package com.twilio.chat;

import java.util.List;

public class Members {
    private final List<Member> members;

    Members(List<Member> members) {
        this.members = members;
    }

    public List<Member> getMembersList() {
        return members;
    }
}

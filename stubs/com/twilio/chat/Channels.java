/* Stand-in for Twilio Chat's Channels (see ChatService): the channels a client's user is a member of. */
package com.twilio.chat;

import java.util.ArrayList;
import java.util.List;

public class Channels {

    private final ChatClient client;

    Channels(ChatClient client) {
        this.client = client;
    }

    public void getChannel(String sid, CallbackListener<Channel> listener) {
        ChatService.ChannelData data = ChatService.get().channel(sid);
        Channel.MAIN.post(() -> {
            // Refuses every non-member; Twilio Chat also returns public channels the user has not
            // joined.
            if (data == null || !data.members.containsKey(client.getMyIdentity())) {
                listener.onError(new ErrorInfo(50400, "User not member of channel"));
            } else {
                listener.onSuccess(client.copyOf(data));
            }
        });
    }

    /** The user's channels. */
    public List<Channel> getSubscribedChannels() {
        List<Channel> list = new ArrayList<>();
        for (ChatService.ChannelData data : ChatService.get().channelsOf(client.getMyIdentity())) {
            list.add(client.copyOf(data));
        }
        return list;
    }
}

/* Stand-in for Twilio Chat's Messages (see ChatService): a channel's messages, read and sent. */
package com.twilio.chat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Messages {

    private final Channel channel;

    Messages(Channel channel) {
        this.channel = channel;
    }

    public void sendMessage(Message.Options options, CallbackListener<Message> listener) {
        ChatService.MessageData data = new ChatService.MessageData();
        data.author = channel.client.getMyIdentity();
        data.body = options.body;
        data.attributes = options.attributes.toString();
        if (options.media != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // The media is read and its progress reported on the caller's thread before
                // sending returns; Twilio Chat uploads in the background.
                if (options.mediaProgressListener != null) {
                    options.mediaProgressListener.onStarted();
                }
                for (int read; (read = options.media.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                    if (options.mediaProgressListener != null) {
                        options.mediaProgressListener.onProgress(bytes.size());
                    }
                }
                data.media = bytes.toByteArray();
                data.mimeType = options.mimeType;
                data.mediaSid = "ME" + UUID.randomUUID().toString().replace("-", "");
            } catch (IOException e) {
                Channel.MAIN.post(() -> listener.onError(new ErrorInfo(0, e.getMessage())));
                return;
            }
            if (options.mediaProgressListener != null) {
                options.mediaProgressListener.onCompleted(data.mediaSid);
            }
        }
        ChatService.MessageData sent = ChatService.get().addMessage(channel.data, data);
        Channel.MAIN.post(() -> listener.onSuccess(new Message(channel, sent)));
    }

    private List<Message> range(long from, long to) {
        List<Message> list = new ArrayList<>();
        synchronized (ChatService.get()) {
            for (ChatService.MessageData data : channel.data.messages) {
                if (data.index >= from && data.index < to) {
                    list.add(new Message(channel, data));
                }
            }
        }
        return list;
    }

    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        long size = channel.data.messages.size();
        List<Message> list = range(size - count, size);
        Channel.MAIN.post(() -> listener.onSuccess(list));
    }

    public void getMessagesBefore(long index, int count, CallbackListener<List<Message>> listener) {
        List<Message> list = range(index - count, index);
        Channel.MAIN.post(() -> listener.onSuccess(list));
    }

    public void getMessageByIndex(long index, CallbackListener<Message> listener) {
        List<Message> list = range(index, index + 1);
        Channel.MAIN.post(() -> {
            if (list.isEmpty()) {
                listener.onError(new ErrorInfo(50500, "no message with this index"));
            } else {
                listener.onSuccess(list.get(0));
            }
        });
    }

    /** Marks the messages read; the result is how many are left unread (none). */
    public void setAllMessagesConsumedWithResult(CallbackListener<Long> listener) {
        // Records no read position and always answers 0, where Twilio Chat stores the channel's
        // last consumed index.
        Channel.MAIN.post(() -> listener.onSuccess(0L));
    }
}

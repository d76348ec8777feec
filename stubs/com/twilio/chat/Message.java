/* Stand-in for Twilio Chat's Message (see ChatService): a text or media message of a channel. */
package com.twilio.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Message {

    public enum UpdateReason { BODY, ATTRIBUTES }

    /** What a message to send holds. */
    public static class Options {
        String body;
        InputStream media;
        String mimeType;
        JSONObject attributes = new JSONObject();
        ProgressListener mediaProgressListener;

        public Options withBody(String body) {
            this.body = body;
            return this;
        }

        public Options withMedia(InputStream media, String mimeType) {
            this.media = media;
            this.mimeType = mimeType;
            return this;
        }

        public Options withAttributes(JSONObject attributes) {
            this.attributes = attributes;
            return this;
        }

        public Options withMediaProgressListener(ProgressListener listener) {
            this.mediaProgressListener = listener;
            return this;
        }
    }

    /** A message's media, fetched from the service when downloaded. */
    public class Media {
        public String getSid() {
            return data.mediaSid;
        }

        public long getSize() {
            return data.media.length;
        }

        /**
         * Writes the bytes and calls both listeners at once on the caller's thread; Twilio Chat
         * downloads in the background.
         */
        public void download(OutputStream output, StatusListener status, ProgressListener progress) {
            progress.onStarted();
            try {
                output.write(data.media);
            } catch (IOException e) {
                status.onError(new ErrorInfo(0, e.getMessage()));
                return;
            }
            progress.onProgress(data.media.length);
            status.onSuccess();
            progress.onCompleted(data.mediaSid);
        }
    }

    private final Channel channel;
    private final ChatService.MessageData data;

    Message(Channel channel, ChatService.MessageData data) {
        this.channel = channel;
        this.data = data;
    }

    public static Options options() {
        return new Options();
    }

    public String getSid() {
        return data.sid;
    }

    public long getMessageIndex() {
        return data.index;
    }

    public String getAuthor() {
        return data.author;
    }

    public String getMessageBody() {
        return data.body;
    }

    public String getChannelSid() {
        return channel.getSid();
    }

    public JSONObject getAttributes() {
        try {
            return new JSONObject(data.attributes);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasMedia() {
        return data.mediaSid != null;
    }

    public Media getMedia() {
        return hasMedia() ? new Media() : null;
    }

    public Member getMember() {
        return channel.member(data.author);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Message && ((Message) other).data == data;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}

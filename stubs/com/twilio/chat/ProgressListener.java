/* Stand-in for Twilio Chat's ProgressListener (see ChatService): how a media upload or download goes. */
package com.twilio.chat;

public abstract class ProgressListener {
    public abstract void onStarted();

    public abstract void onProgress(long bytes);

    public abstract void onCompleted(String mediaSid);
}

/* Stand-in for Twilio Chat's StatusListener (see ChatService): whether a call succeeded. */
package com.twilio.chat;

public abstract class StatusListener {
    public abstract void onSuccess();

    public void onError(ErrorInfo errorInfo) {
    }
}

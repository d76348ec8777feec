/*
 * Pulls the messages of one inbox from the back end and stores them in the app database. The
 * factories pick the guide's product identifier, either directly or through a downloaded guide's
 * id. queue runs update on an io thread and posts MessagesUpdated once it finishes or fails.
 * update upserts each item by id and carries over the stored read flag, so refetching does not
 * mark read messages unread.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.BuilderAPI;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** Fetches an inbox's messages into the app database (keeping which were read), then posts {@link MessagesUpdated}. */
public class UpdateMessages {

    /** The back end's messages of a guide's inbox, newest first. */
    public interface Api {
        @BuilderAPI
        @GET("/service/v5/guides/{product_identifier}/inboxes/{inbox_id}/messages/")
        Call<List<Item>> getMessages(@Path("product_identifier") String productIdentifier, @Path("inbox_id") int inboxId);
    }

    public static class Item {
        @SerializedName("id")
        long id;
        @SerializedName("guide_id")
        int guideId;
        @SerializedName("title")
        String title;
        @SerializedName("body")
        String body;
        @SerializedName("sent_at")
        String sentAt;
    }

    private final String productIdentifier;
    private final int inboxId;
    private final Context context;

    private UpdateMessages(String productIdentifier, int inboxId, Context context) {
        this.productIdentifier = productIdentifier;
        this.inboxId = inboxId;
        // The application context is kept, so an activity passed in is not held while the
        // background fetch runs.
        this.context = context.getApplicationContext();
    }

    public static UpdateMessages fromProductIdentifier(String productIdentifier, int inboxId, Context context) {
        return new UpdateMessages(productIdentifier, inboxId, context);
    }

    /** The inbox of a downloaded guide, known by the guide's id (as a push names it). */
    public static UpdateMessages fromGuideId(int guideId, int inboxId, Context context) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        // A guide that is not downloaded falls back to its numeric id as text: guide 42 puts "42"
        // into the request path.
        return new UpdateMessages(guide != null ? guide.getProductIdentifier() : String.valueOf(guideId), inboxId, context);
    }

    /** Fetches in the background; the event is posted whether the fetch worked or not. */
    public void queue() {
        // onErrorComplete swallows any exception, from the network or the database. The subscribe
        // action therefore runs either way, and no error reaches the caller.
        Completable.fromAction(this::update)
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe(() -> new MessagesUpdated().post());
    }

    private void update() throws java.io.IOException {
        // execute() runs the call synchronously on the current io thread. Retrofit's body() is
        // null for a non-2xx response, which ends the update with nothing stored.
        List<Item> items = RetrofitProvider.newBuilderApi(Api.class).getMessages(productIdentifier, inboxId).execute().body();
        if (items == null) {
            return;
        }
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        for (Item item : items) {
            // Loading the old row first is what keeps the read flag: a message already read stays
            // read, while a new one, or one whose read is null, starts unread.
            Message old = session.getMessageDao().load(item.id);
            session.getMessageDao().insertOrReplace(new Message(item.id, item.guideId, inboxId, item.title, item.body,
                    item.sentAt, old != null && Boolean.TRUE.equals(old.getRead())));
        }
    }
}

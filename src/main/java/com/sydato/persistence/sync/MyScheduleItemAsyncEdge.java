/*
 * Downloads the signed-in user's My Schedule items on a background thread. It inserts only those
 * items that belong to a guide in the guide set and whose event id is not yet stored. It then
 * rebuilds every reminder alarm and posts an update event. Nothing is sent to the back end, and
 * rows that are already stored are never changed or removed.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.rest.rest.BuilderAuthAPI;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Brings the sessions that the signed-in user added to My Schedule elsewhere (another device, the organiser's
 * preset) from the back end into the app database, for the downloaded guides, with their reminders.
 */
public class MyScheduleItemAsyncEdge {

    public interface Api {
        @BuilderAuthAPI
        @GET("/service/v5/my-schedule-items/")
        Call<List<Item>> get();
    }

    /**
     * One downloaded item, which Gson fills from the JSON keys in the annotations.
     */
    public static class Item {
        @SerializedName("guide_id")
        int guideId;
        @SerializedName("product_identifier")
        String productIdentifier;
        @SerializedName("event_id")
        long eventId;
        @SerializedName("title")
        String title;
        @SerializedName("start")
        String start;
        @SerializedName("alert")
        int alert;
    }

    private final Context context;
    private final BaseSessionState sessionState;
    private final Class<? extends BroadcastReceiver> alarmReceiver;

    /**
     * Holds the application context because the thread started in syncDown may outlive the caller.
     */
    private MyScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> alarmReceiver) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.alarmReceiver = alarmReceiver;
    }

    /**
     * Each call builds a new object, and instances share no state.
     */
    public static MyScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState,
                                                      Class<? extends BroadcastReceiver> alarmReceiver) {
        return new MyScheduleItemAsyncEdge(context, sessionState, alarmReceiver);
    }

    public void syncDown() {
        // Checked before the thread starts, so a signed-out user causes no request.
        if (!sessionState.isUserLoggedIn()) {
            return;
        }
        new Thread(() -> {
            List<Item> items;
            try {
                // execute blocks on this background thread, and body() is null when the response
                // is not a success.
                items = RetrofitProvider.newBuilderApi(Api.class).get().execute().body();
            } catch (IOException e) {
                // A network failure ends the sync quietly, with nothing written.
                return;
            }
            if (items == null) {
                return;
            }
            // Example: an item for guide 5 with event 42 is skipped if guide 5 is not in the guide
            // set, or if any stored row already has event id "42", whatever its guide.
            MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
            for (Item item : items) {
                if (GuideSet.get().contains(item.guideId) && dao.queryBuilder()
                        .where(MyScheduleItemDao.Properties.EventIdString.eq(String.valueOf(item.eventId))).count() == 0) {
                    // The id is null so the database assigns one, and the event id is stored as a
                    // string to match the column that the duplicate check queries.
                    dao.insert(new MyScheduleItem(null, item.guideId, item.productIdentifier, String.valueOf(item.eventId),
                            item.title, item.start, item.alert));
                }
            }
            // Runs once after the loop, even when nothing was inserted.
            ScheduleReminderUtil.updateAllAlarms(context, alarmReceiver);
            // Posted from the background thread.
            new MyScheduleUpdateEvent().post();
        }).start();
    }
}

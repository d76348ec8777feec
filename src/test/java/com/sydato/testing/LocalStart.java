/*
 * Guides are stored on the stub server keyed by their id, and TestApp.start points the app at that
 * server before the home activity is built. Once the feed holds more than one card, it prints one
 * line per laid-out feed card. Each line gives the card's title, or its view class, followed by
 * the titles of the guides laid out in its row.
 */
package com.sydato.testing;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.stubserver.BuilderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the local start (README). Starts the stub back end with three guides in the app's own space, starts the
 * app from its launcher against it and prints what the first screen shows. Run with `mvn -B -ntp test -Dtest=LocalStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStart {

    /**
     * All three guides belong to the space uid "guidebook"; one is featured, one has a start date
     * and one is evergreen.
     */
    private static final String[] GUIDES = {
            "{\"id\": 1, \"product_identifier\": \"spring-expo\", \"name\": \"Spring Expo\", \"featured\": true, \"spaces\": [{\"uid\": \"guidebook\"}]}",
            "{\"id\": 2, \"product_identifier\": \"harbour-festival\", \"name\": \"Harbour Festival\", \"start_date\": \"2099-06-01\", \"spaces\": [{\"uid\": \"guidebook\"}]}",
            "{\"id\": 3, \"product_identifier\": \"city-museum\", \"name\": \"City Museum\", \"is_evergreen\": true, \"spaces\": [{\"uid\": \"guidebook\"}]}"
    };

    @Test
    public void start() throws Exception {
        BuilderServer server = new BuilderServer().start();
        for (String guide : GUIDES) {
            JsonObject json = JsonParser.parseString(guide).getAsJsonObject();
            server.guides.put(json.get("id").getAsInt(), json);
        }
        TestApp.start(server);
        // This is the same intent the launcher would send, so the activity starts as it would from
        // the device's launcher.
        Intent launcher = TestApp.app().getPackageManager().getLaunchIntentForPackage(TestApp.app().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        RecyclerView feed = home.findViewById(R.id.homeFeedRecyclerView);
        // More than one child means the feed has gone past a single card; TestApp.await fails
        // after ten seconds.
        TestApp.await(() -> feed.getChildCount() > 1);
        System.out.println("Explore, space " + TestApp.app().getString(R.string.space_uid) + ":");
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView title = feed.getChildAt(i).findViewById(R.id.cardTitle);
            RecyclerView guides = feed.getChildAt(i).findViewById(R.id.guidesRecyclerView);
            // Cards without a title view are named by their view class instead.
            StringBuilder line = new StringBuilder(title != null ? title.getText() : feed.getChildAt(i).getClass().getSimpleName());
            for (int j = 0; guides != null && j < guides.getChildCount(); j++) {
                // The first guide title follows a colon and the rest are comma-separated, giving
                // lines such as "<card title>: Spring Expo, Harbour Festival".
                line.append(j == 0 ? ": " : ", ").append(((TextView) guides.getChildAt(j).findViewById(R.id.title)).getText());
            }
            System.out.println("  " + line);
        }
        server.stop();
    }
}

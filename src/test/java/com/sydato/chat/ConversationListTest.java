/*
 * Covers the conversation list from three entry points, against a stub back end with user 1 signed
 * in and two channels already made: one with user 2 and one with user 3. When signed in, the guide
 * chat uri opens the profile's list. After sign-out, the same uri goes through a sign-in gate that
 * forwards to sign-up with the messages page as the next step. The search screen narrows the list
 * by the other member's name and opens the chosen conversation. A chat push is handled by
 * ChatManager and becomes a notification that opens the conversation.
 */
package com.sydato.chat;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sydato.android.app.activity.LoginForChatActivity;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AppStateUtil;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.chat.search.ConversationSearchActivity;
import com.sydato.chat.util.ChatApi;
import com.sydato.chat.util.CreateChannelBody;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.util.router.UriLauncher;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.ChatService;
import com.twilio.chat.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J28: the user's conversations, on the profile's messages page or searched by the other member's name; a guide's
 * chat asks a signed-out user to sign in first; a chat push's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private BuilderServer server;
    /**
     * Sid of the channel with user 2, compared with the sid that the screens and the notification
     * pass on.
     */
    private String withAnn;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        server.networking.addAttendee(null, 1, "Cy", "Cole", 100);
        server.networking.addAttendee(null, 2, "Ann", "Adams", 100);
        server.networking.addAttendee(null, 3, "Bo", "Brown", 100);
        TestApp.signIn(server, 1);
        ChatApi api = RetrofitProvider.newBuilderApi(ChatApi.class);
        // The channels are made through the app's own API client, so they belong to the signed-in
        // user 1; the second call also passes 7, and its result is not kept.
        withAnn = api.createChannel(new CreateChannelBody(2, null)).execute().body().getSid();
        api.createChannel(new CreateChannelBody(3, 7)).execute();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads only the rows the RecyclerView has laid out, which covers both rows here.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.conversationName)).getText().toString());
        }
        return names;
    }

    @Test
    public void aGuidesChatOpensTheConversationsOrAsksToSignIn() throws Exception {
        TestApp.installGuide("guide-7", 7, false);
        // launch returns true when a launcher handled the uri; the profile activity it started is
        // taken from the application.
        assertTrue(UriLauncher.launch("gb://guide/7/chat", app()));
        ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        RecyclerView list = profile.get().findViewById(R.id.conversationList);
        await(() -> names(list).size() == 2);
        profile.pause().stop().destroy();

        // Once the user is signed out, the same uri must go to the sign-in gate instead.
        AppStateUtil.onUserSignedOut(app());
        assertTrue(UriLauncher.launch("gb://guide/7/chat", app()));
        Intent gate = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginForChatActivity.class.getName(), gate.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginForChatActivity.class, gate).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(login::isFinishing);
        Intent fork = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpForkActivity.class.getName(), fork.getComponent().getClassName());
        Intent next = fork.getParcelableExtra("next");
        // Comparing the string form of both intents' extras checks that the next step carries the
        // same keys and values as the messages-page intent.
        assertEquals(UserProfileActivity.getIntent(app(), UserProfileActivity.PAGE_MESSAGES).getExtras().toString(), next.getExtras().toString());
    }

    @Test
    public void searchFindsAConversationByTheOtherMembersNameAndOpensIt() {
        ActivityController<ConversationSearchActivity> screen = Robolectric.buildActivity(ConversationSearchActivity.class).setup();
        Activity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.conversationList);
        await(() -> names(list).size() == 2);
        // Each row shows the other member's full name.
        assertEquals("[Ann Adams, Bo Brown]", names(list).toString());

        ((ComponentSearchView) activity.findViewById(R.id.searchView)).setSearchText("ann");
        await(() -> names(list).size() == 1);
        assertEquals("[Ann Adams]", names(list).toString());

        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(withAnn, open.getStringExtra("channelSid"));
        // Picking a result opens that conversation and closes the search screen.
        assertTrue(activity.isFinishing());
        screen.destroy();
    }

    @Test
    public void aChatPushBecomesANotificationThatOpensTheConversation() throws Exception {
        // User 2 sends a message from their own client through ConversationTest's helper, and the
        // test waits until the stub service holds it.
        ConversationTest.channelOf("user-2", withAnn).getMessages().sendMessage(Message.options().withBody("Lunch?"),
                new CallbackListener<Message>() {
                    public void onSuccess(Message message) { }
                });
        await(() -> ChatService.get().messageBodies(withAnn).size() == 1);
        // A push shaped like a new-message notice for the channel, pointing at message index 0,
        // which is the one just sent.
        RemoteMessage push = new RemoteMessage.Builder("device").addData("twi_message_type", "twilio.channel.new_message")
                .addData("channel_id", withAnn).addData("message_index", "0").build();
        assertTrue(ChatManager.INSTANCE.handlePushNotification(push));
        // A push of another type is not handled by the chat manager, so the call returns false.
        assertFalse(ChatManager.INSTANCE.handlePushNotification(new RemoteMessage.Builder("device").addData("type", "guide").build()));
        // The notification is posted under the hash code of the channel sid, so it is looked up by
        // that id.
        int id = withAnn.hashCode();

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(id) != null);
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals("New message from Ann Adams", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lunch?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the conversation for the same channel.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(withAnn, open.getStringExtra("channelSid"));
    }
}

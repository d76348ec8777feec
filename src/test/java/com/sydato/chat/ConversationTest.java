package com.sydato.chat;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.chat.createchat.CreateChatByIdActivity;
import com.sydato.chat.util.ChatUriLauncher;
import com.sydato.stubserver.BuilderServer;
import com.sydato.stubserver.Chat;
import com.sydato.testing.TestApp;
import com.sydato.util.router.UriLauncher;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ChatService;
import com.twilio.chat.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J27: a chat with another attendee, from gb://chat/?user=ID: texts and images both ways, and typing. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private BuilderServer server;
    private ActivityController<ConversationActivity> screen;
    private Activity activity;
    /**
     * Taken from the intent that opens the conversation, so tests can query the stub chat service
     * by it.
     */
    private String channelSid;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        server.networking.addAttendee(null, 1, "Cy", "Cole", 100);
        server.networking.addAttendee(null, 2, "Ann", "Adams", 100);
        TestApp.signIn(server, 1);
        // Every uri launched during these tests is handled by a ChatUriLauncher.
        UriLauncher.setLauncherProvider((uri, context) -> new ChatUriLauncher(uri));

        assertTrue(UriLauncher.launch("gb://chat/?user=2&guideId=7", app()));
        Intent create = shadowOf(app()).getNextStartedActivity();
        assertEquals(CreateChatByIdActivity.class.getName(), create.getComponent().getClassName());
        Activity creating = Robolectric.buildActivity(CreateChatByIdActivity.class, create).setup().get();
        // The create screen finishes once the channel exists and it has started the conversation.
        await(creating::isFinishing);
        Intent open = shadowOf(creating).getNextStartedActivity();
        screen = Robolectric.buildActivity(ConversationActivity.class, open);
        activity = screen.setup().get();
        channelSid = open.getStringExtra("channelSid");
        await(() -> ((TextView) activity.findViewById(R.id.conversationTitle)).getText().toString().equals("Ann Adams"));
    }

    @After
    public void tearDown() {
        // Tears the conversation screen down through its lifecycle before the server stops.
        screen.pause().stop().destroy();
        server.stop();
    }

    /** Another user's own client, on their own token, and their copy of the channel. */
    static Channel channelOf(String identity, String channelSid) {
        List<Channel> channel = new ArrayList<>();
        // Creates a client for the given identity with a token valid for 600 seconds, then fetches
        // the channel by sid; the await below blocks until both callbacks have run.
        ChatClient.create(app(), Chat.token(identity, System.currentTimeMillis() / 1000 + 600),
                new ChatClient.Properties.Builder().createProperties(), new CallbackListener<ChatClient>() {
                    public void onSuccess(ChatClient client) {
                        client.getChannels().getChannel(channelSid, new CallbackListener<Channel>() {
                            public void onSuccess(Channel result) { channel.add(result); }
                        });
                    }
                });
        await(() -> !channel.isEmpty());
        return channel.get(0);
    }

    /**
     * Asks for up to the last 10 messages; the callback adds them all at once, so waiting for a
     * non-empty list waits for the whole result.
     */
    private List<Message> messagesOf(Channel channel) {
        List<Message> messages = new ArrayList<>();
        channel.getMessages().getLastMessages(10, new CallbackListener<List<Message>>() {
            public void onSuccess(List<Message> result) { messages.addAll(result); }
        });
        await(() -> !messages.isEmpty());
        return messages;
    }

    @Test
    public void textsAndImagesGoBothWays() throws Exception {
        EditText composer = activity.findViewById(R.id.composer);
        // The surrounding spaces test trimming: the other side should receive Hello Ann.
        composer.setText("  Hello Ann  ");
        activity.findViewById(R.id.send).performClick();
        // The composer is cleared as soon as the message is sent, before it reaches the service.
        assertEquals("", composer.getText().toString());
        await(() -> ChatService.get().messageBodies(channelSid).size() == 1);

        File photo = File.createTempFile("photo", ".png");
        // A 40 by 20 red PNG written to a temp file, which the picker result then points at.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.pickImage).performClick();
        // The image button starts a picker for any image type and waits for its result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // Returning the file uri as the result should make the screen send the image as the second
        // message.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> ChatService.get().messageBodies(channelSid).size() == 2);

        Channel anns = channelOf("user-2", channelSid);
        List<Message> received = messagesOf(anns);
        assertEquals("Hello Ann", received.get(0).getMessageBody());
        assertEquals("user-1", received.get(0).getAuthor());
        // The second message carries media, and its attributes keep the image size: height 20 and
        // width 40, as drawn.
        assertTrue(received.get(1).hasMedia());
        assertEquals(20, received.get(1).getAttributes().getJSONObject("image").getInt("height"));
        assertEquals(40, received.get(1).getAttributes().getJSONObject("image").getInt("width"));
    }

    @Test
    public void theOtherUsersMessagesAndTypingShow() {
        Channel anns = channelOf("user-2", channelSid);
        // Typing on user 2's side should show on user 1's screen with the sender's full name.
        anns.typing();
        TextView typing = activity.findViewById(R.id.typingIndicator);
        await(() -> typing.getText().toString().equals("Ann Adams is typing…"));

        anns.getMessages().sendMessage(Message.options().withBody("Hi Cy"), new CallbackListener<Message>() {
            public void onSuccess(Message message) { }
        });
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.conversationRecyclerView);
        // Waits until the adapter exists and holds the one message.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Advances the main looper by half a second so the row is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = list.getChildAt(0).findViewById(R.id.messageText);
        assertEquals("Hi Cy", text.getText().toString());
    }
}

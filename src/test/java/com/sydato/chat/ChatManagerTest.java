/*
 * Checks how ChatManager gets a chat client for the app's user against the stub back end. setUp
 * starts the server, adds user 1, and opens the shared-preferences persister that holds the chat
 * token. getClient asks ChatManager.INSTANCE for a client and records the outcome in heard. A
 * signed-in user gets a client with identity user-1 whose token is saved and reused, an expired
 * saved token is replaced, and a signed-out user gets no client. tearDown logs the singleton out
 * so its state does not carry into the next test.
 */
package com.sydato.chat;

import static com.sydato.testing.TestApp.app;
import static com.sydato.testing.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.chatmanager.JWTValidator;
import com.sydato.chat.chatmanager.SharedPreferencesChatManagerPersister;
import com.sydato.chat.util.ChatApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.BuilderServer;
import com.sydato.stubserver.Chat;
import com.sydato.testing.TestApp;
import com.twilio.chat.ChatClient;

import org.joda.time.Period;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chat client of the signed-in user: its token from the back end, kept, and renewed once expired. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    private BuilderServer server;
    private SharedPreferencesChatManagerPersister persister;
    /**
     * One entry per callback: either the client's identity or a word naming one of the other two
     * outcomes.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
        server.networking.addAttendee(null, 1, "Cy", "Cole", 100);
        persister = new SharedPreferencesChatManagerPersister(app());
    }

    @After
    public void tearDown() {
        ChatManager.INSTANCE.logout();
        server.stop();
    }

    private void getClient() {
        ChatManager.INSTANCE.get(app(), new ChatManager.ChatClientCallback() {
            public void onChatClient(ChatClient chatClient) { heard.add(chatClient.getMyIdentity()); }
            public void onChatNotInitialized() { heard.add("not initialized"); }
            public void onError() { heard.add("error"); }
        });
    }

    @Test
    public void aSignedInUserGetsAClientWhoseTokenIsKeptAndUsedAgain() {
        TestApp.signIn(server, 1);
        getClient();
        await(() -> heard.size() == 1);
        assertEquals("user-1", heard.get(0));
        // The saved token must stay valid for at least the next five minutes.
        String token = persister.getToken();
        assertTrue(new JWTValidator(token).isValid(Period.minutes(5)));

        // Re-initialising with the same persister makes the manager start again from what is
        // saved, so the second client should reuse the token unchanged.
        ChatManager.INSTANCE.init(app(), RetrofitProvider.newBuilderApi(ChatApi.class), persister);
        getClient();
        await(() -> heard.size() == 2);
        assertEquals("user-1", heard.get(1));
        assertEquals(token, persister.getToken());
    }

    @Test
    public void anExpiredTokenIsReplacedByANewOne() {
        TestApp.signIn(server, 1);
        // A token for user-1 that expired 60 seconds ago.
        String expired = Chat.token("user-1", System.currentTimeMillis() / 1000 - 60);
        persister.saveToken(expired);
        getClient();
        await(() -> heard.size() == 1);
        assertEquals("user-1", heard.get(0));
        // The manager should have fetched and saved a fresh token instead of using the expired
        // one.
        assertNotEquals(expired, persister.getToken());
        assertTrue(new JWTValidator(persister.getToken()).isValid(Period.minutes(5)));
    }

    @Test
    public void aSignedOutUserHasNoChat() {
        getClient();
        await(() -> heard.size() == 1);
        assertEquals("not initialized", heard.get(0));
        // With no user signed in, no token is saved.
        assertTrue(!persister.hasToken());
    }
}

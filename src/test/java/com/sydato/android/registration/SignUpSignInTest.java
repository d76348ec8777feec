/*
 * Exercises LoginActivity's sign-in flows end to end against the stub server. Each flow starts at
 * SignUpForkActivity, whose for-result intent opens LoginActivity. An unknown email with a strong
 * password leads to the terms and then to a create-account form; signing in again with the same
 * password reaches the same server user. The signInTwitter flow posts the user's answer straight
 * to the stub's authorisation page, passes its redirect through a second LoginActivity that
 * forwards it, and restarts the first screen. After each step the test reads shared state: the
 * session singleton, GlobalsUtil.CURRENT_USER and server.sessions.
 */
package com.sydato.android.registration;

import static com.sydato.testing.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.util.AppStateUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.stubserver.BuilderServer;
import com.sydato.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An email without an account creates one, through the terms, and then signs in with its password; a Twitter account
 * does the same through Twitter's page in a custom tab (J33).
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpSignInTest {

    private BuilderServer server;
    /**
     * Holds whichever LoginActivity is current; openSignIn replaces it, and tearDown destroys only
     * the last one.
     */
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new BuilderServer().start();
        TestApp.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // The preview-guide test never builds a LoginActivity controller, so this may still be
        // null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The sign-in screen, as the fork to it opens it. */
    private LoginActivity openSignIn() {
        // Opening sign-in through the fork, instead of building LoginActivity directly, gives it
        // the same intent the app would pass.
        Activity fork = Robolectric.buildActivity(SignUpForkActivity.class, SignUpForkActivity.getIntent(app())).setup().get();
        // The fork starts sign-in for a result; getNextStartedActivityForResult removes that
        // request from the shadow's queue, so it can be read only once.
        Intent signIn = shadowOf(fork).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(LoginActivity.class, signIn);
        return controller.setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void signIn(LoginActivity activity, String email, String password) {
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.signIn).performClick();
        // Waits for any of three outcomes: the screen finishing (known user, right password), an
        // error message (wrong or weak password), or the terms appearing (new email). Without this
        // wait the asserts would run before the network call answers.
        TestApp.await(() -> activity.isFinishing() || ((TextView) activity.findViewById(R.id.error)).length() > 0
                || activity.findViewById(R.id.termsAgreement).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signUpThenSignIn() {
        LoginActivity activity = openSignIn();
        signIn(activity, "ann@example.com", "secret123");
        // An unknown email hides the sign-in form and shows the terms instead of signing in.
        assertEquals(View.GONE, activity.findViewById(R.id.signInForm).getVisibility());

        ((CheckBox) activity.findViewById(R.id.tosCheckBox)).setChecked(true);
        // With only the terms box checked the agree button stays disabled; both boxes are needed.
        assertFalse(activity.findViewById(R.id.agreeButton).isEnabled());
        ((CheckBox) activity.findViewById(R.id.privacyPolicyCheckBox)).setChecked(true);
        activity.findViewById(R.id.agreeButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.createUserForm).getVisibility());
        // The new-password field stays hidden because the password typed at sign-in is used for
        // the new account.
        assertEquals(View.GONE, activity.findViewById(R.id.newPassword).getVisibility());

        activity.findViewById(R.id.createAccount).performClick();
        // With first name, last name and company all empty, the click shows FIELDS_INCOMPLETE and
        // creates nothing.
        assertEquals(app().getString(R.string.FIELDS_INCOMPLETE), ((TextView) activity.findViewById(R.id.error)).getText().toString());
        type(activity, R.id.firstName, "Ann");
        type(activity, R.id.lastName, "Lee");
        type(activity, R.id.company, "Acme");
        activity.findViewById(R.id.createAccount).performClick();
        TestApp.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // server.sessions maps each issued token to a user id; this id is kept to check that the
        // later sign-in reaches the same user.
        int userId = server.sessions.get(BaseSessionState.getInstance().getData());
        assertEquals("Ann", GlobalsUtil.CURRENT_USER.getFirstName());
        assertEquals("Acme", GlobalsUtil.CURRENT_USER.getAppProfile().getCompany());

        // Signing out and destroying the old controller lets openSignIn build a fresh screen with
        // no state carried over.
        AppStateUtil.onUserSignedOut(app());
        controller.pause().stop().destroy();
        activity = openSignIn();
        signIn(activity, "ann@example.com", "secret123");
        assertTrue(activity.isFinishing());
        // The same email and password now finish at once, with no terms, and the new token maps to
        // the user created above.
        assertEquals(userId, (int) server.sessions.get(BaseSessionState.getInstance().getData()));
        assertEquals("Lee", GlobalsUtil.CURRENT_USER.getLastName());
    }

    /** Opens Twitter's page from the sign-in screen and answers it as the user: the page's callback, or null. */
    private String answerTwitterPage(LoginActivity activity, String action) throws IOException {
        // Empties the shadow's record of activities already started, so the next one read is the
        // tab that the click below opens.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened before this one
        }
        activity.findViewById(R.id.signInTwitter).performClick();
        TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent customTab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, customTab.getAction());
        // The tab covers the app, so the screen is paused and stopped while the test plays the
        // page; callers restart it afterwards.
        controller.pause().stop();
        HttpURLConnection page = (HttpURLConnection) new URL(customTab.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the callback for the
        // app, can be read.
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            // Posts the oauth_token from the tab's URL together with the chosen action, as the
            // page's form would.
            out.write(("oauth_token=" + Uri.parse(customTab.getDataString()).getQueryParameter("oauth_token")
                    + "&screen_name=anntw&action=" + action).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /** Twitter's page sends the user back to the app, which hands the callback on to the sign-in screen. */
    private void callBack(String callback) {
        // A LoginActivity started from the callback URL, as the system would start it on the
        // redirect, finishes at once after starting the existing sign-in screen with the callback.
        Activity receiver = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(callback))).setup().get();
        assertTrue(receiver.isFinishing());
        // Hands that forwarded intent to the stopped screen through newIntent; the test then
        // restarts the screen.
        controller.newIntent(shadowOf(receiver).getNextStartedActivity());
    }

    @Test
    public void signUpThenSignInWithTwitter() throws IOException {
        LoginActivity activity = openSignIn();
        callBack(answerTwitterPage(activity, "allow"));
        // Restarting and resuming after newIntent lets the screen act on the callback, which here
        // leads to the terms.
        controller.restart().resume();
        TestApp.await(() -> activity.findViewById(R.id.termsAgreement).getVisibility() == View.VISIBLE);
        ((CheckBox) activity.findViewById(R.id.tosCheckBox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.privacyPolicyCheckBox)).setChecked(true);
        activity.findViewById(R.id.agreeButton).performClick();
        // The provider's screen name prefills the first name, and an email field is shown, unlike
        // in the email flow.
        assertEquals("anntw", ((TextView) activity.findViewById(R.id.firstName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newAccountEmail).getVisibility());
        type(activity, R.id.lastName, "Tw");
        type(activity, R.id.newAccountEmail, "anntw@example.com");
        activity.findViewById(R.id.createAccount).performClick();
        TestApp.await(activity::isFinishing);
        int userId = server.sessions.get(BaseSessionState.getInstance().getData());
        assertEquals("anntw@example.com", GlobalsUtil.CURRENT_USER.getEmail());

        AppStateUtil.onUserSignedOut(app());
        controller.pause().stop().destroy();
        LoginActivity again = openSignIn();
        callBack(answerTwitterPage(again, "allow"));
        controller.restart().resume();
        // The second round with the same provider account finishes without the terms and maps to
        // the same user id.
        TestApp.await(again::isFinishing);
        assertEquals(userId, (int) server.sessions.get(BaseSessionState.getInstance().getData()));
    }

    @Test
    public void refusingOrClosingTwitterPageLeavesTheUserSignedOut() throws IOException {
        LoginActivity activity = openSignIn();
        String denied = answerTwitterPage(activity, "deny");
        // A refusal leaves oauth_verifier out of the callback.
        assertNull(Uri.parse(denied).getQueryParameter("oauth_verifier"));
        callBack(denied);
        // The sign-in fragment is removed once the callback is handled, whether or not it signed
        // the user in.
        TestApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag(SignInFragment.TAG) == null);
        controller.restart().resume();
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());

        // back from the tab without its callback: the user closed it
        answerTwitterPage(activity, "allow");
        controller.restart().resume();
        TestApp.await(() -> activity.getSupportFragmentManager().findFragmentByTag(SignInFragment.TAG) == null);
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInForm).getVisibility());
        // No error text is shown: a closed tab is not treated as a failed sign-in.
        assertEquals(0, ((TextView) activity.findViewById(R.id.error)).length());
    }

    @Test
    public void aPreviewGuideOffersTheSignInAndOpensOnceSignedIn() throws Exception {
        TestApp.enterSpace("space-1");
        TestApp.installGuide("guide-7", 7, false);
        // start launches from the application context, so the started intent is read from the
        // app's shadow.
        LoginForPreviewActivity.start(app(), 7, "gb://guide/7");
        Activity preview = Robolectric.buildActivity(LoginForPreviewActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        // The prompt's buttons have no ids, so the second child of the content root's first child
        // is taken as the log-in button and checked by its text.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(R.string.LOG_IN), ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        assertTrue(preview.isFinishing());

        Activity fork = Robolectric.buildActivity(SignUpForkActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        Intent signIn = shadowOf(fork).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // Returning RESULT_OK to the fork plays a finished sign-in; the fork then opens guide 7,
        // carrying the guide_id given to start.
        shadowOf(fork).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(7, shadowOf(fork).getNextStartedActivity().getIntExtra("guide_id", 0));
    }

    @Test
    public void aWrongPasswordOrAWeakNewOneIsRefused() {
        // Seeds an existing user 4 and stores a known password for it in the stub's account store,
        // keyed by email.
        server.networking.addAttendee(null, 4, "Bea", "Bell", 100);
        JsonObject account = new JsonObject();
        account.addProperty("user_id", 4);
        account.addProperty("password", "right1234");
        server.accounts.accounts.put("bea@example.com", account);
        LoginActivity activity = openSignIn();

        signIn(activity, "bea@example.com", "wrong1234");
        assertEquals(app().getString(R.string.WRONG_EMAIL_OR_PASSWORD), ((TextView) activity.findViewById(R.id.error)).getText().toString());
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());

        ((TextView) activity.findViewById(R.id.error)).setText(null);
        signIn(activity, "new@example.com", "short");
        assertEquals(app().getString(R.string.WEAK_PASSWORD), ((TextView) activity.findViewById(R.id.error)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.termsAgreement).getVisibility());
        // A weak password is refused before any account is created on the server.
        assertFalse(server.accounts.accounts.containsKey("new@example.com"));
    }
}

/*
 * Keeps the device's push channel subscriptions in line with the app, the signed-in user and the
 * guides that have push turned on. A concrete subclass registered with setPushImplementation
 * becomes the instance returned by get, which is null until then. After initialize registers it on
 * the default EventBus, each GuideSetUpdated event rebuilds the channel set and hands it to the
 * subclass's subscribe.
 */
package com.sydato.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.User;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class Push {

    private static Push ourInstance;

    private final PushPreferences prefs;
    private final CurrentUserProvider currentUserProvider;
    private final String appChannel;
    private final GuideAccessProvider guideAccessProvider;

    /**
     * Guide channels are g followed by the id; for example, guide 42 gives g42.
     */
    public static String makeGuideChannel(int guideId) {
        return "g" + guideId;
    }

    protected Push(Context context, CurrentUserProvider currentUserProvider, GuideAccessProvider guideAccessProvider) {
        this.prefs = new PushPreferences(context);
        this.currentUserProvider = currentUserProvider;
        this.appChannel = makeAppChannel(context);
        this.guideAccessProvider = guideAccessProvider;
    }

    public static Push get() {
        return ourInstance;
    }

    private String makeAppChannel(Context context) {
        return "a" + context.getString(R.string.app_id);
    }

    /**
     * The user channel is gu plus the user id, for example gu7. Returns null when logged out or
     * when the id is 0, so no user channel is subscribed.
     */
    private String makeUserChannel() {
        if (currentUserProvider.userLoggedIn() && currentUserProvider.getCurrentUser().getId() != 0) {
            return "gu" + currentUserProvider.getCurrentUser().getId();
        } else {
            return null;
        }
    }

    public static void setPushImplementation(Push ourInstance) {
        Push.ourInstance = ourInstance;
    }

    public abstract String getRegID();

    public abstract void onNewRegID(String regId);

    public abstract void subscribe(Set<String> channels);

    /**
     * Must be called for GuideSetUpdated events to reach refresh; a failed registration, such as
     * registering the same object twice, is swallowed.
     */
    public void initialize(final Context context) {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // registration failures are ignored
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSetUpdated event) {
        refresh();
    }

    /**
     * Always includes the app channel, then the user channel when present, and a guide channel for
     * each guide in GuideSet whose push preference is enabled. The full set is passed to subscribe
     * on every call.
     */
    public void refresh() {

        Set<String> channels = new HashSet<>();

        channels.add(appChannel);
        String userChannel = makeUserChannel();
        if (!TextUtils.isEmpty(userChannel)) {
            channels.add(userChannel);
        }

        for (Guide guide : GuideSet.get()) {
            int guideId = guide.getGuideId();
            if (prefs.isPushEnabled(guideId)) {
                channels.add(makeGuideChannel(guide.getGuideId()));
            }
        }

        subscribe(channels);
    }

    public interface GuideAccessProvider {
        boolean userHasAccess(Guide guide, User user);
    }

}

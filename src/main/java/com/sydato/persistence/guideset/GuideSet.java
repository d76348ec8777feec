/*
 * Holds the guides downloaded on the device. One shared instance keeps an immutable list read from
 * the bundle directories by initialize, and replaces it whenever a GuideSaveComplete event
 * arrives. forSpace views hold no list of their own; each call filters the shared list by
 * guide-to-space relations, so they follow changes. Every replacement posts GuideSetUpdated. Until
 * initialize runs, the shared list is empty and every space view is empty as well.
 */
package com.sydato.persistence.guideset;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** The guides downloaded on this device, read from their bundles. */
public class GuideSet extends AbstractCollection<Guide> {

    /**
     * Starts with an empty list, so get() and its lookups work, returning nothing, before
     * initialize runs.
     */
    private static GuideSet instance = new GuideSet(Collections.<Guide>emptyList(), null);
    private static Application application;

    static {
        // Only the shared instance subscribes. forSpace views read instance.guides and need no
        // events of their own.
        EventBus.getDefault().register(instance);
    }

    /**
     * The list is only ever replaced whole, never changed in place; volatile lets other threads
     * see each new list.
     */
    private volatile List<Guide> guides;
    /** The space whose guides this set follows; null for every guide on the device. */
    private final String spaceUid;

    private GuideSet(List<Guide> guides, String spaceUid) {
        this.guides = guides;
        this.spaceUid = spaceUid;
    }

    public static GuideSet get() {
        return instance;
    }

    public static void initialize(Application application, BaseSessionState sessionState,
                                  Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        GuideSet.application = application;
        // Loads into the shared instance, so existing forSpace views see the new guides on their
        // next call.
        instance.guides = load(application, eventAlarmReceiver);
        new GuideSetUpdated().post();
    }

    /** The downloaded guides that were downloaded into the space, following the device's set as it changes. */
    public static GuideSet forSpace(String spaceUid) {
        return new GuideSet(null, spaceUid);
    }

    /** The guides of the set now: the device's, or those of its space. */
    private List<Guide> guides() {
        // The device-wide set returns its unmodifiable list directly.
        if (spaceUid == null) {
            return guides;
        }
        List<Guide> guides = new ArrayList<>();
        // Before initialize there is no application to read relations from, so a space view is
        // empty.
        if (application == null) {
            return guides;
        }
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(application);
        // Reads the shared instance's list, because a space view's own list is null.
        for (Guide guide : instance.guides) {
            GuideToSpaceRelation relation = relations.getRelation(guide.getProductIdentifier());
            // A guide with no stored relation is left out of every space.
            if (relation != null && relation.hasSpace(spaceUid)) {
                guides.add(guide);
            }
        }
        return guides;
    }

    /** Reads the bundles again, after a guide was added, updated or removed. */
    public static void reInitialize(Context context, BaseSessionState sessionState,
                                    Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        initialize((Application) context.getApplicationContext(), sessionState, eventAlarmReceiver);
    }

    private static List<Guide> load(Application application, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        List<Guide> guides = new ArrayList<>();
        // Each bundle directory is named by its guide's product identifier.
        for (File directory : GuideBundle.getGuideBundleDirectories(application)) {
            String productIdentifier = directory.getName();
            // Any RuntimeException skips that directory and only logs it. This includes the
            // IllegalStateException that GuideSummary throws for an unreadable summary.
            try {
                GuideSummary summary = new GuideSummary(productIdentifier, application, eventAlarmReceiver);
                guides.add(new Guide(GuideBundleFactory.get(productIdentifier, application), summary, application,
                        eventAlarmReceiver));
            } catch (RuntimeException e) {
                // a bundle that is still downloading or broken is not a guide yet
                CrashLogger.logException(e);
            }
        }
        return Collections.unmodifiableList(guides);
    }

    /** A downloaded guide joins the set before the download's other subscribers hear of it. */
    @Subscribe(priority = 1)
    public void onEvent(GuideSaveComplete event) {
        // Drops any guide with the same product identifier, then appends the new one. For example,
        // saving B into [A, B, C] gives [A, C, B], so an updated guide moves to the end.
        List<Guide> guides = new ArrayList<>();
        for (Guide guide : this.guides) {
            if (!guide.getProductIdentifier().equals(event.productIdentifier)) {
                guides.add(guide);
            }
        }
        guides.add(event.guide);
        this.guides = Collections.unmodifiableList(guides);
        new GuideSetUpdated().post();
    }

    /**
     * Linear search by product identifier; null when no guide in this set matches.
     */
    public Guide get(String productIdentifier) {
        for (Guide guide : guides()) {
            if (guide.getProductIdentifier().equals(productIdentifier)) {
                return guide;
            }
        }
        return null;
    }

    /**
     * Matches the summary's numeric guide id rather than the product identifier; null when absent.
     */
    public Guide getDownloadedWithId(int guideId) {
        for (Guide guide : guides()) {
            if (guide.getGuideId() == guideId) {
                return guide;
            }
        }
        return null;
    }

    public boolean contains(int guideId) {
        return getDownloadedWithId(guideId) != null;
    }

    /**
     * For a space view this filters again on each call, so size and a later iteration can disagree
     * if the set changes in between.
     */
    public int size() {
        return guides().size();
    }

    @Override
    public Iterator<Guide> iterator() {
        return guides().iterator();
    }
}

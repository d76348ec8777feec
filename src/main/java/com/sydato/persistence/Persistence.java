package com.sydato.persistence;

import android.app.Application;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.lazy.ScopedLazy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The app's stores, made when first used; those of one guide are dropped when that guide changes. */
public class Persistence {

    /**
     * This must stay declared above the store fields. Static fields initialise in order, and
     * guideScoped adds to this list while they do.
     */
    private static final List<ScopedLazy<?, Long>> GUIDE_SCOPED = new ArrayList<>();

    /**
     * Must be set through setApplication before any store is first asked for, since the stores
     * read it when they are made.
     */
    private static Application application;

    /** guide id to the session of its database */
    public static final ScopedLazy<DaoSession, Long> GUIDE_SESSION = guideScoped(
            new ScopedLazy<>(guideId -> GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(application).getSession()));
    /** guide id to its tours */
    public static final ScopedLazy<TourPersistence, Long> TOUR_PERSISTENCE = guideScoped(
            new ScopedLazy<>(guideId -> new TourPersistence(GUIDE_SESSION.get(guideId))));
    /** guide id to its menu and where the user is in it */
    public static final ScopedLazy<MenuItemsPersistence, Long> MENU_ITEMS_PERSISTENCE = guideScoped(
            new ScopedLazy<>(guideId -> new MenuItemsPersistence(new GuidebookDatabase(application).newAppSession(),
                    GUIDE_SESSION.get(guideId), guideId, Persistence.currentUserProvider)));
    /** guide id to its sponsors */
    public static final ScopedLazy<SponsorPersistence, Long> SPONSOR_PERSISTENCE = guideScoped(
            new ScopedLazy<>(guideId -> new SponsorPersistence(GUIDE_SESSION.get(guideId))));
    /** guide id to its settings */
    public static final ScopedLazy<GuideOptionPersistence, Long> GUIDE_OPTION_PERSISTENCE = guideScoped(
            new ScopedLazy<>(guideId -> new GuideOptionPersistence(GUIDE_SESSION.get(guideId))));
    /** guide id to its venue */
    public static final ScopedLazy<VenuePersistence, Long> VENUE_PERSISTENCE = guideScoped(
            new ScopedLazy<>(guideId -> new VenuePersistence(GUIDE_SESSION.get(guideId))));
    /** the user's progress through tours */
    public static final Supplier<TourPreferences> TOUR_PREFERENCES = () -> new TourPreferences(application);
    private static BaseSessionState sessionState;
    private static CurrentUserProvider currentUserProvider;

    /**
     * Records a store that must be dropped when its guide changes. It is returned unchanged so it
     * can wrap a field's initialiser.
     */
    private static <T> ScopedLazy<T, Long> guideScoped(ScopedLazy<T, Long> scoped) {
        GUIDE_SCOPED.add(scoped);
        return scoped;
    }

    public static void setApplication(Application application) {
        Persistence.application = application;
    }

    public static void setSessionState(BaseSessionState sessionState) {
        Persistence.sessionState = sessionState;
    }

    /**
     * The menu store takes this provider when it is made, so set it before that store's first use.
     */
    public static void setCurrentUserProvider(CurrentUserProvider currentUserProvider) {
        Persistence.currentUserProvider = currentUserProvider;
    }

    /** Drops what is kept of a guide's data, after its content changed. */
    public static void clearGuideScope(String productIdentifier) {
        // An identifier that matches no guide clears nothing.
        Guide guide = GuideSet.get().get(productIdentifier);
        if (guide == null) {
            return;
        }
        for (ScopedLazy<?, Long> scoped : GUIDE_SCOPED) {
            // Keys are Longs, so the int id is widened to match the key each store was made under.
            scoped.clear((long) guide.getGuideId());
        }
    }
}

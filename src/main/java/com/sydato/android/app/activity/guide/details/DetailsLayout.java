/*
 * Static helpers that the details screens share. getContext loads the guide and the item from the
 * guide's database session and wraps them in the matching DetailsContext. inflate fills the title,
 * subtitle, description and link rows from that context. addSessionTools ties a tools fragment to
 * the user's attendee-verification grant while the screen is visible. Callers run getContext, then
 * inflate, then addSessionTools once the views exist.
 */
package com.sydato.android.app.activity.guide.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.poi.PoiDetailsContext;
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.details.fragment.SessionToolsFragment;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.router.UriLauncher;

import org.json.JSONArray;

/** Builds a details screen: its context (type 1 a session or the user's meeting, 2 a POI, else the guide itself) and its layout. */
final class DetailsLayout {

    private DetailsLayout() {
    }

    static DetailsContext getContext(Activity activity, int type, int guideId, long id) {
        // The guide id picks both the database session and the guide row within it.
        DaoSession session = Persistence.GUIDE_SESSION.get((long) guideId);
        Guide guide = session.getGuideDao().load((long) guideId);
        switch (type) {
            case 1:
                // A meeting is chosen by the intent's IS_AD_HOC flag rather than by type, and it
                // comes from the ad hoc schedule instead of the event table.
                if (activity.getIntent().getBooleanExtra(EventDetailsActivity.IS_AD_HOC, false)) {
                    return new AdHocSessionDetailsContext(activity, guide,
                            ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(activity, guideId, id));
                }
                return new SessionDetailsContext(activity, guide, session.getGuideEventDao().load(id));
            case 2:
                return new PoiDetailsContext(activity, guide, session.getGuidePoiDao().load(id));
            // Any type other than 1 or 2, such as 0, shows the guide itself.
            default:
                return new GuideDetailsContext(activity, guide);
        }
    }

    /** Inflates the layout in the context, so that its views read what they show from it. */
    static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup root, int layout) {
        // Cloning the inflater into the context makes each inflated view's getContext() the
        // DetailsContext, which views such as BannerContainer read their data from.
        View v = inflater.cloneInContext(context).inflate(layout, root, false);
        setText(v, R.id.detailsTitle, context.getTitle());
        setText(v, R.id.detailsSubtitle, context.getSubtitle());
        // The description is HTML; a null or empty one hides its view so it takes no space.
        if (!TextUtils.isEmpty(context.getDescription())) {
            setText(v, R.id.detailsDescription, Html.fromHtml(context.getDescription()));
        } else {
            v.findViewById(R.id.detailsDescription).setVisibility(View.GONE);
        }
        addLinks(context, (ViewGroup) v.findViewById(R.id.detailsLinks));
        return v;
    }

    /**
     * A session's tools (not a meeting's) in the layout's {@code sessionTools}, while the screen is shown and the
     * signed-in user holds the guide's GUIDE_VERIFY_ATTENDEE grant.
     */
    static void addSessionTools(DetailsContext context, FragmentManager fragments, Lifecycle lifecycle) {
        // Only a SessionDetailsContext that is not ad hoc gets tools; guides, POIs and meetings
        // return here.
        if (!(context instanceof SessionDetailsContext) || context instanceof AdHocSessionDetailsContext) {
            return;
        }
        long sessionId = ((SessionDetailsContext) context).session.getId();
        // The container is checked before each change, so repeated callbacks add the fragment at
        // most once on a grant and remove it at most once on a revoke.
        PermissionManager.PermissionListener listener = (permission, granted) -> {
            Fragment tools = fragments.findFragmentById(R.id.sessionTools);
            if (granted && tools == null) {
                // Committing now makes findFragmentById see the change on the next callback, and
                // allowing state loss lets a callback run even after state is saved.
                fragments.beginTransaction().add(R.id.sessionTools, SessionToolsFragment.newInstance(context.guide.getId(), sessionId))
                        .commitNowAllowingStateLoss();
            } else if (!granted && tools != null) {
                fragments.beginTransaction().remove(tools).commitNowAllowingStateLoss();
            }
        };
        // Listening only from start to stop keeps the permission listener off while the screen is
        // hidden; each restart registers it again.
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                PermissionManager.getInstance().addPermissionListener(listener, context.guide.getProductIdentifier(),
                        GBPermission.GUIDE_VERIFY_ATTENDEE);
            } else if (event == Lifecycle.Event.ON_STOP) {
                PermissionManager.getInstance().removePermissionListener(listener);
            }
        });
    }

    private static void setText(View v, int id, CharSequence text) {
        TextView view = v.findViewById(id);
        view.setText(text);
        // Null or empty text hides the view, so missing fields leave no gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void addLinks(DetailsContext context, ViewGroup container) {
        // A null or empty links string leaves the container untouched.
        if (TextUtils.isEmpty(context.getLinks())) {
            return;
        }
        try {
            // The links string must be a JSON array of category objects; anything else throws into
            // the catch below.
            for (LinkCategory category : LinkCategory.parseList(new JSONArray(context.getLinks()),
                    GuideSet.get().getDownloadedWithId(context.guide.getId().intValue()).getBundle(), context)) {
                for (Link link : category.links) {
                    // Links that have only a video have no page to open, so they get no row here.
                    if (link.url == null) {
                        continue;
                    }
                    TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.details_link_row, container, false);
                    // A link without a title shows its URL as the label.
                    row.setText(link.title == null ? link.url : link.title);
                    // The base context is the screen activity itself, not the DetailsContext
                    // wrapper.
                    row.setOnClickListener(view -> open(context.getBaseContext(), link.url));
                    container.addView(row);
                }
            }
        } catch (Exception e) {
            // Malformed JSON hides the whole links area, including any rows added before the
            // error.
            container.setVisibility(View.GONE);
        }
    }

    private static void open(Context context, String url) {
        // A URL that the app's router does not launch is handed to the system as an ACTION_VIEW
        // intent.
        if (!UriLauncher.launch(url, context)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}

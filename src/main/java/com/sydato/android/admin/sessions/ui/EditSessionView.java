/*
 * Provides the admin form for editing one schedule session, inflated as a layout inside an
 * activity that must also be an ObservableActivity. After inflation it binds the child views,
 * reads the guide and the optional session from the launching intent, fills the fields and fetches
 * the first location asynchronously. Description edits happen in a separate activity, and the
 * result returns through an observer registered on the hosting activity. Saving validates the
 * fields, rebuilds a Session from them, diffs it against the loaded one and sends only the
 * differences. Update and delete responses both come back to this view's own Retrofit callback,
 * which finishes the activity on success.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationsApi;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.admin.ui.SessionLocationView;
import com.sydato.android.util.DiffUtil;
import com.sydato.android.view.OnCheckedChangedVisibilityListener;
import com.sydato.models.TranslatableField;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DateUtil;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acting as Callback<ResponseBody> lets the update and delete calls share one result handler;
 * several casts assume the context is an Activity and an ObservableActivity.
 */
public class EditSessionView extends FrameLayout implements Callback<ResponseBody> {

    private EditText sessionName;
    private SwitchCompat allDaySession;

    private View startEndDateTimeContainer;
    private TextView description;
    private View descriptionContainer;
    private View cancelSession;
    private SessionLocationView location;
    private DateTimeView startDateTimeView;
    private DateTimeView endDateTimeView;
    private FrameLayout allDayDateContainer;
    private DateView allDayDateView;

    private Session session;
    private Guide guide;

    private TextView timezoneText;

    /**
     * Set once the formatting warning dialog has been shown, so later taps on the description open
     * the editor without asking again, whichever button was pressed.
     */
    private boolean hasShownFormattingWarning = false;

    /**
     * True only after the description editor returned RESULT_OK; updateSessionModel uses it to
     * choose between converting the text field to HTML and copying the original HTML unchanged.
     */
    private boolean descriptionChanged = false;

    /**
     * Becomes true once the location fetch returned a body; until then a null selection means "not
     * known yet" rather than "cleared", so updateSessionModel keeps the original location ids.
     */
    private boolean locationLoaded = false;

    /**
     * True when the intent carries no session extra; it hides the delete button and skips the
     * formatting warning.
     */
    private boolean isNewSession;

    /**
     * Receives the lookup of the session's first location; a failure or an empty body leaves
     * locationLoaded false.
     */
    private Callback<Location> locationCallback = new Callback<Location>() {
        @Override
        public void onFailure(Call<Location> call, Throwable t) {
            t.printStackTrace();
        }

        @Override
        public void onResponse(Call<Location> call, Response<Location> response) {
            if (response.body() != null) {
                location.setSelectedLocation(response.body());
                locationLoaded = true;
            } else {
                Log.d("EditCreateSessionView", response.message());
            }
        }
    };

    /**
     * Only a RESULT_OK result copies the returned text, marks the description as changed and
     * unregisters the observer; any other result returns false and leaves it registered.
     */
    private ActivityDelegate.Observer descriptionObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                if (description != null) {
                    setDescriptionText(data.getStringExtra("description"));
                    descriptionChanged = true;
                }
                ((ObservableActivity) getContext()).activityObservable.unregister(descriptionObserver);
                return true;
            }

            return false;
        }
    };

    private final ScheduleApi scheduleApi = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    private final LocationsApi locationsApi = RetrofitProvider.newBuilderApi(LocationsApi.class);

    public EditSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * Runs from onFinishInflate after the child views are bound, because setSession writes into
     * them. The guide is read first so that session times can be converted into its time zone. A
     * RuntimeException while reading the extras is only printed.
     */
    private void extractIntentExtras() {
        Intent intent = ((Activity) getContext()).getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        try {
            guide = new GuideParams(bundle).getGuide();
            isNewSession = !bundle.containsKey(AdminEditSessionActivity.SESSION_KEY);
            setSession(isNewSession ? null : (Session) bundle.getParcelable(AdminEditSessionActivity.SESSION_KEY));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setDescriptionText(String text) {
        description.setText(text);
        description.setTextColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd_text_main));
    }

    /**
     * A non-null session is copied into the fields; null starts a new, empty Session with default
     * times. Times go into the pickers only when the guide is known, since its time zone is needed
     * for the conversion.
     */
    private void setSession(Session session) {
        if (session != null) {
            this.session = session;
            String session_name = this.session.getName().getWithDefaultLocale();
            sessionName.setText(session_name);
            // Places the cursor after the last character of the name.
            sessionName.setSelection(session_name.length());
            allDaySession.setChecked(session.isAllDay());
            if (this.guide != null) {
                DateTimeZone dateTimeZone = this.guide.getSummary().dateTimeZone;
                startDateTimeView.setTimeZone(dateTimeZone);
                // Stored times are parsed and shown in the guide zone, e.g. a start stored as
                // 09:00 UTC appears as 11:00 for a zone two hours ahead of UTC.
                startDateTimeView.setDateTime(DateTime.parse(session.getStartTime()).toDateTime(dateTimeZone));
                endDateTimeView.setTimeZone(dateTimeZone);
                endDateTimeView.setDateTime(DateTime.parse(session.getEndTime()).toDateTime(dateTimeZone));
                allDayDateView.setTimeZone(dateTimeZone);
                // The all-day picker gets the calendar day of the start in the guide zone, at
                // midnight.
                allDayDateView.setDate(
                        DateTime.parse(session.getStartTime())
                                .toDateTime(dateTimeZone)
                                .withTimeAtStartOfDay()
                );
            }

            TranslatableField descriptionHtml = session.getDescriptionHtml();
            if (descriptionHtml != null && descriptionHtml.getWithDefaultLocale() != null) {
                // fromHtml(...).toString() drops all formatting, so the field shows plain text;
                // the stored HTML is kept only while descriptionChanged stays false.
                setDescriptionText(Html.fromHtml(descriptionHtml.getWithDefaultLocale()).toString());
            }

            if (session.getLocations() != null && !session.getLocations().isEmpty()) {
                // Only the first location id is looked up; the result arrives later through
                // locationCallback.
                locationsApi.getLocation(session.getLocations().get(0)).enqueue(locationCallback);
            } else {
                location.setSelectedLocation(null);
            }
        } else {
            this.session = new Session();

            // set default times
            if (this.guide != null) {
                startDateTimeView.setTimeZone(this.guide.getSummary().dateTimeZone);
                // New sessions start one hour from now and end two hours from now, e.g. at 14:10
                // start 15:10 and end 16:10. The all-day date defaults to tomorrow at midnight,
                // all in the guide zone.
                startDateTimeView.setDateTime(DateTime.now(this.guide.getSummary().dateTimeZone).plusHours(1));
                endDateTimeView.setTimeZone(this.guide.getSummary().dateTimeZone);
                endDateTimeView.setDateTime(DateTime.now(this.guide.getSummary().dateTimeZone).plusHours(2));
                allDayDateView.setTimeZone(this.guide.getSummary().dateTimeZone);
                allDayDateView.setDate(DateTime.now(this.guide.getSummary().dateTimeZone).withTimeAtStartOfDay().plusDays(1));
            }
        }
    }

    private void showError(@StringRes int message) {
        Snackbar.make(this, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds a fresh Session from the current field values for diffing and reads this.session
     * without changing it.
     */
    private Session updateSessionModel() {
        // update session instance
        Session updatedSession = new Session();

        updatedSession.setName(new TranslatableField());
        updatedSession.getName().putWithDefaultLocale(sessionName.getText().toString());

        updatedSession.setAllDay(allDaySession.isChecked());

        if (updatedSession.isAllDay()) {
            // For all-day sessions, start and end both carry the same picked date, converted to
            // UTC before formatting.
            updatedSession.setStartTime(
                    DateUtil.dateTimeToBuilderTimeString(
                            allDayDateView.getData().toDateTime(DateTimeZone.UTC)
                    )
            );
            updatedSession.setEndTime(
                    DateUtil.dateTimeToBuilderTimeString(
                            allDayDateView.getData().toDateTime(DateTimeZone.UTC)
                    )
            );

        } else {
            updatedSession.setStartTime(
                    DateUtil.dateTimeToBuilderTimeString(
                            startDateTimeView.getData().toDateTime(DateTimeZone.UTC)
                    )
            );
            updatedSession.setEndTime(
                    DateUtil.dateTimeToBuilderTimeString(
                            endDateTimeView.getData().toDateTime(DateTimeZone.UTC)
                    )
            );
        }

        updatedSession.setDescriptionHtml(new TranslatableField());
        // Text is converted with Html.toHtml only after the editor returned; otherwise the stored
        // HTML is copied, so an untouched description produces no difference.
        if (descriptionChanged) {
            updatedSession.getDescriptionHtml().putWithDefaultLocale(
                    Html.toHtml(new SpannedString(description.getText()))
            );
        } else {
            if (this.session != null && this.session.getDescriptionHtml() != null) {
                updatedSession.getDescriptionHtml().putWithDefaultLocale(
                        this.session.getDescriptionHtml().getWithDefaultLocale()
                );
            }
        }

        // There are three cases. A selected location with an id other than -1 becomes a
        // one-element list. No selection while the fetch has not returned keeps the original ids.
        // Anything else sends an empty list. E.g. a session with locations [7] whose fetch failed
        // keeps [7].
        if (location.getSelectedLocation() != null && location.getSelectedLocation().getId() != -1) {
            updatedSession.setLocations(Arrays.asList(location.getSelectedLocation().getId()));
        } else if (location.getSelectedLocation() == null && !locationLoaded) {
            updatedSession.setLocations(this.session.getLocations());
        } else {
            updatedSession.setLocations(new ArrayList<>());
        }

        return updatedSession;
    }

    /**
     * Shows a snackbar for the first failing rule and returns false. The name needs non-whitespace
     * text. For timed sessions the end may equal the start but not precede it; all-day sessions
     * skip the time check.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(sessionName.getText().toString().trim())) {
            showError(R.string.ADMIN_EDIT_SESSION_NO_SESSION_NAME);
            return false;
        }
        if (!allDaySession.isChecked() && endDateTimeView.getData().isBefore(startDateTimeView.getData())) {
            showError(R.string.ADMIN_EDIT_SESSION_END_TIME_BEFORE_START_TIME);
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the model and reports whether the diff against the loaded session has any entries,
     * without touching the fields.
     */
    public boolean hasUnsavedChanges() {
        Session updatedSession = updateSessionModel();
        Session differences = DiffUtil.diff(Session.class, this.session, updatedSession);
        return !DiffUtil.isEmpty(differences);
    }

    /**
     * A network failure of update or delete only shows a snackbar; the screen stays open.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Snackbar.make(this, getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION), Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sessionName = (EditText) findViewById(R.id.sessionName);
        allDaySession = (SwitchCompat) findViewById(R.id.allDaySession);
        startEndDateTimeContainer = findViewById(R.id.startEndDateTimeContainer);
        // description and location are looked up through a different R class than the other views.
        description = (TextView) findViewById(com.sydato.apps.gac.android.R.id.description);
        descriptionContainer = findViewById(R.id.descriptionContainer);
        cancelSession = findViewById(R.id.cancelSession);
        location = (SessionLocationView) findViewById(com.sydato.apps.gac.android.R.id.location);

        startDateTimeView = (DateTimeView) findViewById(R.id.startDateTimeView);
        endDateTimeView = (DateTimeView) findViewById(R.id.endDateTimeView);
        allDayDateContainer = (FrameLayout) findViewById(R.id.allDayDateContainer);

        allDayDateView = (DateView) findViewById(R.id.allDayDateView);

        if (isInEditMode()) return;

        extractIntentExtras();

        location.setObservableActivity(((ObservableActivity) getContext()));

        descriptionContainer.setOnClickListener(view -> {
            // The warning appears only for an existing session with a non-empty stored
            // description, and only on the first tap, because the editor works on plain text and
            // the stored HTML formatting is replaced once the result comes back.
            if (!isNewSession && session.getDescriptionHtml() != null && !TextUtils.isEmpty(session.getDescriptionHtml().getWithDefaultLocale()) && !hasShownFormattingWarning) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.WARNING)
                        .setMessage(R.string.ADMIN_SESSION_DESCRIPTION_FORMATTING_WARNING)
                        .setPositiveButton(R.string.YES_EDIT_ANYWAY, (dialog, which) -> {
                            ((ObservableActivity) getContext()).activityObservable.register(descriptionObserver);

                            if (isNewSession) {
                                if (descriptionChanged) {
                                    AdminEditSessionDescriptionActivity.start((Activity) getContext(), guide.getGuideId(), description.getText().toString());
                                } else {
                                    AdminEditSessionDescriptionActivity.start((Activity) getContext(), guide.getGuideId());
                                }
                            } else {
                                // The editor opens with the user's edited text if there is any,
                                // otherwise with the stored description stripped to plain text.
                                String fromServer = Html.fromHtml(session.getDescriptionHtml().getWithDefaultLocale()).toString();
                                AdminEditSessionDescriptionActivity.start(
                                        (Activity) getContext(),
                                        guide.getGuideId(),
                                        descriptionChanged ? description.getText().toString() : fromServer
                                );
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, ((dialog, which) -> description.clearFocus()))
                        .create()
                        .show();
                // Set as soon as the dialog is shown, so a cancelled dialog is not shown again.
                hasShownFormattingWarning = true;
            } else {
                ((ObservableActivity) getContext()).activityObservable.register(descriptionObserver);
                // Later taps, new sessions and empty descriptions go straight to the editor with
                // the current field text.
                AdminEditSessionDescriptionActivity.start((Activity) getContext(), guide.getGuideId(), description.getText().toString());
            }
        });

        // The builder shows either the all-day date or the start/end pickers according to the
        // switch, and applies the initial state at once.
        allDaySession.setOnCheckedChangeListener(
                new OnCheckedChangedVisibilityListener.Builder()
                    .showWhenTrue(allDayDateContainer)
                    .showWhenFalse(startEndDateTimeContainer)
                    .notifyInitialState(allDaySession)
                    .build()
        );

        cancelSession.setVisibility(isNewSession ? GONE : VISIBLE);
        cancelSession.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.DELETE_SESSION_CONFIRM_MESSAGE)
                    .setPositiveButton(R.string.YES, (dialog, which) -> {
                        dialog.dismiss();
                        // The delete response reaches onResponse, which closes the screen on
                        // success.
                        scheduleApi.deleteSession(session.getId()).enqueue(this);
                    })
                    .setNegativeButton(R.string.NO, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        });

        timezoneText = (TextView) findViewById(R.id.timezoneText);
        // Needs the guide read from the intent; the label shows the display name of the guide's
        // time zone.
        timezoneText.setText(guide.getSummary().dateTimeZone.toTimeZone().getDisplayName());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Any successful response closes the activity, for update and delete alike.
        if (response.isSuccessful()) {
            ((Activity) getContext()).finish();
        } else {
            Snackbar.make(this, getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Entry point for the host's save action. If nothing changed, it finishes at once without a
     * request. Otherwise only the differences are sent under this.session's id, and the activity
     * closes when the response succeeds.
     */
    public void save() {
        if (validate()) {
            Session updatedSession = updateSessionModel();
            Session differences = DiffUtil.diff(Session.class, this.session, updatedSession);
            if (DiffUtil.isEmpty(differences)) {
                ((Activity) getContext()).finish();
            } else {
                if (this.session != null) {
                    scheduleApi.updateSession(this.session.getId(), differences).enqueue(this);
                }
            }
        }
    }
}

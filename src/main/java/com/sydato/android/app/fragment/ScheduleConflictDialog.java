/*
 * Builds a conflict alert from state set beforehand. The setters fill in the listener, the
 * conflicting events and the flags, and show reads them when it builds the alert. Each event's
 * name goes on its own line of the message. conflictsArePreset selects the preset title and a
 * single OK button; otherwise the title depends on whether several events are being added, and the
 * buttons are add-anyway and cancel. dismiss closes the dialog that was shown last, if there is
 * one.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user that what they add overlaps sessions of their My Schedule, and lists them: they add it anyway or
 * not. Preset conflicts (the organiser's schedule) only inform.
 */
public class ScheduleConflictDialog {

    public interface Listener {
        void onNegative();

        void onPositive();
    }

    private final Context context;
    private Listener listener;
    /**
     * Starts empty, so show works without setGuideEvents and then gives an empty message.
     */
    private List<GuideEvent> guideEvents = new ArrayList<>();
    private boolean conflictsAreLocal;
    private boolean conflictsArePreset;
    private boolean addingMultipleEvents;
    private AlertDialog dialog;

    public ScheduleConflictDialog(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    public void setConflictsArePreset(boolean conflictsArePreset) {
        this.conflictsArePreset = conflictsArePreset;
    }

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        this.addingMultipleEvents = addingMultipleEvents;
    }

    public void show() {
        // For example, events named A and B give a message of A and B on two lines.
        List<String> names = new ArrayList<>();
        for (GuideEvent event : guideEvents) {
            names.add(event.getName());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(conflictsArePreset ? R.string.SCHEDULE_PRESET_CONFLICT_TITLE
                        : addingMultipleEvents ? R.string.SCHEDULE_CONFLICTS_TITLE : R.string.SCHEDULE_CONFLICT_TITLE)
                .setMessage(TextUtils.join("\n", names))
                .setPositiveButton(conflictsArePreset ? R.string.OK : R.string.ADD_ANYWAY, (d, which) -> listener.onPositive());
        // Preset conflicts get no cancel button; closing the dialog with back or an outside tap
        // calls neither callback.
        if (!conflictsArePreset) {
            builder.setNegativeButton(R.string.CANCEL, (d, which) -> listener.onNegative());
        }
        // Keeps the dialog so dismiss can close it; if show is called twice, only the later dialog
        // is kept.
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

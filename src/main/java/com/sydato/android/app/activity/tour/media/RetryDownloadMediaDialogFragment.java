/*
 * Dialog that reports a failed tour audio download and offers to retry or give up; the chosen
 * button goes to the listener, which decides what follows.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;

/** Says the tour's audio could not be downloaded, and offers to try again. */
public class RetryDownloadMediaDialogFragment extends DialogFragment {

    public interface ActionClickListener {
        void onNegative();

        void onPositive();
    }

    /**
     * May stay null; the buttons then only close the dialog.
     */
    private ActionClickListener listener;

    public static RetryDownloadMediaDialogFragment newInstance() {
        return new RetryDownloadMediaDialogFragment();
    }

    public void setActionClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be a FragmentActivity, because the dialog is added through its support
     * fragment manager under a fixed tag.
     */
    public void show(Context context) {
        show(((FragmentActivity) context).getSupportFragmentManager(), "retry_tour_media");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TOUR_AUDIO_DOWNLOAD_FAILED)
                .setPositiveButton(R.string.RETRY, (dialog, which) -> {
                    if (listener != null) listener.onPositive();
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> {
                    if (listener != null) listener.onNegative();
                })
                .create();
    }
}

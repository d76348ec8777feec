/*
 * Modal dialog that downloads a list of media URLs into their local files, with a horizontal
 * progress bar. show stores the URLs and clears any earlier job, and onStart then starts one
 * RxDownloader job for all of them. The job's callbacks move the bar, then dismiss the dialog and
 * report completion or an error to the listener; the Cancel button disposes the job and reports
 * the progress reached. The URL list survives recreation through the saved state, and onDestroy
 * disposes a running job.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.rxdownloader.DownloadTask;
import com.sydato.rxdownloader.RxDownloader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Downloads a tour's audio files before the tour, showing the progress; it can be cancelled. */
public class DownloadMediaDialogFragment extends DialogFragment {

    /**
     * This dialog passes 0 as the track id to every callback; the float is the fraction last
     * reported by the downloader.
     */
    public interface DialogProgressListener {
        void onCancelled(float progress, long mediaTrackId);

        void onComplete(long mediaTrackId);

        void onError(float progress, long mediaTrackId);
    }

    private DialogProgressListener listener;
    private List<String> media = new ArrayList<>();
    private Disposable download;
    private ProgressBar progressBar;
    private float progress;

    public static DownloadMediaDialogFragment newInstance() {
        return new DownloadMediaDialogFragment();
    }

    public void setDialogProgressListener(DialogProgressListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog and downloads the files of these URLs (again, when it is shown for a retry). */
    public void show(Context context, List<String> media) {
        this.media = media;
        // Clearing the job lets onStart begin a fresh download when the same instance is shown
        // again for a retry.
        download = null;
        show(((FragmentActivity) context).getSupportFragmentManager(), "download_tour_media");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the URLs come back from the saved state, but the job does not, so the
        // new instance downloads again in onStart.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("media");
            if (saved != null) {
                media = saved;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("media", new ArrayList<>(media));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Not cancelable, so back or an outside touch can't close it; only Cancel, completion or
        // an error does.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.DOWNLOADING_TOUR_AUDIO)
                .setView(progressBar)
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> {
                    download.dispose();
                    if (listener != null) {
                        listener.onCancelled(progress, 0);
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A job is already running, and stopping and restarting the fragment must not start a
        // second download.
        if (download != null) {
            return;
        }
        List<DownloadTask> tasks = new ArrayList<>();
        for (String url : media) {
            // Each URL's target file comes from TourMediaFileManager.getMediaFile, the same path
            // the player later reads from.
            tasks.add(new DownloadTask(url, TourMediaFileManager.getMediaFile(requireContext(), url)));
        }
        download = RxDownloader.getInstance().download().addTasks(tasks).build().subscribe(downloadProgress -> {
            progress = downloadProgress.getProgress();
            // Scaled to the bar's 0 to 100 range and truncated, so 0.426 shows as 42.
            progressBar.setProgress((int) (progress * 100));
        }, error -> {
            // Allows dismissing even after the activity's state is saved, as when the download
            // ends while the screen is in the background.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onError(progress, 0);
            }
        }, () -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onComplete(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops a running download when the fragment goes away, including on recreation, after
        // which the new instance starts over.
        if (download != null) {
            download.dispose();
        }
        super.onDestroy();
    }
}

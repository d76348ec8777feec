package com.sydato.android.app.fragment;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows a sign-in page in a custom tab, and hands on the verifier that the page's callback brings back to the
 * activity (see {@link #onCallback}). Coming back without one means the user closed the tab.
 */
public class SignInFragment extends Fragment {

    public interface Listener {
        void onCancel();

        void onError(String message);

        void onVerifierReceived(String verifier);
    }

    public static final String TAG = "SignInFragment";
    private static final String ARG_URL = "url";
    private static final String ARG_VERIFIER_PARAMETER = "verifier_parameter";

    private Listener listener;
    /**
     * The first resume opens the tab. The resume after the user leaves the tab means the tab was
     * closed, unless onCallback came first.
     */
    private boolean tabOpened;
    private boolean finished;

    public static SignInFragment newInstance(String url, String verifierParameter) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_VERIFIER_PARAMETER, verifierParameter);
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentActivity activity, Listener listener) {
        this.listener = listener;
        // The add is allowed even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onCallback or an error, the resume that follows must not report a cancel as well.
        if (finished) {
            return;
        }
        if (!tabOpened) {
            tabOpened = true;
            try {
                new CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse(requireArguments().getString(ARG_URL)));
            } catch (ActivityNotFoundException e) {
                finish();
                listener.onError(e.getMessage());
            }
        } else {
            finish();
            listener.onCancel();
        }
    }

    /** The page sent the user back to the app: the URI carries the verifier, or none when the user refused. */
    public void onCallback(Uri uri) {
        finish();
        // getQueryParameter gives null when the parameter is absent, so a refusal reaches the
        // listener as a null verifier.
        listener.onVerifierReceived(uri.getQueryParameter(requireArguments().getString(ARG_VERIFIER_PARAMETER)));
    }

    private void finish() {
        finished = true;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

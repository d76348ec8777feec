/*
 * Drives a sign-in that opens an authentication page in a custom tab, waits for SignInFragment
 * callbacks and turns the returned verifier into Credentials. getCredentials stores the listener
 * and hands off to the subclass's showCustomTab. The fragment later calls onCancel, onError or
 * onVerifierReceived, and each result goes back to that stored listener.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import twitter4j.TwitterException;

/**
 * Custom tab based providers follow this flow:
 *
 * 1. Show the auth url in a custom tab
 * 2. Receive the verifier
 * 3. Exchange the verifier for the credentials
 */
public abstract class CustomTabBasedProvider implements Provider, SignInFragment.Listener {

    /**
     * Set by getCredentials. The Listener callbacks below read it, so they expect getCredentials
     * to have run first.
     */
    private ProviderListener listener;

    protected SignInFragment fragment;
    protected Activity activity;

    protected CustomTabBasedProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;

        showCustomTab(listener);
    }

    protected abstract void showCustomTab(ProviderListener listener);

    protected abstract String getAuthenticationUrl();

    protected abstract Credentials getCredentials(String verifier) throws RuntimeException, TwitterException;

    @Override
    public void onCancel() {
        listener.onCancelled();
    }

    @Override
    public void onError(String message) {
        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, message);
    }

    @Override
    public void onVerifierReceived(String verifier) {
        // A non-empty verifier is exchanged on the io scheduler because getCredentials(String) may
        // block or throw, and the result or error is delivered on the main thread. Errors reach
        // the listener as NETWORK_ERROR through doOnError. The empty error consumer keeps RxJava
        // from treating them as unhandled.
        if (!TextUtils.isEmpty(verifier)) {
            // fetches the credentials off the main thread
            Single.fromCallable(() -> getCredentials(verifier))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError(throwable -> listener.onError(
                            ErrorResponse.TYPE.NETWORK_ERROR, throwable.getMessage()))
                    .subscribe(credentials ->listener.onCredentialsReceived(
                            CustomTabBasedProvider.this, credentials), throwable -> { });
        } else {
            // A null or empty verifier is treated as the user backing out.
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }
}

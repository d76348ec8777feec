/*
 * Builds a sign-in dialog with user name and password fields and reports the outcome to a
 * listener.
 */
package com.sydato.android.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/** Asks for the user name and password that a page's single sign-on (HTTP authentication) wants. */
public final class SSOAuthDialogCreator {

    public interface Listener {
        void onCancel();

        void onSubmit(String username, String password);
    }

    /**
     * Only the static factory is used, so no instances are made.
     */
    private SSOAuthDialogCreator() {
    }

    public static AlertDialog create(Context context, final Listener listener) {
        View form = LayoutInflater.from(context).inflate(R.layout.dialog_sso_auth, null);
        final EditText username = form.findViewById(R.id.ssoUsername);
        final EditText password = form.findViewById(R.id.ssoPassword);
        // The cancel listener covers back and outside touches, so the listener hears onCancel for
        // every way out except Sign in; both fields are passed as typed, untrimmed.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.SIGN_IN)
                .setView(form)
                .setPositiveButton(R.string.SIGN_IN, (dialog, which) ->
                        listener.onSubmit(username.getText().toString(), password.getText().toString()))
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .create();
    }
}

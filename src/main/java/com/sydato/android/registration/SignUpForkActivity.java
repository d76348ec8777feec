package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.sydato.module_common.activity.ObservableActivity;

/**
 * The way into an account, for a screen that needs a signed-in user: {@link LoginActivity} signs in, or creates
 * the account of an email that has none. Once a user is signed in it answers RESULT_OK, and opens the screen it was
 * given, if any.
 */
public class SignUpForkActivity extends ObservableActivity {

    private static final String NEXT = "next";
    private static final int REQUEST_SIGN_IN = 1;

    public static Intent getIntent(Context context) {
        return new Intent(context, SignUpForkActivity.class);
    }

    /** Opens next once the user is signed in. */
    public static Intent getIntent(Context context, Intent next) {
        return getIntent(context).putExtra(NEXT, next);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LoginActivity.startForResult(this, REQUEST_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN && resultCode == RESULT_OK) {
            Intent next = getIntent().getParcelableExtra(NEXT);
            if (next != null) {
                startActivity(next);
            }
            setResult(RESULT_OK);
        }
        finish();
    }
}

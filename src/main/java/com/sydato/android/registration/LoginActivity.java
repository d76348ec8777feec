package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;

/**
 * Signing in, asked for by a screen that needs a signed-in user: it answers RESULT_OK once a user is signed in. The
 * sign-in form itself is not in this build yet (README); until it is, this screen only waits for a session.
 */
public class LoginActivity extends ObservableActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        TextView message = new TextView(this);
        message.setText(R.string.LOG_IN);
        setContentView(message);
    }
}

/*
 * A screen that sets a new password for the signed-in user. submit first checks the password
 * locally with PasswordValidator. If it passes, submit sends it through AccountApi with the
 * current session data. A successful reply's token and user go to AppStateUtil.onUserSignedIn, a
 * toast confirms the change, and the screen closes. A refusal or a network failure shows a message
 * in the error view and leaves the screen open.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.registration.create_user.PasswordValidator;
import com.sydato.android.registration.create_user.SetPasswordBody;
import com.sydato.android.registration.create_user.SetPasswordResponse;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Sets a new password for the signed-in user; the back end answers a new session, which replaces the old one. */
public class ChangePasswordActivity extends GuidebookActivity {

    private EditText newPassword;
    private TextView error;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        newPassword = findViewById(R.id.newPassword);
        error = findViewById(R.id.error);
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String password = newPassword.getText().toString();
        // A password the validator rejects never reaches the network, and the error line says why.
        if (!new PasswordValidator().validate(password)) {
            error.setText(R.string.WEAK_PASSWORD);
            return;
        }
        RetrofitProvider.newBuilderApi(AccountApi.class)
                .setPassword(BaseSessionState.getInstance().getData(), new SetPasswordBody(password, true))
                .enqueue(new Callback<SetPasswordResponse>() {
                    @Override
                    public void onResponse(Call<SetPasswordResponse> call, Response<SetPasswordResponse> response) {
                        // Both a 2xx status and a parsed body are needed, because the new token
                        // and user come from the body; a 2xx reply with no body counts as an
                        // error.
                        if (response.isSuccessful() && response.body() != null) {
                            // The application context is passed because the activity finishes
                            // right after this.
                            AppStateUtil.onUserSignedIn(response.body().getJwt(), response.body().getUser(), getApplicationContext());
                            ToastUtil.showToastBottom(getApplicationContext(), R.string.PASSWORD_CHANGED);
                            finish();
                        } else {
                            error.setText(R.string.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<SetPasswordResponse> call, Throwable t) {
                        // onFailure means no answer arrived at all, for example with no
                        // connection, so its message differs from the one for a refused request.
                        error.setText(R.string.ERROR_CHECK_CONNECTION);
                    }
                });
    }
}

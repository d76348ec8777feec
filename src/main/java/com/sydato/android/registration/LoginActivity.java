package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.R;
import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.registration.create_user.CreateUserApi;
import com.sydato.android.registration.create_user.CreateUserPresenter;
import com.sydato.android.registration.create_user.PasswordValidator;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signing in with email and password, asked for by a screen that needs a signed-in user: it answers RESULT_OK once a
 * user is signed in. An email that has no account yet leads, through the terms, to creating one with that password.
 * A Twitter account signs in the same way, through Twitter's page in a custom tab, whose callback comes back here.
 */
public class LoginActivity extends ObservableActivity implements TermsAgreementView.Listener, CreateUserPresenter.View,
        CreateUserPresenter.Listener, ProviderListener {

    private static final int NOT_FOUND = 404;

    private String provider;

    private View signInForm;
    private EditText email;
    private EditText password;
    private TermsAgreementView termsAgreement;
    private View createUserForm;
    private EditText firstName;
    private EditText lastName;
    private EditText newAccountEmail;
    private EditText newPassword;
    private EditText company;
    private EditText position;
    private TextView error;
    private View loading;

    private Credentials credentials;
    private ErrorResponse.ErrorDoesNotExistData.InitialData initialData;
    private CreateUserPresenter presenter;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            // a sign-in page's callback: back to the screen that opened the page
            startActivity(new Intent(this, LoginActivity.class).setData(getIntent().getData())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        signInForm = findViewById(R.id.signInForm);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        termsAgreement = findViewById(R.id.termsAgreement);
        createUserForm = findViewById(R.id.createUserForm);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        newAccountEmail = findViewById(R.id.newAccountEmail);
        newPassword = findViewById(R.id.newPassword);
        company = findViewById(R.id.company);
        position = findViewById(R.id.position);
        error = findViewById(R.id.error);
        loading = findViewById(R.id.loading);

        termsAgreement.setSignUpFlow(SignUpMetrics.SignUpFlow.SIGN_IN);
        termsAgreement.setOnAgreementListener(this);
        if (savedInstanceState != null) {
            termsAgreement.onCreate(savedInstanceState);
        }
        findViewById(R.id.signIn).setOnClickListener(v -> signIn());
        findViewById(R.id.signInTwitter).setOnClickListener(v -> new TwitterProvider(this).getCredentials(this));
        findViewById(R.id.createAccount).setOnClickListener(v -> presenter.onAction());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SignInFragment fragment = (SignInFragment) getSupportFragmentManager().findFragmentByTag(SignInFragment.TAG);
        Uri callback = intent.getData();
        if (fragment != null && callback != null) {
            fragment.onCallback(callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        termsAgreement.onSaveInstanceState(outState);
    }

    private void signIn() {
        String emailText = email.getText().toString().trim();
        if (!AccountUtil.validateEmail(emailText)) {
            showError(R.string.ENTER_VALID_EMAIL);
            return;
        }
        signIn(new GuidebookProvider().getProvider(), new GuidebookCredentials(emailText, password.getText().toString()));
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        signIn(provider.getProvider(), credentials);
    }

    @Override
    public void onCancelled() {
        setLoading(false);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        showError(R.string.ERROR_CHECK_CONNECTION);
    }

    private void signIn(String provider, Credentials credentials) {
        this.provider = provider;
        this.credentials = credentials;
        presenter = null;
        setLoading(true);
        RetrofitProvider.newBuilderApi(AccountApi.class).signIn(provider, credentials.toQuery()).enqueue(new Callback<UserSignInResponse>() {
            @Override
            public void onResponse(Call<UserSignInResponse> call, Response<UserSignInResponse> response) {
                setLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    AppStateUtil.onUserSignedIn(response.body().getData(), getApplicationContext());
                    setResult(RESULT_OK);
                    finish();
                } else if (response.code() == NOT_FOUND) {
                    onAccountDoesNotExist(response);
                } else {
                    showError(R.string.WRONG_EMAIL_OR_PASSWORD);
                }
            }

            @Override
            public void onFailure(Call<UserSignInResponse> call, Throwable t) {
                setLoading(false);
                showError(R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }

    /** No account has this email: a new one is made with the password typed, once the terms are agreed to. */
    private void onAccountDoesNotExist(Response<?> response) {
        if (credentials instanceof GuidebookCredentials
                && !new PasswordValidator().validate(((GuidebookCredentials) credentials).getPassword())) {
            showError(R.string.WEAK_PASSWORD);
            return;
        }
        try {
            ErrorResponse.ErrorDoesNotExistData data = RetrofitProvider.getGson()
                    .fromJson(response.errorBody().string(), ErrorResponse.ErrorDoesNotExistData.class);
            initialData = data.initialData != null ? data.initialData : new ErrorResponse.ErrorDoesNotExistData.InitialData();
        } catch (IOException e) {
            showError(R.string.ERROR_CHECK_CONNECTION);
            return;
        }
        error.setText(null);
        termsAgreement.reset();
        signInForm.setVisibility(View.GONE);
        termsAgreement.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAgreeClicked() {
        termsAgreement.setVisibility(View.GONE);
        createUserForm.setVisibility(View.VISIBLE);
        if (presenter == null) {
            presenter = new CreateUserPresenter(RetrofitProvider.newBuilderApi(CreateUserApi.class), new DefaultMetrics(),
                    this, this, getPackageName());
            presenter.init(credentials, SignUpMetrics.SignUpFlow.SIGN_IN, provider, initialData);
        }
    }

    @Override
    public void onCloseClicked() {
        termsAgreement.setVisibility(View.GONE);
        signInForm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateUserComplete(String jwt, User user) {
        AppStateUtil.onUserSignedIn(jwt, user, getApplicationContext());
        setResult(RESULT_OK);
        finish();
    }

    private void showError(@StringRes int message) {
        error.setText(message);
    }

    @Override
    public String getFirstName() {
        return firstName.getText().toString().trim();
    }

    @Override
    public String getLastName() {
        return lastName.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return newAccountEmail.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return newPassword.getText().toString();
    }

    @Override
    public String getCompany() {
        return company.getText().toString().trim();
    }

    @Override
    public String getPosition() {
        return position.getText().toString().trim();
    }

    /** No picture is chosen here: the profile settings add one. */
    @Override
    public File getAvatar() {
        return null;
    }

    @Override
    public void setFirstName(String name) {
        firstName.setText(name);
    }

    @Override
    public void setLastName(String name) {
        lastName.setText(name);
    }

    @Override
    public void showEmailField(boolean show) {
        newAccountEmail.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPasswordField(boolean show) {
        newPassword.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAvatarUrl(String url) {
    }

    @Override
    public void onIncompleteFields() {
        showError(R.string.FIELDS_INCOMPLETE);
    }

    @Override
    public void onEmailAlreadyExists() {
        showError(R.string.EMAIL_ALREADY_EXISTS);
    }

    @Override
    public void onUnknownError() {
        showError(R.string.ERROR);
    }

    @Override
    public void onCompanyTooLong() {
        showError(R.string.COMPANY_TOO_LONG);
    }

    @Override
    public void onPositionTooLong() {
        showError(R.string.POSITION_TOO_LONG);
    }

    @Override
    public void setLoading(boolean isLoading) {
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}

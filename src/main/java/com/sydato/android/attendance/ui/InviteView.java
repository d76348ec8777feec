/*
 * An abstract layout for an invite screen that asks for an email address; subclasses supply the
 * title and the two message string resources. The host calls setListener and setGuide after
 * inflation, then setUserLoggedOut or setUserNotVerified to choose the state. Choosing a state
 * reveals the title, message, email field and continue button, and opens the keyboard. Pressing
 * continue or the keyboard's done action hides the keyboard, shows the loading overlay, disables
 * the button and passes the typed email to the listener. The host restores the button through
 * setLoadingDone or another state call. Outside edit mode the context must be an
 * ObservableActivity.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.media.R;

import com.google.android.material.textfield.TextInputLayout;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.models.ImageSet;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.KeyboardUtil;

abstract public class InviteView extends RelativeLayout implements AppThemeThemeable {

    /**
     * Selects the message text: LOGGED_OUT uses the logged-out string, and WRONG_ACCOUNT formats
     * the wrong-account string with the current user's email.
     */
    public enum STATE {
        LOGGED_OUT, WRONG_ACCOUNT
    }

    /**
     * Receives the raw email text. This nested name hides android.view.View inside the class,
     * which is why visibility constants below are fully qualified.
     */
    public interface View {
        void onContinueClicked(String email);
    }

    protected HomeGuide guide;
    private View listener;

    /**
     * Stays null until setUserLoggedOut or setUserNotVerified runs. getMessage is reached only
     * through setState, after the assignment.
     */
    protected STATE state = null;

    private TextView title;
    private TextView message;
    private ComponentButton continueButton;
    private TextInputLayout emailInputLayout;
    private EditText email;
    private ComponentProgressIndeterminateOverlay loadingOverlay;
    private GuideIconView guideImage;

    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());

    protected ObservableActivity activity;

    @StringRes
    abstract protected int getTitle();

    @StringRes
    abstract protected int getLoggedOutMessageRes();

    @StringRes
    abstract protected int getWrongAccountMessageRes();

    public InviteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor there is no hosting activity, so the cast below is skipped.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // Any context that is not an ObservableActivity fails here with a ClassCastException.
        activity = (ObservableActivity) context;
    }

    private String getAccountEmail() {
        return GlobalsUtil.CURRENT_USER.getEmail();
    }

    /**
     * The default branch returns an empty message for any state without its own case.
     */
    private String getMessage() {
        switch (state) {
            case LOGGED_OUT:
                return getContext().getString(getLoggedOutMessageRes());
            case WRONG_ACCOUNT:
                return getResources().getString(getWrongAccountMessageRes(), getAccountEmail());
            default:
                return "";
        }
    }

    private void hideLoading() {
        loadingOverlay.hide();
    }

    /**
     * The keyboard is hidden and focus moved to the root before the overlay is shown. The button
     * is disabled so a second tap cannot call the listener twice while one request is pending. A
     * listener must already be set, or this throws.
     */
    private void onContinueButtonClicked() {
        KeyboardUtil.hideKeyboard(activity);
        getRootView().requestFocus();
        loadingOverlay.show();
        continueButton.setEnabled(false);
        listener.onContinueClicked(email.getText().toString());
    }

    /**
     * Every state resets the same way: loading hidden, all inputs visible, the button re-enabled
     * and the keyboard opened on the email field. Only the message text depends on the state.
     */
    private void setState(STATE state) {
        this.state = state;
        hideLoading();
        title.setVisibility(android.view.View.VISIBLE);
        title.setText(getTitle());
        emailInputLayout.setVisibility(android.view.View.VISIBLE);
        message.setText(getMessage());
        email.setVisibility(android.view.View.VISIBLE);

        continueButton.setVisibility(android.view.View.VISIBLE);
        continueButton.setEnabled(true);

        KeyboardUtil.showKeyboard(getContext(), email);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    public void focusEmailField() {
        KeyboardUtil.showKeyboard(activity, email);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(com.sydato.android.R.id.message);
        continueButton = (ComponentButton) findViewById(com.sydato.apps.gac.android.R.id.continueButton);
        emailInputLayout = (TextInputLayout) findViewById(com.sydato.android.R.id.emailInputLayout);
        email = (EditText) findViewById(com.sydato.apps.gac.android.R.id.emailInput);
        loadingOverlay = (ComponentProgressIndeterminateOverlay) findViewById(com.sydato.apps.gac.android.R.id.loadingOverlay);
        guideImage = (GuideIconView) findViewById(com.sydato.apps.gac.android.R.id.guideImage);

        continueButton.setOnClickListener(view -> onContinueButtonClicked());
        email.setOnEditorActionListener(editorActionListener);
    }


    public void setGuide(HomeGuide guide) {
        this.guide = guide;

        ImageSet imageSet;
        // A non-empty raw icon is preferred and drawn without a frame. Otherwise the regular icon
        // is drawn with a frame.
        if (guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            imageSet = guide.getIconRaw();
            guideImage.setImageHasFrame(false);
        } else {
            imageSet = guide.getIcon();
            guideImage.setImageHasFrame(true);
        }

        guideImage.setImageSet(imageSet);
    }

    /**
     * Continue is triggered by the IME done action, or by any key-down event delivered with the
     * action, such as a hardware Enter press. Returning true marks the action as handled, and
     * other actions fall through with false.
     */
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onContinueButtonClicked();
                return true;
            } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                onContinueButtonClicked();
                return true;
            }
            return false;
        };

    public void setListener(View listener) {
        this.listener = listener;
    }

    /**
     * Ends a pending request without changing the state or the text shown.
     */
    public void setLoadingDone() {
        hideLoading();
        continueButton.setEnabled(true);
    }

    public void setUserLoggedOut() {
        setState(STATE.LOGGED_OUT);
    }

    public void setUserNotVerified() {
        setState(STATE.WRONG_ACCOUNT);
    }

    /**
     * Unlike the continue path, this shows the overlay but leaves the button enabled.
     */
    public void showLoading() {
        loadingOverlay.show();
    }

}

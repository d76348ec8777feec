/*
 * Shows the signed-in user's profile as editable rows and saves the edits, with rows that open the
 * change-password, privacy and interests screens and a row that logs out. After inflation,
 * onFinishInflate finds the child views, wires their click handlers and fills the rows from
 * GlobalsUtil.CURRENT_USER through setCurrentUser. applyTheme stores new colours and calls
 * setCurrentUser again with the same user, so the texts pick up the new colours. save reads every
 * field, validates it, then builds a SaveProfileRequest and runs a ProfileSave task. The host must
 * forward onCreate, onSaveInstanceState and photo results, which all go to the avatar child view,
 * and the view's context must be an Activity, because both save and logout cast it.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.activity.ChangePasswordActivity;
import com.sydato.android.attendance.ui.LogoutWarningDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.privacy.EditInterestsActivity;
import com.sydato.android.privacy.PrivacyCenterActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.ui.component.ComponentEditText;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.KeyboardUtil;

public class EditSettingsContainerView extends FrameLayout implements AppThemeThemeable {
    private EditSettingsAvatarView avatarView;
    private ComponentEditText firstName;
    private ComponentEditText lastName;
    private ComponentEditText phoneNumber;
    private ComponentEditText twitterHandle;
    private ComponentEditText facebookHandle;
    private ComponentEditText linkedinHandle;
    private View linkedAccountsView;
    private ComponentEditText company;
    private ComponentEditText position;
    private ComponentEditText website;
    private ComponentEditText contactEmail;
    private TextView accountEmail;
    private View accountEmailKeyline;
    private View changePassword;
    private View changePasswordKeyline;
    private View logout;
    private View accountView;

    private View privacyCenter;
    private View editInterest;

    private ImageView cloudIcon;
    private ImageView emailIcon;
    private ImageView phoneIcon;

    private User currentUser;
    private Snackbar currentSnackbar;

    /**
     * These colours are defaults read from resources when the view is built; applyTheme replaces
     * all three with theme colours.
     */
    @ColorInt private int textColorMain = getResources().getColor(R.color.row_text_main);
    /**
     * The placeholder colour is the main text colour with an alpha applied; the alpha comes from
     * an integer resource passed through ColorUtil.percentTo255Scale. applyTheme computes it again
     * from the theme's text colour.
     */
    @ColorInt private int textColorPlaceholder = ColorUtil.applyAlpha(getResources().getColor(R.color.row_text_main), ColorUtil.percentTo255Scale(getResources().getInteger(R.integer.row_text_placeholder_alpha)));
    @ColorInt private int rowIconPrimary = getResources().getColor(R.color.row_icon_primary);

    private OnClickListener changePasswordListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
            getContext().startActivity(intent);
        }
    };

    /**
     * If the current user has guides that require login, a warning dialog is shown first: its
     * confirm button logs out and then dismisses, and its other button only dismisses. Without
     * such guides, logout runs at once.
     */
    private OnClickListener logoutListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (GuideAccessManager.get().userHasLoginRequiredGuides(GlobalsUtil.CURRENT_USER)) {
                LogoutWarningDialogBuilder builder = new LogoutWarningDialogBuilder(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            } else {
                logout();
            }
        }
    };

    /**
     * Returns true as soon as any linked account's provider differs from GuidebookProvider's
     * provider, and false for an empty account list. This needs currentUser to be non-null, which
     * setCurrentUser checks before calling it.
     */
    private boolean hasSAMLProvider() {
        for (UserAccount account : currentUser.getUserAccountList()) {
            if (isSAML(account.getProvider())) {
                return true;
            }
        }
        return false;
    }

    private boolean isSAML(String accountProvider) {
        // equals is called on the account's provider string, so every provider in the list is
        // expected to be non-null.
        return !accountProvider.equals(new GuidebookProvider().getProvider());
    }

    /**
     * Clears the signed-in state and finishes the host activity. For a gated SSO client it then
     * opens the SSO splash screen for the current space, so the user is sent back to sign-in. The
     * cast assumes the context is an ObservableActivity.
     */
    private void logout() {
        AppStateUtil.onUserSignedOut(getContext());
        ((ObservableActivity) getContext()).finish();
        if (AccountUtil.isGatedSSOClient()) {
            String spaceUid = SpacesManager.get().getCurrentSpace().getUid();
            Intent intent = SSOLoginSplashActivity.makeIntent(getContext(), spaceUid);
            getContext().startActivity(intent);
        }
    }

    public EditSettingsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each id looked up here must exist in the inflated layout; the rows that get listeners would
     * throw on a missing id. avatarView is the one view that setCurrentUser checks for null before
     * use.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstName = (ComponentEditText) findViewById(R.id.firstName);
        lastName = (ComponentEditText) findViewById(R.id.lastName);
        avatarView = (EditSettingsAvatarView) findViewById(R.id.editSettingsAvatarView);
        phoneNumber = (ComponentEditText) findViewById(R.id.phoneNumber);
        facebookHandle = (ComponentEditText) findViewById(R.id.facebookHandle);
        twitterHandle = (ComponentEditText) findViewById(R.id.twitterHandle);
        linkedinHandle = (ComponentEditText) findViewById(R.id.linkedInHandle);
        linkedAccountsView = findViewById(R.id.accountSettingsLinkedAccounts);
        company = (ComponentEditText) findViewById(R.id.company);
        position = (ComponentEditText) findViewById(R.id.position);
        website = (ComponentEditText) findViewById(R.id.website);
        contactEmail = (ComponentEditText) findViewById(R.id.email);

        accountEmail = (TextView) findViewById(R.id.accountEmail);
        accountEmailKeyline = findViewById(R.id.accountEmailKeyline);
        changePassword = findViewById(R.id.changePassword);
        changePassword.setOnClickListener(changePasswordListener);
        changePasswordKeyline = findViewById(R.id.changePasswordKeyline);
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(logoutListener);
        accountView = findViewById(R.id.account_view);

        cloudIcon = (ImageView) findViewById(R.id.cloudIcon);
        emailIcon = (ImageView) findViewById(R.id.emailIcon);
        phoneIcon = (ImageView) findViewById(R.id.phoneIcon);

        privacyCenter = findViewById(R.id.privacyCenter);
        privacyCenter.setOnClickListener(v -> PrivacyCenterActivity.start(getContext()));

        editInterest = findViewById(R.id.editInterests);
        editInterest.setOnClickListener(v -> EditInterestsActivity.start(getContext()));


        // The first tint uses the resource default colour. applyTheme tints the icons again with
        // the theme colour.
        cloudIcon.setColorFilter(rowIconPrimary);
        emailIcon.setColorFilter(rowIconPrimary);
        phoneIcon.setColorFilter(rowIconPrimary);

        // If no user is signed in, setCurrentUser returns early and the rows keep their inflated
        // contents.
        setCurrentUser(GlobalsUtil.CURRENT_USER);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The main text colour is read first so that the placeholder colour is built from the
        // theme's colour and not from the resource default.
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD));

        textColorMain = theme.get(ThemeColor.ROW_TEXT_MAIN);
        textColorPlaceholder = ColorUtil.applyAlpha(textColorMain, ColorUtil.percentTo255Scale(getResources().getInteger(R.integer.row_text_placeholder_alpha)));
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);

        cloudIcon.setColorFilter(rowIconPrimary);
        emailIcon.setColorFilter(rowIconPrimary);
        phoneIcon.setColorFilter(rowIconPrimary);

        // The stored user is rendered again only so the rows pick up the new colours; no user data
        // is reloaded.
        setCurrentUser(currentUser);
    }

    /**
     * The user is stored even when it is null, so a later applyTheme also sees null and renders
     * nothing. Each row gets its value, a label string and both colours. When the user has no app
     * profile, null is passed for every profile field.
     */
    private void setCurrentUser(User user) {
        currentUser = user;
        if (null == user) {
            return;
        }

        ViewUtils.setViewText(firstName, user.getFirstName(), getResources().getString(R.string.FIRST_NAME), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(lastName, user.getLastName(), getResources().getString(R.string.LAST_NAME), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(phoneNumber, user.getPhoneNumber(), getResources().getString(R.string.PHONE), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(company, user.getAppProfile() != null ? user.getAppProfile().getCompany() : null, getResources().getString(R.string.COMPANY), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(position, user.getAppProfile() != null ? user.getAppProfile().getPosition() : null , getResources().getString(R.string.POSITION), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(contactEmail, user.getAppProfile() != null ? user.getAppProfile().getContactEmail() : null, getResources().getString(R.string.EMAIL), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(website, user.getAppProfile() != null ? user.getAppProfile().getWebsite() : null, getResources().getString(R.string.WEBSITE), textColorMain, textColorPlaceholder);

        ViewUtils.setViewText(twitterHandle, user.getAppProfile() != null ? user.getAppProfile().getTwitterSocialHandle() : null, getResources().getString(R.string.TWITTER), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(facebookHandle, user.getAppProfile() != null ? user.getAppProfile().getFacebookSocialHandle() : null, getResources().getString(R.string.SHARE_FACEBOOK), textColorMain, textColorPlaceholder);
        ViewUtils.setViewText(linkedinHandle, user.getAppProfile() != null ? user.getAppProfile().getLinkedinSocialHandle() : null, getResources().getString(R.string.LINKED_IN), textColorMain, textColorPlaceholder);

        // A gated SSO client hides the account email, change password and linked accounts rows.
        // Otherwise a user with any non-Guidebook account loses only the password and linked
        // accounts rows. Visibility is only ever set to GONE here and never back to VISIBLE, so
        // calling this again never brings a row back.
        if (AccountUtil.isGatedSSOClient()) {
            accountEmail.setVisibility(GONE);
            accountEmailKeyline.setVisibility(GONE);
            changePassword.setVisibility(GONE);
            changePasswordKeyline.setVisibility(GONE);
            linkedAccountsView.setVisibility(GONE);
        } else {
            if (hasSAMLProvider()) {
                changePassword.setVisibility(GONE);
                changePasswordKeyline.setVisibility(GONE);
                linkedAccountsView.setVisibility(GONE);
            }

            // The account email gets the placeholder colour for both text and hint, with an empty
            // hint, so it looks different from the editable rows.
            ViewUtils.setViewText(accountEmail, user.getEmail(), "", textColorPlaceholder, textColorPlaceholder);
        }

        // This check runs after the branches above, so when social linking is off the linked
        // accounts row is hidden whatever they decided.
        if (!Build.isSocialLinkingEnabled(getContext())) {
            linkedAccountsView.setVisibility(GONE);
        }

        if (null != avatarView) {
            ActionBarUtil.setAvatar(getContext(), avatarView.getAvatar(), user.getAvatar(), user.getFirstName());
        }
    }

    /**
     * The return value is the avatar view's own answer, which the host can use to tell whether the
     * result was consumed.
     */
    public boolean onPhotoResult(int requestCode, int resultCode, Intent result) {
        return avatarView.onPhotoResult(requestCode, resultCode, result);
    }

    /**
     * Returns false at the first validation that fails, after showing its message, and true once
     * the save task has been started. True does not mean the server accepted the save. The checks
     * run in a fixed order: name, phone, company, position, website, contact email. For example,
     * if both the first name and the phone are invalid, only the name error is shown. The social
     * handles are sent without validation.
     */
    public boolean save() {
        String firstNameStr = firstName.getTextActual();
        String lastNameStr = lastName.getTextActual();

        String phoneNumberStr = phoneNumber.getTextActual();
        String companyStr = company.getTextActual();
        String positionStr = position.getTextActual();
        String websiteStr = website.getTextActual();
        String emailStr = contactEmail.getTextActual();

        // hide keyboard
        KeyboardUtil.hideKeyboard((Activity) getContext());

        if (!AccountUtil.validateName(getContext(), firstNameStr, lastNameStr)) {
            showError(AccountUtil.getValidateNameError(getContext(), firstNameStr, lastNameStr));
            return false;
        }

        if (!AccountUtil.validatePhoneNumber(getContext(), phoneNumberStr)) {
            showError(AccountUtil.getValidatePhoneNumberError(getContext(), phoneNumberStr));
            return false;
        }

        if (!AccountUtil.validateCompany(companyStr)) {
            showError(AccountUtil.getValidateCompanyError(getContext(), companyStr));
            return false;
        }

        if (!AccountUtil.validatePosition(positionStr)) {
            showError(AccountUtil.getValidatePositionError(getContext(), positionStr));
            return false;
        }

        if (!AccountUtil.validateWebsite(getContext(), websiteStr)) {
            showError(AccountUtil.getValidateWebsiteError(getContext(), websiteStr));
            return false;
        }

        if (!AccountUtil.validateEmail(getContext(), emailStr)) {
            showError(AccountUtil.getValidateEmailError(getContext(), emailStr));
            return false;
        }

        // The API and the task get the application context, so the running task keeps no reference
        // to the activity.
        final AccountApi api = ApiUtil.newApi(getContext().getApplicationContext(), AccountApi.class);
        SaveProfileRequest saveProfileRequest = makeSaveRequest(firstNameStr, lastNameStr, phoneNumberStr, companyStr, positionStr, websiteStr, emailStr, twitterHandle.getTextActual(), facebookHandle.getTextActual(), linkedinHandle.getTextActual());

        ProfileSave task = new ProfileSave(saveProfileRequest, getContext().getApplicationContext());
        task.execute(api);
        return true;
    }

    /**
     * Reads the stored session data as a string and puts it in the request with the current user's
     * id, so currentUser must be non-null here. The avatar file is added only when the avatar view
     * holds one, and each name is added only when it is non-null. The phone number and the app
     * profile fields are always set, even when a value is null.
     */
    public SaveProfileRequest makeSaveRequest(String firstNameStr, String lastNameStr, String phoneNumberStr, String companyStr, String positionStr, String websiteStr, String emailStr, String twitterHandleStr, String facebookStr, String linkedInStr) {

        String userDataJson = BaseSessionState.getInstance().getData();
        SaveProfileRequest saveProfileRequest = new SaveProfileRequest(currentUser.getId(), userDataJson);

        if (null != avatarView.getAvatarFile()) {
            saveProfileRequest.setAvatar(avatarView.getAvatarFile());
        }

        if (null != firstNameStr) {
            saveProfileRequest.setFirstName(firstNameStr);
        }

        if (null != lastNameStr) {
            saveProfileRequest.setLastName(lastNameStr);
        }

        saveProfileRequest.setPhoneNumber(phoneNumberStr);
        saveProfileRequest.setAppProfile(companyStr, positionStr, websiteStr, emailStr, twitterHandleStr, facebookStr, linkedInStr);
        return saveProfileRequest;
    }

    public void showError(String message) {
        // Dismissing the previous Snackbar keeps at most one error on screen, so a quick second
        // save attempt replaces the old message.
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }

        currentSnackbar = Snackbar.make(EditSettingsContainerView.this, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    /**
     * Resolves the string resource and uses the same single-Snackbar behaviour as the String
     * overload.
     */
    public void showError(@StringRes int messageResId) {
        showError(getResources().getString(messageResId));
    }

    /**
     * Forwards the saved state to the avatar view, so this must be called after inflation, when
     * avatarView has been set.
     */
    public void onCreate(Bundle savedInstanceState) {
        avatarView.onCreate(savedInstanceState);
    }

    /**
     * Only the avatar view writes state here; the text fields are refilled from the current user
     * each time setCurrentUser runs.
     */
    public void onSaveInstanceState(Bundle outState) {
        avatarView.onSaveInstanceState(outState);
    }
}

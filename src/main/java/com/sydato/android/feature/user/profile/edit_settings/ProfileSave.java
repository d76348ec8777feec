/*
 * Runs a SaveProfileRequest against the AccountApi passed to execute. On the main thread it then
 * does one of two things. It stores the returned user as current and posts
 * CurrentUserUpdatedEvent, or it shows a connection-error toast.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.R;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

/** Saves the profile off the main thread; the saved user becomes the current one, or a toast says it failed. */
public class ProfileSave extends AsyncTask<AccountApi, Void, User> {

    private final SaveProfileRequest request;
    private final Context context;

    public ProfileSave(SaveProfileRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    protected User doInBackground(AccountApi... api) {
        try {
            // Only the first API passed to execute is used. Any exception, including when no API
            // is passed, becomes null, which onPostExecute treats as failure.
            return request.send(api[0]);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (user == null) {
            ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
            return;
        }
        // The current user is stored before the event is posted, so subscribers that read it see
        // the saved profile.
        AccountUtil.setCurrentUser(context, user);
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
    }
}

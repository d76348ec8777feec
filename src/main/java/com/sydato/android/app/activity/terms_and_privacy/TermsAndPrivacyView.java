/*
 * Shows a banner layout that starts hidden and fades out when its close view is tapped. On each
 * inflation it also clears its own preference store whenever the installed version code differs
 * from the one it last recorded. The version code is recorded straight after the store is cleared,
 * so the reset happens once per new install or upgrade. showTermsAndPrivacyView returns at once
 * while DISABLED is true.
 */
package com.sydato.android.app.activity.terms_and_privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.sydato.apps.gac.android.R;

public class TermsAndPrivacyView extends LinearLayout {

    private static final boolean DISABLED = true;
    private static final int BANNER_SHOW_START_DELAY = 1000;

    private Handler handler = null;
    private View close;
    Animation fadeInAnimation;

    Animation fadeOutAnimation;
    Listener listener;

    public TermsAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideTermsAndPrivacyView() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the close wiring and the preference and package lookups are
        // skipped, so the preview only inflates the children.
        if (isInEditMode()) { return; }

        close = findViewById(R.id.close);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation(fadeOutAnimation);
            }
        });

        // The banner is hidden from the start, whatever visibility the layout XML declares.
        setVisibility(View.GONE);

        // Runs on every inflation, but it writes only when the recorded version differs from the
        // installed one.
        resetSharedPreferencesFirstRun();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showTermsAndPrivacyView() {
        // DISABLED is a constant true, so this method ends here on every call.
        if (DISABLED) { return; }
    }

    // Clears the stored preferences whenever the installed app version differs from the last one recorded
    private void resetSharedPreferencesFirstRun() {
        try {
            final SharedPreferences sp = getContext().getSharedPreferences("terms_privacy_pref", Context.MODE_PRIVATE);
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            int thisAppInstalledVersion = pInfo.versionCode;
            int lastVersionOfAppShown = sp.getInt("terms_privacy_last_version_shown", 0);
            // Example: nothing stored reads as 0, so the store is cleared and, say, 42 is written;
            // stored 41 with installed 42 also clears and writes 42; stored 42 with installed 42
            // changes nothing.
            if (lastVersionOfAppShown == 0 || lastVersionOfAppShown != thisAppInstalledVersion) {
                final SharedPreferences.Editor e = sp.edit();
                // clear() removes every key in "terms_privacy_pref", so it must run before the new
                // version is put; in the other order the fresh value would be wiped too.
                e.clear();
                e.putInt("terms_privacy_last_version_shown", thisAppInstalledVersion);
                // commit() writes synchronously before inflation goes on.
                e.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for a host that wants to hear when the banner is closed.
     */
    public interface Listener {
        void onTermsAndPrivacyViewClosed();
    }
}

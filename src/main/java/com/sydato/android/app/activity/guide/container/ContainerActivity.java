package com.sydato.android.app.activity.guide.container;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.ModuleActivity;

/** A downloaded guide: its menu as a drawer and the module chosen in it ({@link ContainerView}). */
public class ContainerActivity extends ModuleActivity {

    /** Go back to the guide's home item. */
    public static class GoHome {
    }

    /** The guide update's offer, shown once across the guide's screens. */
    public static Snackbar snackbar;

    String productIdentifier;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a loaded guide nothing further is set up, not even the layout.
        if (guide == null) return;
        productIdentifier = guide.getProductIdentifier();
        // Recorded as soon as the guide opens, before the layout is inflated.
        AppStateUtil.onGuideOpen(this, guide);
        setContentView(R.layout.activity_container);
    }
}

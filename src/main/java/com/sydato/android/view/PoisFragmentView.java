/*
 * Base class for POI screens. It controls an empty-state text and a progress bar, and leaves the
 * concrete list or grid to subclasses. After loading, setUpViewsAfterLoading hides the progress
 * bar, shows the empty text when the adapter has no rows, and attaches the adapter.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.apps.gac.android.R;

public abstract class PoisFragmentView {

    private final TextView noResultsView;
    private final ProgressBar progressBar;

    public PoisFragmentView(View shell, PoisFragment poisFragment) {

        noResultsView =  (TextView) shell.findViewById(R.id.empty);
        progressBar = (ProgressBar) shell.findViewById(com.sydato.android.R.id.loadingPoisFragment);
    }

    protected abstract AbsListView getAbsListView();

    public abstract void setListAdapter(ListAdapter listAdapter);

    public void setUpViewsAfterLoading(PoiAdapter poiAdapter) {
        showProgressBar(false);

        // For example, an adapter with getCount() of 0 shows the empty text, and 3 rows hide it.
        boolean showNoResults = poiAdapter.getCount() == 0;
        showNoResults(showNoResults);

        AbsListView view = getAbsListView();
        // The adapter is attached only if the view has none. Later loads keep the first adapter
        // and only update the visibility.
        if (view.getAdapter() == null) {
            setListAdapter(poiAdapter);
        }
    }

    public void showNoResults(boolean showNoResults) {
        if (showNoResults) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            noResultsView.setVisibility(View.GONE);
        }
    }

    public void showProgressBar(boolean showProgressBar) {
        if(showProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}

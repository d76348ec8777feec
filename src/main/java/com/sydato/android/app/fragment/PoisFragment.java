/*
 * Shows the POIs of one category as a list or a grid, chosen by the GRID argument. The layout
 * holds both views, but only the chosen one is made visible and wrapped in a PoisFragmentView. Its
 * adapter is a PoiGridAdapter or a PoiListAdapter on the same query. Typing in the search field
 * filters the adapter, and onResume reloads it with the last search term.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.view.PoisFragmentView;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.android.view.adapter.PoiGridAdapter;
import com.sydato.android.view.adapter.PoiListAdapter;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.GuideDatabase;

/** A custom list or category of the guide's POIs, as a list or a grid, searched inside, each one added to the to-do list. */
public class PoisFragment extends ModuleFragment {

    public static final String CATEGORY = "category";
    public static final String GRID = "grid";

    private PoiAdapter adapter;
    private PoisFragmentView view;
    /**
     * Holds the trimmed search text so onResume can reapply it; it stays empty until the user
     * types.
     */
    private String searchTerm = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An absent GRID argument reads as false, which gives the list.
        boolean grid = requireArguments().getBoolean(GRID);
        View shell = inflater.inflate(R.layout.fragment_pois, container, false);
        // Only the chosen view is made visible; the other keeps whatever visibility the layout
        // gives it.
        final AbsListView listView = shell.findViewById(grid ? R.id.poisGrid : R.id.poisList);
        listView.setVisibility(View.VISIBLE);
        view = new PoisFragmentView(shell, this) {
            @Override
            protected AbsListView getAbsListView() {
                return listView;
            }

            @Override
            public void setListAdapter(ListAdapter listAdapter) {
                // setAdapter is called through the concrete type, GridView or ListView.
                if (listView instanceof GridView) {
                    ((GridView) listView).setAdapter(listAdapter);
                } else {
                    ((ListView) listView).setAdapter(listAdapter);
                }
            }
        };
        String category = requireArguments().getString(CATEGORY);
        GuideDatabase db = guide.getDatabase(requireContext());
        PoiQuery query = new PoiQuery(category, false, true);
        // Both adapters get the same context, guide, database, query, category and child fragment
        // manager.
        adapter = grid
                ? new PoiGridAdapter(requireContext(), guide, db, query, category, getChildFragmentManager())
                : new PoiListAdapter(requireContext(), guide, db, query, category, getChildFragmentManager());
        view.setUpViewsAfterLoading(adapter);

        ((EditText) shell.findViewById(R.id.poisSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text is used; it is trimmed and stored so onResume can apply it
                // again.
                searchTerm = s.toString().trim();
                adapter.search(searchTerm);
                // The empty state follows the count left after filtering.
                view.showNoResults(adapter.getCount() == 0);
            }
        });
        return shell;
    }

    /**
     * Refreshing with the stored term keeps the user's filter in place after returning to the
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // the to-do list may have changed on another screen
        adapter.refresh(searchTerm);
    }
}

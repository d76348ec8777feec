/*
 * Wraps a notes screen: a list, a loading spinner and an empty-state component whose button adds a
 * new note. Both click handlers forward to a Listener, which setAdapterIfNull supplies together
 * with the list adapter.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.ui.component.ComponentEmptyState;

public class NotesFragmentView {

    private ListView listView;
    private View addNewButton;

    private ProgressBar loading;
    private final ComponentEmptyState noResultsView;

    public NotesFragmentView(View root) {
        listView = (ListView) root.findViewById(R.id.listView);

        loading = (ProgressBar) root.findViewById(R.id.loadingNotes);

        noResultsView = (ComponentEmptyState) root.findViewById(com.sydato.apps.gac.android.R.id.empty);
        // The add-new button is taken from the empty-state component, not looked up in root.
        addNewButton = noResultsView.getButton();

        // The handlers read the listener field when a click happens, not when they are attached. A
        // listener set later still receives clicks, and clicks before one is set are ignored.
        setOnClickListener();
    }

    private Listener listener;

    /**
     * Only the first adapter is attached, and later adapters are ignored. The listener, however,
     * is replaced on every call.
     */
    public void setAdapterIfNull(NotesAdapter notesAdapter, Listener listener) {
        if(listView.getAdapter() == null) {
            listView.setAdapter(notesAdapter);
        }
        this.listener = listener;
    }

    private void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null) {
                    listener.addNewCustomNote();
                }
            }
        });
    }

    public void showLoading(boolean loading) {
        this.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * A true argument shows the empty state, despite the parameter's name.
     */
    public void showNoResults(boolean showResults) {
        noResultsView.setVisibility(showResults ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onItemClick(int position);

        void addNewCustomNote();
    }
}

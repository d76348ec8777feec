/*
 * Shows one inbox's messages through a MessageGrid, built from the inbox id argument, the guide
 * and a fresh database session. The grid listens on the EventBus only between onStart and onStop,
 * and it is updated on every start. The options menu switches it between all messages and unread
 * ones.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.view.MessageGrid;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.GuidebookDatabase;

import org.greenrobot.eventbus.EventBus;

/** A guide's inbox (the arguments' "inboxId"): its messages, all or the unread ones, fetched again when it opens. */
public class InboxFragment extends ModuleFragment {

    /**
     * Read with getInt, so callers must store it as an int.
     */
    public static final String INBOX_ID = "inboxId";

    private MessageGrid messageGrid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        messageGrid = new MessageGrid(requireArguments().getInt(INBOX_ID), guide,
                new GuidebookDatabase(requireContext()).newAppSession(), view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and unregistered on stop to keep the pair balanced, since EventBus
        // throws when the same subscriber registers twice.
        EventBus.getDefault().register(messageGrid);
        messageGrid.update();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(messageGrid);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Order values 0 and 1 put All before Unread.
        menu.add(Menu.NONE, R.id.inboxAll, 0, R.string.ALL);
        menu.add(Menu.NONE, R.id.inboxUnread, 1, R.string.UNREAD);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning true marks the item as handled here.
        if (item.getItemId() == R.id.inboxAll) {
            messageGrid.setAll();
            return true;
        }
        if (item.getItemId() == R.id.inboxUnread) {
            messageGrid.setUnread();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the messages of one inbox in a grid and switches between a progress bar, the grid and an
 * empty view. update() shows the progress bar and queues an UpdateMessages job. When a
 * MessagesUpdated event arrives, onEvent reloads the adapter, shows the grid and re-checks the
 * empty view. setAll and setUnread change the adapter's filter. Tapping a row opens
 * MessageActivity for that message. onEvent only runs while this object is registered with an
 * EventBus, and the code here never registers it.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.view.adapter.MessageAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageGrid {

    private final int inboxId;
    private final Guide guide;
    private final DaoSession session;
    private final Context context;
    private final View progressBar;
    private final GridView messageGrid;
    private final LinearLayout emptyView;
    private final MessageAdapter messageAdapter;

    public MessageGrid(int inboxId, Guide guide, DaoSession session, View root) {
        this.guide = guide;
        this.inboxId = inboxId;
        this.context = root.getContext();
        this.session = session;
        this.messageGrid = (GridView) root.findViewById(R.id.message_grid);
        // Unlike the other views, the empty view's id comes from the com.sydato.apps.gac.android R
        // class.
        this.emptyView = (LinearLayout) root.findViewById(com.sydato.apps.gac.android.R.id.empty);
        this.progressBar = root.findViewById(R.id.inboxLoading);
        this.messageAdapter = new MessageAdapter(inboxId, session.getMessageDao(), context);
        this.messageGrid.setAdapter(messageAdapter);
        // Field initializers run before the constructor body, so messageClickListener is already
        // set when this line runs.
        this.messageGrid.setOnItemClickListener(messageClickListener);
    }

    private void openMessage(long messageId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", messageId);
        new GuideParams(guide.getGuideId()).setAsExtras(intent);
        context.startActivity(intent);
    }

    private void refreshEmptyView() {
        // The empty view is shown only when the grid is visible and the adapter has no rows. While
        // loading, the grid is GONE, so the empty view stays hidden even if the adapter is empty.
        boolean showEmpty = messageGrid.getVisibility() == View.VISIBLE && messageAdapter.isEmpty();
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    private void showLoading() {
        messageGrid.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showMessages() {
        messageGrid.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread because it changes views. The adapter is refreshed first so isEmpty
     * sees the new data. showMessages comes before refreshEmptyView because that check needs the
     * grid to be VISIBLE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesUpdated messagesUpdated) {
        messageAdapter.refresh();
        showMessages();
        refreshEmptyView();
    }

    public void setAll() {
        messageAdapter.setAll();
        refreshEmptyView();
    }

    public void setUnread() {
        messageAdapter.setUnread();
        refreshEmptyView();
    }

    /**
     * The progress bar stays up until a MessagesUpdated event reaches onEvent, because only
     * onEvent calls showMessages.
     */
    public void update() {
        showLoading();
        UpdateMessages updateMessages = UpdateMessages.fromProductIdentifier(guide.getProductIdentifier(), inboxId, context);
        updateMessages.queue();
    }

    private final AdapterView.OnItemClickListener messageClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
            // The message id is read from the Row tag on the clicked view, not taken from the
            // click position.
            MessageAdapter.Row row = (MessageAdapter.Row) view.getTag();
            long messageId = row.getMessageId();
            openMessage(messageId);
        }
    };

}

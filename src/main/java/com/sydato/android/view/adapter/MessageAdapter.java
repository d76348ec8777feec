/*
 * Lists one inbox's messages from the greenDAO store for a ListView. refresh re-queries with the
 * unread filter, orders by sent time descending and notifies the list. setAll and setUnread flip
 * the filter and refresh. Each row keeps its views in a tag, so recycled rows skip the lookups.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** An inbox's messages, newest first: all of them or the unread ones. */
public class MessageAdapter extends BaseAdapter {

    /** A message's row: its title, the start of its text, and whether it was read. */
    public static class Row {
        /**
         * Set on every bind, so code holding a recycled row can read which message it shows now.
         */
        private long messageId;
        private final TextView title;
        private final TextView body;

        Row(View view) {
            title = view.findViewById(R.id.messageTitle);
            body = view.findViewById(R.id.messageBody);
        }

        public long getMessageId() {
            return messageId;
        }
    }

    private final int inboxId;
    private final MessageDao messageDao;
    private final LayoutInflater inflater;
    /**
     * When true, refresh adds the Read == false condition.
     */
    private boolean unreadOnly;
    private List<Message> messages = new ArrayList<>();

    public MessageAdapter(int inboxId, MessageDao messageDao, Context context) {
        this.inboxId = inboxId;
        this.messageDao = messageDao;
        this.inflater = LayoutInflater.from(context);
        // Loading here means getCount is correct before the list first asks.
        refresh();
    }

    public void refresh() {
        // Conditions added with where are combined with AND, so the unread filter narrows the
        // inbox query.
        QueryBuilder<Message> query = messageDao.queryBuilder().where(MessageDao.Properties.InboxId.eq(inboxId));
        if (unreadOnly) {
            query.where(MessageDao.Properties.Read.eq(false));
        }
        // Clearing the DAO's identity scope makes the query build new entities from the database
        // instead of reusing cached objects that could hold old values, such as a read flag
        // changed elsewhere.
        messageDao.detachAll();
        messages = query.orderDesc(MessageDao.Properties.SentAt).list();
        notifyDataSetChanged();
    }

    public void setAll() {
        unreadOnly = false;
        refresh();
    }

    public void setUnread() {
        unreadOnly = true;
        refresh();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the messages' database ids.
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_row, parent, false);
            convertView.setTag(new Row(convertView));
        }
        Message message = getItem(position);
        Row row = (Row) convertView.getTag();
        row.messageId = message.getId();
        row.title.setText(message.getTitle());
        // The HTML body becomes trimmed plain text: "<p>Hi</p>" shows as "Hi". A null body leaves
        // the view empty.
        row.body.setText(message.getBody() == null ? null : Html.fromHtml(message.getBody()).toString().trim());
        // getRead may be null. Only TRUE dims the row to 60% opacity; null or false shows it at
        // full opacity.
        convertView.setAlpha(Boolean.TRUE.equals(message.getRead()) ? 0.6f : 1f);
        return convertView;
    }
}

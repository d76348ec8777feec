/*
 * Drives a RecyclerView list of users with optional sticky alphabet headers and in-memory search.
 * The adapter keeps two lists: dataset holds every row ever set or added, while items is the list
 * currently shown. setAllItems and search build a new list and pass it through setItems, which
 * diffs it against the shown rows and swaps it in. onFinishedSettingAllItems then adds a
 * placeholder row if needed and reports the user list. Header ids come from each row's view type
 * and, for user rows, from the first letter of the last name. positionToHeaderString turns those
 * ids back into header and fast-scroller labels.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.materialscroller.CategoryProvider;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

public abstract class UserRecyclerViewAdapter<T extends User>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<UserRecyclerViewAdapter.StickyHeaderViewHolder>, CategoryProvider {

    /**
     * Fixed section header ids; getHeaderId returns the search ones, and positionToHeaderString
     * maps every one of them to a label.
     */
    protected static final int HEADER_ID_SEARCH_ATTENDEES = 11;
    protected static final int HEADER_ID_SEARCH_COMPANIES = 12;
    protected static final int HEADER_ID_SEARCH_TITLES    = 13;
    protected static final int HEADER_ID_OWNER            = 14;
    protected static final int HEADER_ID_INVITED          = 15;
    protected static final int HEADER_ID_SEARCH_INTERESTS = 16;
    /**
     * Alphabet headers are the letter's char code plus this offset, which keeps them above the
     * fixed ids; for example 'S' (83) becomes 103.
     */
    protected static final int HEADER_ALPHABET_OFFSET = 20;
    protected static final int HEADER_ID_OTHER = 10;
    /**
     * Means no header; rows sharing it are treated as one group by shouldShowRowKeyline.
     */
    protected static final int HEADER_ID_NO_HEADER = -1;
    protected static final int HEADER_ID_INCOMING_REQUEST = 0;

    protected Context context;
    private String connectionMethod;

    /**
     * Rows currently shown; setItems replaces this list object.
     */
    protected List<AttendeeAdapterItem> items = new ArrayList<>();
    /**
     * Every row set or added, kept unfiltered, so that search can rebuild from it.
     */
    protected List<AttendeeAdapterItem> dataset = new ArrayList<>();
    /**
     * Scratch list that search clears and fills before handing a copy to setItems.
     */
    protected List<AttendeeAdapterItem> datasetSearchFiltered = new ArrayList<>();
    /**
     * Caches each user's header letter, so the last name is read only the first time getHeaderId
     * sees that user; entries are never removed here.
     */
    private Map<User, Character> lastNameMap = new HashMap<>();
    protected StickyRecyclerHeadersDecoration headerDecor;
    protected AttendeeItemView.ItemActionListener itemActionListener;
    protected LayoutInflater inflater;
    protected LoadingFinishedListener loadingFinishedListener;
    protected View.OnClickListener onClickListener;
    protected boolean showAlphabetHeaders;

    /**
     * With excludeMe false, one row is subtracted from the row count: 5 rows give 4.
     */
    private int getGuestCount(Boolean excludeMe) {
        return this.getItemCount() - (excludeMe ? 0 : 1);
    }

    private String getInvitedString() {
        return String.format(context.getString(R.string.ADHOC_SESSION_INVITED), getGuestCount(false));
    }

    /**
     * The same index is used for dataset and items, so it must be valid in both lists. Listeners
     * are notified only when items exists.
     */
    public void addItem(AttendeeAdapterItem item, int index) {
        dataset.add(index, item); // full unfiltered dataset
        if (items != null) {
            items.add(index, item);
            notifyItemInserted(index);
            onLoadingFinished();
        }
    }

    public void addItems(List<AttendeeAdapterItem> newItems, int startPosition) {
        // The start position is checked against the shown row count, not against dataset.
        if (newItems == null || newItems.isEmpty() || startPosition > getItemCount()) {
            return;
        }
        // Inserts one by one at consecutive positions, so the new items keep their order; then a
        // single range notification covers them all.
        for (int idx = 0; idx < newItems.size(); idx++) { // full unfiltered dataset
            dataset.add(startPosition + idx, newItems.get(idx));
            if (items != null) {
                items.add(startPosition + idx, newItems.get(idx));
            }
        }
        if (items != null) {
            notifyItemRangeInserted(startPosition, newItems.size());
            onLoadingFinished();
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The header view itself must be a TextView, because the constructor casts itemView to one.
     */
    public static class StickyHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public StickyHeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
        public TextView getTextView() {
            return textView;
        }
    }

    protected EmptyViewHolder createEmptyView(ViewGroup parent) {
        return createEmptyView(parent, getEmptyViewLayoutResource());
    }

    /**
     * The layout height is set to the parent's current height, so the empty view fills the visible
     * list area.
     */
    protected EmptyViewHolder createEmptyView(ViewGroup parent, @LayoutRes int resId) {
        View emptyView = inflater.inflate(resId, parent, false);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return new EmptyViewHolder(emptyView);
    }

    public List<AttendeeAdapterItem> getAllItems() {
        return items;
    }

    public List<User> getAllUsers() {
        return getAllUsers(false);
    }

    /**
     * Returns one entry per shown row, in row order, so indexes match adapter positions. Rows with
     * no user, or placeholder rows of view type 3 when excluded, become null rather than being
     * skipped.
     */
    public List<User> getAllUsers(boolean excludePlaceholders) {
        List<User> users = new ArrayList<>();

        for (AttendeeAdapterItem item : items) {
            if (item == null || item.getObject() == null) {
                users.add(null);
                continue;
            }

            if (excludePlaceholders && item.getViewType() == 3) {
                users.add(null);
                continue;
            }

            users.add(item.getObject() instanceof User ? (User) item.getObject() : null);
        }

        return users;
    }

    /**
     * Gives the fast scroller its label; section headers map to empty strings, so it shows only
     * letters or "#".
     */
    @Override
    public String getCategoryForPosition(int position) {
        return positionToHeaderString(position, true);
    }

    protected final String getConnectionMethod() {
        return connectionMethod;
    }

    @LayoutRes
    protected abstract int getEmptyViewLayoutResource();

    @LayoutRes
    protected int getEmptyViewSearchLayoutResource() {
        return R.layout.view_no_search_results;
    }

    public StickyRecyclerHeadersDecoration getHeaderDecor() {
        return headerDecor;
    }

    /**
     * User rows (types 6 to 8) get a letter header only when alphabet headers are on. Search
     * result types map to fixed section ids, and everything else, including positions past the
     * end, gets no header.
     */
    @Override
    public long getHeaderId(int position) {
        switch (getItemViewType(position)) {
            case 6:
            case 7:
            case 8:
                T user = getItem(position);
                if (showAlphabetHeaders) {
                    if (user == null)
                        return HEADER_ID_NO_HEADER;

                    if (!lastNameMap.containsKey(user)) {
                        // Users with an empty last name are grouped under '#', which gives id 35 +
                        // 20 = 55.
                        if (TextUtils.isEmpty(user.getLastName())) {
                            lastNameMap.put(user, '#');
                        } else {
                            lastNameMap.put(user, user.getLastName().toUpperCase().charAt(0));
                        }
                    }

                    return lastNameMap.get(user) + HEADER_ALPHABET_OFFSET;
                } else {
                    return HEADER_ID_NO_HEADER;
                }
            case 9:
                return HEADER_ID_SEARCH_ATTENDEES;
            case 10:
                return HEADER_ID_SEARCH_COMPANIES;
            case 11:
                return HEADER_ID_SEARCH_TITLES;
            case 14:
                return HEADER_ID_SEARCH_INTERESTS;
            default:
                return HEADER_ID_NO_HEADER;
        }
    }

    /**
     * Returns null for a position past the end, for a null row, or for a row without a user
     * object.
     */
    @Nullable
    public T getItem(int position) {
        if (items == null || items.size() <= position || items.get(position) == null) {
            return null;
        } else {
            try {
                return (T) items.get(position).getObject();
            } catch (ClassCastException e) {
                return null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Missing or null rows report type 12, which onCreateViewHolder turns into the default empty
     * view.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null ||
                position >= items.size() ||
                items.get(position) == null) {
            return 12;
        }

        return items.get(position).getViewType();
    }

    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return new ViewHolderUser(parent);
    }

    public UserRecyclerViewAdapter(Context context, View.OnClickListener clickListener, String connectionMethod) {
        initialize(context, clickListener, false, connectionMethod);
    }

    public UserRecyclerViewAdapter(Context context, View.OnClickListener clickListener, boolean showAlphabetHeaders, String connectionMethod) {
        initialize(context, clickListener, showAlphabetHeaders, connectionMethod);
    }

    /**
     * A list whose only row holds no user, such as the added empty-view row, also counts as empty.
     */
    public boolean isEmpty() {
        return getItemCount() == 0 || getItemCount() == 1 && getItem(0) == null;
    }

    /**
     * All user and search types are bound as ViewHolderUser, so getSearchResultViewHolder
     * overrides must return that type. Other types, such as banners and empty views, are not bound
     * here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        switch (getItemViewType(pos)) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:

                ((ViewHolderUser)viewHolder).configure(
                        itemActionListener,
                        onClickListener,
                        (User) items.get(pos).getObject(),
                        shouldShowRowKeyline(pos),
                        (pos == (getItemCount() - 1)) && shouldShowRowKeylineLast()
                );
        }
    }

    protected boolean shouldShowRowKeylineLast() {
        return true;
    }

    /**
     * View type that setAllItems gives to each user row; subclasses can override it.
     */
    protected int getAttendeeAdapterItemViewType() {
        return 6;
    }

    /**
     * Type 6 always uses ViewHolderUser. The search types use the overridable holder, type 13 uses
     * the no-search-results layout, and any other type, including 12, uses the subclass empty
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 6:
                return new ViewHolderUser(parent);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
                return getSearchResultViewHolder(parent);
            case 0:
                return new ViewHolderAttendeeAlertBanner(parent);
            case 13:
                return createEmptyView(parent, getEmptyViewSearchLayoutResource());
            default:
                return createEmptyView(parent);
        }
    }

    /**
     * Shared final step of setAllItems and search, after the new rows are in place.
     */
    protected void onFinishedSettingAllItems() {
        // adds an empty-view row when there is nothing to show
        if (shouldShowEmptyView()) {
            // View type 12 marks the placeholder, and its null object makes isEmpty report true.
            // notifyDataSetChanged also triggers the header invalidation observer.
            items.add(new AttendeeAdapterItem(null, 12));
            notifyDataSetChanged();
        }
        onLoadingFinished();
    }

    protected boolean shouldShowEmptyView() {
        return items.isEmpty();
    }

    // fires any time the user list changes
    protected void onLoadingFinished() {
        if (loadingFinishedListener != null) {
            loadingFinishedListener.onFinished(getAllUsers());
        }
    }

    /**
     * Case-insensitive substring match; an empty or null input never matches.
     */
    protected boolean queryMatchFound(String input, String query) {
        return !TextUtils.isEmpty(input) && input.toLowerCase().contains(query.toLowerCase());
    }

    /**
     * The base version does not read the mask. Each user appears at most once, as a type 6 row,
     * however many of the three name fields match.
     */
    protected void querySearchResult(String query, int[] mask, User user) {
        if (queryMatchFound(user.getFirstName(), query)
                || queryMatchFound(user.getLastName(), query)
                || queryMatchFound(user.getName(context), query)) {
            // Attendee search and name matches
            datasetSearchFiltered.add(
                    new AttendeeAdapterItem(user, 6));
        }
    }

    /**
     * dataset.remove throws for an index outside dataset. items is changed only when the index is
     * inside it.
     */
    public void removeItem(int index) {
        dataset.remove(index); // full unfiltered dataset
        if (items != null && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
            onLoadingFinished();
        }
    }

    /**
     * Bounds are checked against the shown row count. dataset is trimmed only when the range also
     * fits inside it.
     */
    public void removeItemsInRange(int startPosition, int itemCount) {
        if (itemCount <= 0 || startPosition < 0 || startPosition + itemCount > getItemCount()) {
            return;
        }

        if (dataset != null && startPosition + itemCount <= dataset.size()) { // full unfiltered dataset
            dataset.subList(startPosition, startPosition + itemCount).clear();
        }
        if (items != null) {
            items.subList(startPosition, startPosition + itemCount).clear();
        }

        if (items != null) {
            notifyItemRangeRemoved(startPosition, itemCount);
            onLoadingFinished();
        }
    }

    /**
     * Draws a divider when the next row has the same header id and this is not the last row. For
     * example, with Adams, Allen and Baker, only Adams gets one, since Allen is followed by a
     * different letter and Baker is last.
     */
    protected boolean shouldShowRowKeyline(int position) {
        int endPosition = getItemCount() - 1;
        return getHeaderId(position) == getHeaderId(position + 1) &&
                position != endPosition;
    }

    /**
     * With no query and no mask, the full dataset is shown again unfiltered.
     */
    public void search(String query, int[] mask) {
        // if query is empty, but there is a TYPE mask, we still want to filter
        if (TextUtils.isEmpty(query) && (mask == null || mask.length == 0)) {
            setItems(new ArrayList<>(dataset));
            onFinishedSettingAllItems();
            return;
        }

        // Rows without a user object are skipped, so earlier placeholder rows never reach the
        // results.
        datasetSearchFiltered.clear();
        for (AttendeeAdapterItem item : dataset) {
            if (item == null || item.getObject() == null) {
                continue;
            }

            // match name
            if (item.getObject() instanceof User) {
                User userAttendee = (User) item.getObject();
                querySearchResult(query, mask, userAttendee);
            }
        }

        // Collections.sort relies on AttendeeAdapterItem's natural ordering.
        Collections.sort(datasetSearchFiltered);
        // When nothing matches, a type 13 row is added. The list is then non-empty, so
        // onFinishedSettingAllItems adds no type 12 row as well.
        if (datasetSearchFiltered.isEmpty()) {
            showEmptyState();
        }

        this.setItems(new ArrayList<>(datasetSearchFiltered));
        onFinishedSettingAllItems();
    }

    protected void showEmptyState() {
        datasetSearchFiltered.add(new AttendeeAdapterItem(null, 13));
    }

    /**
     * True as soon as any list element equals a value in the array; an empty list gives false.
     */
    public static boolean containsOneOfInner(ArrayList<Integer> arrayOne , int[] arrayTwo) {
        for (Integer tmp_int : arrayOne) {
            if (IntStream.of(arrayTwo).anyMatch(x -> x == tmp_int)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every value in inner also appears in outer. An empty inner gives true, since
     * allMatch over no elements is true.
     */
    public static boolean linearIn(int[] outer, int[] inner){
        return IntStream.of(inner).allMatch(x -> IntStream.of(outer).anyMatch(y -> y == x));
    }

    /**
     * Null users are dropped. All rows get the same view type from getAttendeeAdapterItemViewType.
     */
    public void setAllItems(List<T> collection) {
        dataset.clear();
        if (collection != null) {
            for (T user : collection) {
                if (user != null) {
                    dataset.add(new AttendeeAdapterItem(user, getAttendeeAdapterItemViewType()));
                }
            }
        }
        setItems(new ArrayList<>(this.dataset));
        onFinishedSettingAllItems();
    }

    public void addItem(T item, int viewType, int index) {
        addItem(new AttendeeAdapterItem(item, viewType), index);
    }

    public void addItem(T item, int viewType) {
        // Appends after the last shown row.
        addItem(item, viewType, items.size());
    }

    /**
     * Removes every equal user row from dataset, then from the shown rows, notifying and reporting
     * once for each removal.
     */
    public void removeItem(T item) {
        if (item == null) {
            return;
        }

        // data set
        Iterator<AttendeeAdapterItem> iterator = dataset.iterator(); // full unfiltered dataset
        while (iterator.hasNext()) {
            AttendeeAdapterItem userAdapterItem = iterator.next();
            if (userAdapterItem == null || userAdapterItem.getObject() == null) {
                continue;
            }
            if (userAdapterItem.getObject() instanceof User && userAdapterItem.getObject().equals(item)) {
                iterator.remove();
            }
        }

        int index = 0;
        Iterator<AttendeeAdapterItem> iterator2 = items.iterator();
        while (iterator2.hasNext()) {
            AttendeeAdapterItem userAdapterItem = iterator2.next();
            if (userAdapterItem != null && userAdapterItem.getObject() != null
                    && userAdapterItem.getObject() instanceof User && userAdapterItem.getObject().equals(item)) {
                iterator2.remove();
                notifyItemRemoved(index);
                onLoadingFinished();
            }

            ++index;
        }
    }

    /**
     * Sets the listener notified of actions on user rows.
     */
    public void setItemActionListener(AttendeeItemView.ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * The old rows are copied first, because items is replaced before the diff results are
     * dispatched.
     */
    public void setItems(final List<AttendeeAdapterItem> newItems) {
        final List<AttendeeAdapterItem> oldItems = new ArrayList<>(items);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity and contents use the same test: user rows are matched by legacy user
                // id, so an edited user with the same id counts as unchanged. Other rows are
                // compared with Objects.equals, so two rows with null objects match.
                return areContentsTheSame(oldItemPosition, newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Object oldObject = oldItems.get(oldItemPosition).getObject();
                Object newObject = newItems.get(newItemPosition).getObject();

                if (newObject instanceof User && oldObject instanceof User) {
                    return Objects.equals(((User) oldObject).getLegacyUserId(), ((User) newObject).getLegacyUserId());
                }

                return Objects.equals(oldObject, newObject);
            }
        });

        // items must be swapped in before dispatching, so getItemCount matches the new list while
        // RecyclerView applies the updates.
        this.items = newItems;
        diff.dispatchUpdatesTo(this);
    }

    public void setLoadingFinishedListener(LoadingFinishedListener listener) {
        this.loadingFinishedListener = listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Only the shown rows are updated; dataset keeps its row objects, and search rebuilds from
     * dataset. Each equal row is replaced in place and redrawn.
     */
    public void updateUser(Attendee updatedUser) {
        if (updatedUser == null) {
            return;
        }

        if (items == null || items.isEmpty()) {
            return;
        }

        int index = 0;

        for (AttendeeAdapterItem item : items) {
            if (item != null && item.getObject() != null && item.getObject() instanceof User) {
                if (item.getObject().equals(updatedUser)) {
                    item.setObject(updatedUser);
                    notifyItemChanged(index);
                }
            }

            ++index;
        }
    }

    /**
     * The isForRecyclerFastScroller flag blanks section labels for the fast scroller; the
     * Interests label is returned in both modes. The default case reverses the alphabet offset, so
     * id 103 gives "S".
     */
    private String positionToHeaderString(int position, boolean isForRecyclerFastScroller) {
        int headerId = (int) getHeaderId(position);
        switch (headerId) {
            case HEADER_ID_OTHER:
                return "#";
            case HEADER_ID_OWNER:
                return isForRecyclerFastScroller ? "" : context.getString(R.string.ADHOC_SESSION_ORGANIZER);
            case HEADER_ID_INVITED:
                return isForRecyclerFastScroller ? "" : getInvitedString();
            case HEADER_ID_INCOMING_REQUEST:
                return isForRecyclerFastScroller ? "" : context.getResources().getString(R.string.INCOMING_REQUESTS);
            case HEADER_ID_SEARCH_ATTENDEES:
                return isForRecyclerFastScroller ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_ATTENDEES);
            case HEADER_ID_SEARCH_COMPANIES:
                return isForRecyclerFastScroller ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_COMPANIES);
            case HEADER_ID_SEARCH_INTERESTS:
                return "Interests";
            case HEADER_ID_SEARCH_TITLES:
                return isForRecyclerFastScroller ? "" : context.getResources().getString(R.string.ATTENDEE_SEARCH_TITLES);
            case HEADER_ID_NO_HEADER:
                return "";
            default:
                return Character.toString((char) (headerId - HEADER_ALPHABET_OFFSET));
        }
    }

    @Override
    public void onBindHeaderViewHolder(StickyHeaderViewHolder holder, int position) {
        String header = positionToHeaderString(position, false);
        if (holder.getTextView() != null) {
            holder.getTextView().setText(header);
        }
    }

    @Override
    public StickyHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView headerView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_component_row_header_refresh, parent, false);
        return new StickyHeaderViewHolder(headerView);
    }

    private void initialize(Context context, View.OnClickListener clickListener, boolean showHeaders, String connectionMethod) {
        this.context = context;
        this.connectionMethod = connectionMethod;
        this.inflater = LayoutInflater.from(context);
        this.onClickListener = clickListener;
        // The decoration uses this adapter as its header source, so it must be created after the
        // fields it reads are set.
        this.headerDecor = new StickyRecyclerHeadersDecoration(this);
        this.showAlphabetHeaders = showHeaders;
        // The observer clears cached headers on each full data change, which notifyDataSetChanged
        // fires. It is registered only when alphabet headers are shown.
        if (this.showAlphabetHeaders) {
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headerDecor.invalidateHeaders();
                }
            });
        }
    }
}

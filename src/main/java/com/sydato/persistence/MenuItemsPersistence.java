/*
 * Tracks which menu folder and menu item are selected in one guide, and answers menu queries for
 * the navigation UI. Menu items and guide options are read through the guide-set DAO session. The
 * single GuideMenuState row per guide lives in the other session and is created on first read from
 * the guide's home item. Public getters resolve the selection, falling back to the home item or
 * the first root item and persisting that choice, and list queries order items by Rank. When the
 * admin view is enabled, an AdminMenuItem is placed in front of root listings, and a requested id
 * of 0 resolves to it.
 */
package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuideOptionDao;
import com.sydato.persistence.menuitem.AdminMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.FragmentResolver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MenuItemsPersistence {

    /**
     * Values compared with the Purpose column of menu items; getMenuItemForPurpose and the
     * fixed-purpose getters look items up by them.
     */
    public static String PURPOSE_CUSTOM_LIST = "Custom List";
    public static String PURPOSE_SCHEDULE = "Schedule";
    public static String PURPOSE_GENERAL_INFO = "General Info";
    public static String PURPOSE_YOUTUBE = "Youtube";
    public static String PURPOSE_TODO_LIST = "Todo";
    public static String PURPOSE_MAP = "Maps";
    public static String PURPOSE_GOOGLE_MAPS = "Google Maps";
    public static String PURPOSE_NOTES = "Notes";
    public static String PURPOSE_TICKETING = "Ticketing";
    public static String PURPOSE_PHOTO_ALBUM = "Photos";
    public static String PURPOSE_TOUR = "Tour";
    public static String PURPOSE_ATTENDEES = "Attendees";
    public static String PURPOSE_MESSAGES = "Chat";
    public static String PURPOSE_FORM = "Form";
    public static String PURPOSE_RSS = "RSS";
    public static String PURPOSE_FACEBOOK = "Facebook";
    public static String PURPOSE_TWITTER = "Twitter";
    public static String PURPOSE_FOLDER = "Folder";
    public static String PURPOSE_CUSTOM_LIST_ITEM = "POI";
    public static String PURPOSE_NOTIFICATIONS = "Messages";
    public static String PURPOSE_HOME = "Guide feed";
    public static String PURPOSE_MENU_ITEM_CARDS = "Menu item Cards";
    public static String PURPOSE_GB_URL = "GB URL";
    public static String PURPOSE_MY_SCHEDULE = "My Schedule";
    public static String PURPOSE_SCHEDULE_TRACK = "Schedule Track";

    private final GuideMenuStateDao menuStateDao;
    private final GuideMenuItemDao menuItemDao;
    private final GuideOptionDao guideOptionDao;
    private final CurrentUserProvider currentUserProvider;
    
    /**
     * Built once in the constructor from guideId, so every guide-scoped query reuses the same
     * condition.
     */
    private final WhereCondition menuItemForCurrentGuide;
    private final WhereCondition menuStateForCurrentGuide;
    private final WhereCondition menuItemGeneralInfo = GuideMenuItemDao.Properties.Purpose.eq(PURPOSE_GENERAL_INFO);
    
    private final long guideId;
    /**
     * Set from outside; userIsAdmin() can still report true without it through the
     * forceMobileAdminEnabled preference.
     */
    private boolean userIsAdmin = false;

    public MenuItemsPersistence(
            DaoSession daoSession,
            com.sydato.persistence.guide.DaoSession daoSessionGuideSet,
            long guideId,
            CurrentUserProvider currentUserProvider) {

        this.menuStateDao = daoSession.getGuideMenuStateDao();
        this.menuItemDao = daoSessionGuideSet.getGuideMenuItemDao();
        this.guideOptionDao = daoSessionGuideSet.getGuideOptionDao();
        this.guideId = guideId;
        this.currentUserProvider = currentUserProvider;

        this.menuItemForCurrentGuide = GuideMenuItemDao.Properties.GuideId.eq(guideId);
        this.menuStateForCurrentGuide = GuideMenuStateDao.Properties.GuideId.eq(guideId);
    }

    public void setUserIsAdmin(boolean userIsAdmin) {
        this.userIsAdmin = userIsAdmin;
    }

    /**
     * Returns null when no menu state exists and none could be created, which isRootFolder treats
     * as the root.
     */
    private Long getCurrentFolderId() {
        GuideMenuState currentMenuState = getCurrentMenuState();
        if (currentMenuState == null) return null;
        return currentMenuState.getCurrentFolderId();
    }

    private Long getCurrentItemId() {
        GuideMenuState currentMenuState = getCurrentMenuState();
        if (currentMenuState == null) return null;
        return currentMenuState.getSelectedMenuItemId();
    }

    /**
     * Loads the guide's single state row, or builds one pointing at the home item and inserts it.
     * When the guide has no home item nothing is stored and null is returned, so callers must
     * handle null.
     */
    private GuideMenuState getCurrentMenuState() {
        GuideMenuState menuState;
        QueryBuilder<GuideMenuState> stateQB = menuStateDao.queryBuilder();
        stateQB.where(menuStateForCurrentGuide);
        stateQB.limit(1);
        menuState = stateQB.unique();
        if (menuState == null) {
            menuState = newHomeMenuState();
            if (menuState != null) menuStateDao.insert(menuState);
        }
        return menuState;
    }

    /**
     * Root items have a null or empty ParentId; the lowest Rank wins, and null means the root is
     * empty.
     */
    private GuideMenuItem getFirstMenuItem() {
        QueryBuilder<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        itemsQB.where(menuItemForCurrentGuide, inRootFolder(itemsQB));
        itemsQB.orderAsc(GuideMenuItemDao.Properties.Rank);
        itemsQB.limit(1);
        List<GuideMenuItem> items = itemsQB.list();
        return items.isEmpty() ? null : items.get(0);
    }


    /**
     * Same as getFirstMenuItem but skips Folder items, so the fallback selection lands on an
     * openable item when one exists.
     */
    private GuideMenuItem getFirstNonFolderMenuItem() {
        QueryBuilder<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        itemsQB.where(menuItemForCurrentGuide, inRootFolder(itemsQB), isNonFolderType());
        itemsQB.orderAsc(GuideMenuItemDao.Properties.Rank);
        itemsQB.limit(1);
        List<GuideMenuItem> items = itemsQB.list();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Adds the admin entry first, then every menu item from the DAO ordered by Rank, with no guide
     * or folder condition applied.
     */
    public List<GuideMenuItem> getAllItems() {
        QueryBuilder<GuideMenuItem> itemsQb = menuItemDao.queryBuilder();

        List<GuideMenuItem> result = new ArrayList<>();
        if (shouldShowMobileAdmin()) result.add(new AdminMenuItem((int) guideId));

        itemsQb.orderAsc(GuideMenuItemDao.Properties.Rank);
        result.addAll(itemsQb.list());
        return result;
    }

    /**
     * Resolution order: a Menu item Cards item from any guide, then the item whose id is the value
     * of the home_screen_menuitem option, then the guide's first General Info item. Returns null
     * when the chosen lookup finds nothing.
     */
    private GuideMenuItem getHomeMenuItem() {
        GuideMenuItem guideMenuItem = getMenuItemCardMenuItem();
        if (guideMenuItem == null) {
            QueryBuilder<GuideOption> optionsQb = guideOptionDao.queryBuilder();
            optionsQb.where(GuideOptionDao.Properties.Key.eq("home_screen_menuitem"));
            Object object = optionsQb.unique();
            // No option row means no home item has been picked, so General Info is used as the
            // default.
            if (object == null || !(object instanceof  GuideOption)) {
                QueryBuilder<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
                menuItemQB.where(menuItemForCurrentGuide, menuItemGeneralInfo);
                menuItemQB.limit(1);
                guideMenuItem = menuItemQB.unique();
            } else {
                QueryBuilder<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
                // The option value is compared directly with the Id column, so it has to hold a
                // menu item id.
                menuItemQB.where(menuItemForCurrentGuide, GuideMenuItemDao.Properties.Id.eq(((GuideOption) object).getValue()));
                menuItemQB.limit(1);
                guideMenuItem = menuItemQB.unique();
            }
        }
        return guideMenuItem;
    }

    private GuideMenuItem getMenuItemCardMenuItem() {
        QueryBuilder<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
        menuItemQB.where(GuideMenuItemDao.Properties.Purpose.eq("Menu item Cards"));
        List<GuideMenuItem> items = menuItemQB.list();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Id 0 is reserved: it means the admin entry when admin is shown and the home item otherwise.
     * Any other id loads that item, or null if it is absent.
     */
    private GuideMenuItem getMenuItemInternal(Long itemId) {
        if (itemId == 0L && shouldShowMobileAdmin()) return new AdminMenuItem((int) guideId);
        if (itemId == 0L) return getHomeMenuItem();
        return menuItemDao.load(itemId);
    }

    /**
     * Depends on the stored state: a null or 0 folder id selects root items, and any other id
     * selects that folder's children.
     */
    private WhereCondition inCurrentFolder(QueryBuilder<GuideMenuItem> itemsQB) {
        Long currentFolderId = getCurrentFolderId();
        return isRootFolder(currentFolderId) ? inRootFolder(itemsQB) : GuideMenuItemDao.Properties.ParentId.eq(currentFolderId);
    }

    /**
     * Root items may be stored with either a null or an empty ParentId, so both are matched.
     */
    private WhereCondition inRootFolder(QueryBuilder<GuideMenuItem> itemsQB) {
        return itemsQB.or(GuideMenuItemDao.Properties.ParentId.isNull(), GuideMenuItemDao.Properties.ParentId.eq(""));
    }

    private WhereCondition isNonFolderType() {
        return GuideMenuItemDao.Properties.Purpose.notEq("Folder");
    }

    private boolean isRootFolder(Long folderId) {
        return folderId == null || folderId == 0;
    }

    private GuideMenuState newCurrentMenuState() {
        GuideMenuState menuState = new GuideMenuState();
        menuState.setGuideId((int) guideId);
        return menuState;
    }

    private GuideMenuState newHomeMenuState() {
        GuideMenuItem menuItem = getHomeMenuItem();
        if (menuItem == null) return null;
        GuideMenuState menuState = newCurrentMenuState();
        menuState.setSelectedMenuItemId(menuItem.getId());
        return menuState;
    }

    /**
     * Needs both an admin user (or the forcing preference) and the current space's showMobileAdmin
     * flag.
     */
    private boolean shouldShowMobileAdmin() {
        return userIsAdmin() && SpacesManager.get().getCurrentSpace().getShowMobileAdmin();
    }

    private boolean userIsAdmin() {
        if (PreferenceManager.getDefaultSharedPreferences(BaseGuidebookApplication.INSTANCE).getBoolean("forceMobileAdminEnabled", false)) {
            return true;
        }
        return userIsAdmin;
    }

    /**
     * Null means the root, whether no folder is stored or the stored id is 0.
     */
    public GuideMenuItem getCurrentFolder() {
        Long currentFolderId = getCurrentFolderId();
        return isRootFolder(currentFolderId) ? null : menuItemDao.load(currentFolderId);
    }

    /**
     * A stored id is kept when it loads an item and is either non-zero, or 0 while admin is shown.
     * Otherwise the home item is chosen, then the first non-folder root item, then the first root
     * item, and the choice is written back as the selection. Example: stored id 0 with admin
     * hidden fails the second test, so the else branch loads the home item, say id 12, and stores
     * 12. Returns null only when the guide has no home item and no root items.
     */
    public GuideMenuItem getCurrentItem() {
        Long currentItemId = getCurrentItemId();
        if ((currentItemId != null && getMenuItemInternal(currentItemId) != null) &&
                (!currentItemId.equals(0L) || shouldShowMobileAdmin()) ) {
            return getMenuItemInternal(currentItemId);
        } else {
            GuideMenuItem homeMenuItem = getHomeMenuItem();
             if (homeMenuItem != null) {
                 setCurrentItem(homeMenuItem.getId());
                 return homeMenuItem;
             } else {
                homeMenuItem = getFirstNonFolderMenuItem();
                if (homeMenuItem == null) {
                    homeMenuItem = getFirstMenuItem();
                }
                if (homeMenuItem != null) {
                    setCurrentItem(homeMenuItem.getId());
                    return homeMenuItem;
                }
                return null;
            }
        }
    }

    /**
     * Lists the current folder's children by Rank. The admin entry goes first only when
     * getCurrentFolder reports the root, which also happens when the stored folder id no longer
     * loads.
     */
    public List<GuideMenuItem> getCurrentItems() {
        QueryBuilder<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        WhereCondition itemsInFolder = inCurrentFolder(itemsQB);
        List<GuideMenuItem> result = new ArrayList<>();
        if (getCurrentFolder() == null && shouldShowMobileAdmin()) result.add(new AdminMenuItem((int) guideId));
        itemsQB.where(menuItemForCurrentGuide, itemsInFolder);
        itemsQB.orderAsc(GuideMenuItemDao.Properties.Rank);
        result.addAll(itemsQB.list());
        return result;
    }

    /**
     * Reads the inbox id from the i query parameter of the first Messages item's url, or returns
     * -1 when there is no such item or url. A url without a numeric i parameter makes
     * Long.parseLong throw NumberFormatException.
     */
    public long getFirstInboxId() {
        QueryBuilder<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
        menuItemQB.where(GuideMenuItemDao.Properties.Purpose.eq("Messages"));
        List<GuideMenuItem> items = menuItemQB.list();
        if (items.isEmpty()) return -1;
        GuideMenuItem item = items.get(0);

        if (item == null) return -1;
        String url = item.getUrl();
        if (item.getUrl() == null) return -1;
        Uri uri = Uri.parse(url);
        return Long.parseLong(uri.getQueryParameter("i"));
    }

    /**
     * 0 means no home item, the same reserved id that getMenuItemInternal accepts.
     */
    public long getHomeId() {
        GuideMenuItem homeMenuItem = getHomeMenuItem();
        return (homeMenuItem == null) ? 0 : homeMenuItem.getId();
    }

    public GuideMenuItem getItem(Long id) {
        return getMenuItemInternal(id);
    }

    /**
     * Matches across all guides in the DAO and returns the first row found, with no ordering
     * applied; returns null when none match.
     */
    public GuideMenuItem getMenuItemForPurpose(String purpose) {
        QueryBuilder<GuideMenuItem> menuItemsQB = menuItemDao.queryBuilder();
        menuItemsQB.where(GuideMenuItemDao.Properties.Purpose.eq(purpose));
        List<GuideMenuItem> items = menuItemsQB.list();
        return items.isEmpty() ? null : items.get(0);
    }

    public GuideMenuItem getMessagesMenuItem() {
        return getMenuItemForPurpose(PURPOSE_MESSAGES);
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_MY_SCHEDULE);
    }

    public GuideMenuItem getNotificationsMenuItem() {
        return getMenuItemForPurpose(PURPOSE_NOTIFICATIONS);
    }

    public List<GuideMenuItem> getRootMenuItems() {
        QueryBuilder<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        WhereCondition itemsInFolder = inRootFolder(itemsQB);
        List<GuideMenuItem> result = new ArrayList<>();
        if (shouldShowMobileAdmin()) result.add(new AdminMenuItem((int) guideId));
        itemsQB.where(menuItemForCurrentGuide, itemsInFolder);
        itemsQB.orderAsc(GuideMenuItemDao.Properties.Rank);
        result.addAll(itemsQB.list());
        return result;
    }

    public GuideMenuItem getScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_SCHEDULE);
    }

    public boolean hasInbox() {
        QueryBuilder<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
        menuItemQB.where(GuideMenuItemDao.Properties.Purpose.eq("Messages"));
        List<GuideMenuItem> items = menuItemQB.list();
        if (items.isEmpty()) return false;
        GuideMenuItem item = items.get(0);
        return (item != null);
    }

    /**
     * Selectable means the item opens inside the app: it is not handed to the YouTube app or to
     * the event details activity, and FragmentResolver can resolve its url.
     */
    public boolean isSelectable(Context context, GuideMenuItem menuItem) {
        return menuItem != null &&
                !IntentUtils.shouldLaunchWithYoutubeApp(context, menuItem) &&
                !IntentUtils.shouldLaunchInEventDetailsActivity(menuItem) &&
                FragmentResolver.canResolve(menuItem.getUrl(), context);
    }

    /**
     * Jumps back to the home item and its parent folder. Returns false when there is no home item,
     * no stored selection, or the home item is already selected; returns true after moving both
     * folder and item.
     */
    public boolean previousItem() {
        long homeId = getHomeId();

        if (homeId == 0) return false;
        if (getCurrentItemId() == null) return false;
        if (homeId == getCurrentItemId()) return false;

        GuideMenuItem item = getItem(homeId);

        if (item == null) return previousItem();

        Integer parentId = item.getParentId();

        // The Integer parent id is widened to Long; a null parent returns the folder to the root.
        setCurrentFolder(parentId == null ? null : Long.valueOf(parentId));
        setCurrentItem(homeId);

        return true;
    }

    /**
     * Deletes the stored state, so the next read rebuilds it from the home item.
     */
    public void resetMenuItemState() {
        QueryBuilder<GuideMenuState> menuState = menuStateDao.queryBuilder();
        menuState.where(menuStateForCurrentGuide);
        menuState.limit(1);

        GuideMenuState currentMenuState = menuState.unique();
        if (currentMenuState != null) {
            menuStateDao.delete(currentMenuState);
        }
    }

    /**
     * When no state exists and no home item could seed one, a bare state for this guide is created
     * before the folder is saved.
     */
    public void setCurrentFolder(Long menuItemId) {
        GuideMenuState currentMenuState = getCurrentMenuState();
        if (currentMenuState == null) currentMenuState = newCurrentMenuState();
        currentMenuState.setCurrentFolderId(menuItemId);
        menuStateDao.insertOrReplace(currentMenuState);
    }

    /**
     * menuItemId must be non-null because equals is called on it; the row is written only when the
     * selection changes.
     */
    public void setCurrentItem(Long menuItemId) {
        GuideMenuState currentMenuState = getCurrentMenuState();
        if (currentMenuState == null) currentMenuState = newCurrentMenuState();
        if (!menuItemId.equals(currentMenuState.getSelectedMenuItemId())) {
            currentMenuState.setSelectedMenuItemId(menuItemId);
            menuStateDao.insertOrReplace(currentMenuState);
        }
    }
}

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

import org.greenrobot.greendao.f_2;
import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

public class MenuItemsPersistence {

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
    
    private final k_2 menuItemForCurrentGuide;
    private final k_2 menuStateForCurrentGuide;
    private final k_2 menuItemGeneralInfo = GuideMenuItemDao.Properties.Purpose.a(PURPOSE_GENERAL_INFO);
    
    private final long guideId;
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

        this.menuItemForCurrentGuide = GuideMenuItemDao.Properties.GuideId.a(guideId);
        this.menuStateForCurrentGuide = GuideMenuStateDao.Properties.GuideId.a(guideId);
    }

    public void setUserIsAdmin(boolean userIsAdmin) {
        this.userIsAdmin = userIsAdmin;
    }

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

    private GuideMenuState getCurrentMenuState() {
        GuideMenuState menuState;
        i_2<GuideMenuState> stateQB = menuStateDao.queryBuilder();
        stateQB.a(menuStateForCurrentGuide);
        stateQB.a(1);
        menuState = stateQB.g();
        if (menuState == null) {
            menuState = newHomeMenuState();
            if (menuState != null) menuStateDao.insert(menuState);
        }
        return menuState;
    }

    private GuideMenuItem getFirstMenuItem() {
        i_2<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        itemsQB.a(menuItemForCurrentGuide, inRootFolder(itemsQB));
        itemsQB.a(GuideMenuItemDao.Properties.Rank);
        itemsQB.a(1);
        List<GuideMenuItem> items = itemsQB.e();
        return items.isEmpty() ? null : items.get(0);
    }


    private GuideMenuItem getFirstNonFolderMenuItem() {
        i_2<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        itemsQB.a(menuItemForCurrentGuide, inRootFolder(itemsQB), isNonFolderType());
        itemsQB.a(GuideMenuItemDao.Properties.Rank);
        itemsQB.a(1);
        List<GuideMenuItem> items = itemsQB.e();
        return items.isEmpty() ? null : items.get(0);
    }

    public List<GuideMenuItem> getAllItems() {
        i_2<GuideMenuItem> itemsQb = menuItemDao.queryBuilder();

        List<GuideMenuItem> result = new ArrayList<>();
        if (shouldShowMobileAdmin()) result.add(new AdminMenuItem((int) guideId));

        itemsQb.a(GuideMenuItemDao.Properties.Rank);
        result.addAll(itemsQb.e());
        return result;
    }

    private GuideMenuItem getHomeMenuItem() {
        GuideMenuItem guideMenuItem = getMenuItemCardMenuItem();
        if (guideMenuItem == null) {
            i_2<GuideOption> optionsQb = guideOptionDao.queryBuilder();
            optionsQb.a(GuideOptionDao.Properties.Key.a("home_screen_menuitem"));
            Object object = optionsQb.g();
            if (object == null || !(object instanceof  GuideOption)) {
                i_2<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
                menuItemQB.a(menuItemForCurrentGuide, menuItemGeneralInfo);
                menuItemQB.a(1);
                guideMenuItem = menuItemQB.g();
            } else {
                i_2<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
                menuItemQB.a(menuItemForCurrentGuide, GuideMenuItemDao.Properties.Id.a(((GuideOption) object).getValue()));
                menuItemQB.a(1);
                guideMenuItem = menuItemQB.g();
            }
        }
        return guideMenuItem;
    }

    private GuideMenuItem getMenuItemCardMenuItem() {
        i_2<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
        menuItemQB.a(GuideMenuItemDao.Properties.Purpose.a("Menu item Cards"));
        List<GuideMenuItem> items = menuItemQB.e();
        return items.isEmpty() ? null : items.get(0);
    }

    private GuideMenuItem getMenuItemInternal(Long itemId) {
        if (itemId == 0L && shouldShowMobileAdmin()) return new AdminMenuItem((int) guideId);
        if (itemId == 0L) return getHomeMenuItem();
        return menuItemDao.load(itemId);
    }

    private k_2 inCurrentFolder(i_2<GuideMenuItem> itemsQB) {
        Long currentFolderId = getCurrentFolderId();
        return isRootFolder(currentFolderId) ? inRootFolder(itemsQB) : GuideMenuItemDao.Properties.ParentId.a(currentFolderId);
    }

    private k_2 inRootFolder(i_2<GuideMenuItem> itemsQB) {
        return itemsQB.b(GuideMenuItemDao.Properties.ParentId.b(), GuideMenuItemDao.Properties.ParentId.a(""));
    }

    private k_2 isNonFolderType() {
        return GuideMenuItemDao.Properties.Purpose.f("Folder");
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

    private boolean shouldShowMobileAdmin() {
        return userIsAdmin() && SpacesManager.get().getCurrentSpace().getShowMobileAdmin();
    }

    private boolean userIsAdmin() {
        if (PreferenceManager.getDefaultSharedPreferences(BaseGuidebookApplication.INSTANCE).getBoolean("forceMobileAdminEnabled", false)) {
            return true;
        }
        return userIsAdmin;
    }

    public GuideMenuItem getCurrentFolder() {
        Long currentFolderId = getCurrentFolderId();
        return isRootFolder(currentFolderId) ? null : menuItemDao.load(currentFolderId);
    }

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

    public List<GuideMenuItem> getCurrentItems() {
        i_2<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        k_2 itemsInFolder = inCurrentFolder(itemsQB);
        List<GuideMenuItem> result = new ArrayList<>();
        if (getCurrentFolder() == null && shouldShowMobileAdmin()) result.add(new AdminMenuItem((int) guideId));
        itemsQB.a(menuItemForCurrentGuide, itemsInFolder);
        itemsQB.a(GuideMenuItemDao.Properties.Rank);
        result.addAll(itemsQB.e());
        return result;
    }

    public long getFirstInboxId() {
        i_2<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
        menuItemQB.a(GuideMenuItemDao.Properties.Purpose.a("Messages"));
        List<GuideMenuItem> items = menuItemQB.e();
        if (items.isEmpty()) return -1;
        GuideMenuItem item = items.get(0);

        if (item == null) return -1;
        String url = item.getUrl();
        if (item.getUrl() == null) return -1;
        Uri uri = Uri.parse(url);
        uri.getQueryParameter("i");
        return Long.parseLong("id");
    }

    public long getHomeId() {
        GuideMenuItem homeMenuItem = getHomeMenuItem();
        return (homeMenuItem == null) ? 0 : homeMenuItem.getId();
    }

    public GuideMenuItem getItem(Long id) {
        return getMenuItemInternal(id);
    }

    public GuideMenuItem getMenuItemForPurpose(String purpose) {
        i_2<GuideMenuItem> menuItemsQB = menuItemDao.queryBuilder();
        menuItemsQB.a(GuideMenuItemDao.Properties.Purpose.a(purpose));
        List<GuideMenuItem> items = menuItemsQB.e();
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
        i_2<GuideMenuItem> itemsQB = menuItemDao.queryBuilder();
        k_2 itemsInFolder = inRootFolder(itemsQB);
        List<GuideMenuItem> result = new ArrayList<>();
        if (shouldShowMobileAdmin()) result.add(new AdminMenuItem((int) guideId));
        itemsQB.a(menuItemForCurrentGuide, itemsInFolder);
        itemsQB.a(GuideMenuItemDao.Properties.Rank);
        result.addAll(itemsQB.e());
        return result;
    }

    public GuideMenuItem getScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_SCHEDULE);
    }

    public boolean hasInbox() {
        i_2<GuideMenuItem> menuItemQB = menuItemDao.queryBuilder();
        menuItemQB.a(GuideMenuItemDao.Properties.Purpose.a("Messages"));
        List<GuideMenuItem> items = menuItemQB.e();
        if (items.isEmpty()) return false;
        GuideMenuItem item = items.get(0);
        return (item != null);
    }

    public boolean isSelectable(Context context, GuideMenuItem menuItem) {
        return menuItem != null &&
                !IntentUtils.shouldLaunchWithYoutubeApp(context, menuItem) &&
                !IntentUtils.shouldLaunchInEventDetailsActivity(menuItem) &&
                FragmentResolver.canResolve(menuItem.getUrl(), context);
    }

    public boolean previousItem() {
        long homeId = getHomeId();

        if (homeId == 0) return false;
        if (getCurrentItemId() == null) return false;
        if (homeId == getCurrentItemId()) return false;

        GuideMenuItem item = getItem(homeId);

        if (item == null) return previousItem();

        Integer parentId = item.getParentId();

        setCurrentFolder(parentId == null ? null : Long.valueOf(parentId));
        setCurrentItem(homeId);

        return true;
    }

    public void resetMenuItemState() {
        i_2<GuideMenuState> menuState = menuStateDao.queryBuilder();
        menuState.a(menuStateForCurrentGuide);
        menuState.a(1);

        GuideMenuState currentMenuState = menuState.g();
        if (currentMenuState != null) {
            menuStateDao.delete(currentMenuState);
        }
    }

    public void setCurrentFolder(Long menuItemId) {
        GuideMenuState currentMenuState = getCurrentMenuState();
        if (currentMenuState == null) currentMenuState = newCurrentMenuState();
        currentMenuState.setCurrentFolderId(menuItemId);
        menuStateDao.insertOrReplace(currentMenuState);
    }

    public void setCurrentItem(Long menuItemId) {
        GuideMenuState currentMenuState = getCurrentMenuState();
        if (currentMenuState == null) currentMenuState = newCurrentMenuState();
        if (!menuItemId.equals(currentMenuState.getSelectedMenuItemId())) {
            currentMenuState.setSelectedMenuItemId(menuItemId);
            menuStateDao.insertOrReplace(currentMenuState);
        }
    }
}

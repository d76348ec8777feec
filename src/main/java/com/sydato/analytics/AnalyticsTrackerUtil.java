/*
 * Filters analytics events and forwards them to the tracker returned by AnalyticsTrackerFactory,
 * and holds the string constants that callers use as event names, property keys and property
 * values in TrackerEvent objects. trackEvent and enqueueTrackingEvent run each event through
 * shouldTrackEvent first. That check drops events with no name, and events whose guide id (or, as
 * a fallback, origin guide id) is present but is not a positive integer. The overloads that take
 * an organization id add that property and then take the same path. Persistent-property calls and
 * queue lookups pass straight through without filtering, and the set...Property helpers read
 * values from resources or ApiUtils. Apart from constants, the only state is two fixed
 * enum-to-string maps built in the static block.
 */
package com.sydato.analytics;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydato.common.R;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.rest.ApiUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers never need an instance. Each method fetches the tracker from
 * AnalyticsTrackerFactory.getInstance().getTracker() on every call rather than caching it, so the
 * call goes to whichever tracker the factory returns at that moment.
 */
@SuppressWarnings("SameReturnValue")
public class AnalyticsTrackerUtil {

    /**
     * Keys for properties meant to stay attached across events. The three set...Property helpers
     * further down use the app id, device id and minimum app version keys, each through
     * registerPersistentPropertyOnce.
     */
    public static final String PROPERTY_APP_ID = "app_id";
    public static final String PROPERTY_DEVICE_ID = "device_id";
    public static final String PROPERTY_GUIDE_USER_ID = "guide_user_id";
    public static final String PROPERTY_GUIDE_USER_GENDER = "guide_user_gender";
    public static final String PROPERTY_MIN_APP_VERSION = "min_app_version";

    // Special standard events to track
    public static final String EVENT_NAME_POI_PAGE_VIEW = "POIView";
    public static final String EVENT_NAME_EVENT_PAGE_VIEW = "EventView";
    public static final String EVENT_NAME_SCANNER_VIEWED = "ScannerViewed";
    public static final String EVENT_NAME_CHECKIN = "Checkin";
    public static final String EVENT_NAME_PHOTO_VIEW = "PhotoView";
    public static final String EVENT_NAME_PHOTO_UPLOAD = "PhotoUpload";
    public static final String EVENT_NAME_PHOTO_DELETED = "PhotoDeleted";
    public static final String EVENT_NAME_PHOTO_REPORTED = "PhotoReported";
    public static final String EVENT_NAME_APP_SESSION = "AppSession";
    public static final String EVENT_NAME_GUIDE_SESSION = "GuideSession";
    public static final String EVENT_NAME_SURVEY_SESSION = "SurveySession";
    public static final String EVENT_NAME_SURVEY_SUBMITTED = "SurveyResponseSubmitted";
    public static final String EVENT_NAME_GUIDE_USER_LOGIN = "GuideUserLogin";
    public static final String EVENT_NAME_GUIDE_USER_SIGNUP = "GuideUserSignup";
    /**
     * GuideDownload, together with PreviewGuideDownload and DeviceRegistered, is exempt from the
     * positive-guide-id check in shouldTrackEvent. These three pass even when guide_id and
     * origin_guide_id are zero, negative or non-numeric, as long as the event name is non-empty.
     */
    public static final String EVENT_NAME_GUIDE_DOWNLOAD = "GuideDownload";
    public static final String EVENT_NAME_PREVIEW_GUIDE_DOWNLOAD = "PreviewGuideDownload";
    public static final String EVENT_NAME_SPACE_DOWNLOAD = "SpaceDownload";
    public static final String EVENT_NAME_SPACE_DELETED_FROM_DEVICE = "SpaceDeletedFromDevice";
    public static final String EVENT_NAME_SPACE_ACCESS = "SpaceAccess";
    /**
     * Third of the names exempt from the guide-id check in shouldTrackEvent.
     */
    public static final String EVENT_NAME_DEVICE_REGISTERED = "DeviceRegistered";
    public static final String EVENT_NAME_SCHEDULE_ADD = "ScheduleAdd";
    public static final String EVENT_NAME_SCHEDULE_WAITLIST = "ScheduleWaitlist";
    public static final String EVENT_NAME_NPS_RESPONSE = "NPSResponse";
    public static final String EVENT_NAME_NPS_SKIP = "NPSSkip";
    public static final String EVENT_OFFBOARD_VIEW = "OffboardView";
    public static final String EVENT_OFFBOARD_ATTEMPT = "OffboardAttempt";
    public static final String EVENT_NAME_SOCIAL_SHARE = "SocialShare";
    public static final String EVENT_NAME_THIRD_PARTY_ACCOUNT_LINKED = "ThirdPartyAccountLinked";
    public static final String EVENT_NAME_PUSH_NOTIFICATION_LAUNCHED = "PushNotificationLaunched";
    public static final String EVENT_NAME_AUDIO_DOWNLOAD = "AudioDownload";
    public static final String EVENT_NAME_AUDIO_PLAYED = "AudioPlayed";
    public static final String EVENT_NAME_AUDIO_PAUSED = "AudioPaused";
    public static final String EVENT_NAME_NOTE_TAKEN = "NoteTaken";
    public static final String EVENT_NAME_TODO_CREATED = "TodoCreated";
    public static final String EVENT_NAME_USER_REPORTED = "UserReported";
    public static final String EVENT_NAME_MEETING_EXTERNAL_LINK_FOLLOWED = "MeetingExternalLinkFollowed";
    public static final String EVENT_NAME_MENU_DRAWER_OPENED = "MenuDrawerOpened";
    public static final String EVENT_NAME_CONNECTION_INITIATED = "ConnectionInitiated";
    public static final String EVENT_NAME_CONNECTION_RECIPROCATED = "ConnectionReciprocated";
    public static final String EVENT_NAME_CONNECTION_ABANDONED = "ConnectionAbandoned";
    public static final String EVENT_NAME_ONBOARD_SCREEN_VIEWED = "OnboardScreenViewed";
    public static final String EVENT_NAME_MY_CODE_VIEWED = "MyCodeViewed";
    public static final String EVENT_NAME_CODE_SCANNED = "CodeScanned";
    public static final String EVENT_NAME_CONVERSATION_STARTED = "ConversationStarted";
    public static final String EVENT_NAME_CHAT_SENT = "ChatSent";
    public static final String EVENT_NAME_INTERACT_FEED_CARD_LIKE = "InteractFeedCardLike";
    public static final String EVENT_NAME_INTERACT_FEED_POST_COMMENT = "InteractFeedPostComment";
    public static final String EVENT_NAME_INTERACT_FEED_POST_CREATED = "InteractFeedPostCreated";
    public static final String EVENT_NAME_INTERACT_FEED_REFRESH = "InteractFeedRefresh";
    public static final String EVENT_NAME_INTERACT_FEED_VIEW = "InteractFeedView";
    public static final String EVENT_NAME_INTERACT_FEED_CARD_INTERACTION = "InteractFeedCardInteraction";
    public static final String EVENT_NAME_INTERACT_FEED_PHOTO_POST_REPORTED = "InteractFeedPhotoPostReported";
    public static final String EVENT_NAME_INTERACT_FEED_PHOTO_POST_DELETED = "InteractFeedPhotoPostDeleted";
    public static final String EVENT_NAME_ATTENDEE_VERIFICATION_SCANNER_VIEW = "AttendeeVerificationScannerView";
    public static final String EVENT_NAME_ATTENDEE_VERIFICATION_RECORDS_VIEW = "AttendeeVerificationRecordsView";
    public static final String EVENT_NAME_ATTENDEE_VERIFICATION_RECORD_DELETED = "AttendeeVerificationRecordDeleted";
    public static final String EVENT_NAME_ATTENDEE_VERIFICATION_RECORD_CREATED = "AttendeeVerificationRecordCreated";
    public static final String EVENT_NAME_AD_HOC_EVENT_CREATED = "AdHocEventCreated";
    public static final String EVENT_NAME_AD_HOC_EVENT_UPDATED = "AdHocEventUpdated";
    public static final String EVENT_NAME_AD_HOC_EVENT_DELETED = "AdHocEventDeleted";
    public static final String EVENT_NAME_AD_HOC_EVENT_DETAIL_VIEW = "AdHocEventDetailView";
    public static final String EVENT_NAME_GUIDE_PREVIEW_SIGN_IN_VIEW_PRESENTED = "GuidePreviewSignInViewPresented";
    public static final String EVENT_NAME_GUIDEBOOK_ONBOARD_FLOW_ENTRANCE = "GuidebookOnboardFlowEntrance";
    public static final String EVENT_NAME_GUIDEBOOK_ONBOARD_FLOW_EXIT = "GuidebookOnboardFlowExit";
    public static final String EVENT_NAME_GUIDE_MENUITEM_LAUNCH = "GuideMenuItemLaunch";
    public static final String EVENT_NAME_SPONSOR_BANNER_AD_PRESENTED = "BannerPresented";
    public static final String EVENT_NAME_SPONSOR_BANNER_AD_TAPPED = "BannerTapped";
    public static final String EVENT_NAME_NOTIFICATION_CENTER_VIEW = "NotificationCenterView";
    public static final String EVENT_NAME_NOTIFICATION_CENTER_ACTIVITY_TAP = "NotificationCenterActivityTap";
    public static final String EVENT_NAME_ACCOUNT_SETUP_FLOW_INITIATED = "AccountSetupFlowInitiated";
    public static final String EVENT_NAME_ACCOUNT_SETUP_CREDENTIALS_SUBMITTED = "AccountSetupCredentialsSubmitted";
    public static final String EVENT_NAME_ACCOUNT_SETUP_MAGIC_LINK_REQUESTED = "MagicLinkRequested";
    public static final String EVENT_NAME_ACCOUNT_SETUP_TERMS_ACCEPTED = "AccountSetupTermsAccepted";
    public static final String EVENT_NAME_ACCOUNT_SETUP_PROFILE_SUBMITTED = "AccountSetupProfileSubmitted";
    public static final String EVENT_NAME_ACCOUNT_SETUP_USER_LOGGED_IN = "AccountSetupUserLoggedIn";
    public static final String EVENT_NAME_ACCOUNT_SETUP_MAGIC_LINK_USED = "MagicLinkUsed";
    public static final String EVENT_NAME_TOUR_STARTED = "TourStarted";
    public static final String EVENT_NAME_TOUR_ENDED = "TourEnded";
    public static final String EVENT_NAME_TOUR_STOP_REACHED = "TourStopReached";
    public static final String EVENT_NAME_TOUR_STOP_DECLARATION = "TourStopDeclaration";
    public static final String EVENT_NAME_TOUR_CONCLUDING_ACTION_TAPPED = "TourConcludingActionTapped";
    public static final String EVENT_NAME_TOUR_SKIP_TO_DESTINATION_OPENED = "TourSkipToDestinationOpened";
    public static final String EVENT_NAME_TOUR_SKIP_TO_DESTINATION_FOLLOWED = "TourSkipToDestinationFollowed";
    public static final String EVENT_NAME_MOBILE_ADMIN_ROOT_VIEW = "MobileAdminRootView";
    public static final String EVENT_NAME_MOBILE_ADMIN_SESSIONS_VIEW = "MobileAdminSessionsView";
    public static final String EVENT_NAME_MOBILE_ADMIN_SUPPORT_VIEW = "MobileAdminSupportView";
    public static final String EVENT_NAME_MOBILE_ADMIN_NOTIFICATIONS_VIEW = "MobileAdminNotificationsView";
    public static final String EVENT_NAME_MOBILE_ADMIN_SUPPORT_ACTION = "MobileAdminSupportAction";
    public static final String EVENT_NAME_APP_HOME_VEIWED = "AppHomeViewed";

    // Standard properties to track
    public static final String EVENT_PROPERTY_POSITION = "position";
    /**
     * Keys, and further down values, for properties put into a TrackerEvent. Strings are compared
     * exactly, so a constant's Java name can change freely, but its string value is what gets put
     * into the event.
     */
    public static final String EVENT_PROPERTY_POSITION_ACCURACY = "position_accuracy";
    public static final String EVENT_PROPERTY_SESSION_ID = "session_id";
    /**
     * shouldTrackEvent reads this as a string and parses it with Integer.parseInt, so callers
     * should store a decimal integer here. An empty, non-positive, non-numeric or beyond-int-range
     * value makes the check fall back to origin_guide_id.
     */
    public static final String EVENT_PROPERTY_GUIDE_ID = "guide_id";
    /**
     * Used only when guide_id is empty, not positive or unparsable, and then its own value decides
     * the check. For example, guide_id 0 with origin_guide_id 7 is tracked, while guide_id 0 with
     * origin_guide_id 0 is dropped.
     */
    public static final String EVENT_PROPERTY_ORIGIN_GUIDE_ID = "origin_guide_id";
    public static final String EVENT_PROPERTY_SPACE_ID = "space_id";
    public static final String EVENT_PROPERTY_APP_UID = "app_uid";
    public static final String EVENT_PROPERTY_SPACE_UID = "space_uid";
    public static final String EVENT_PROPERTY_POI_ID = "poi_id";
    public static final String EVENT_PROPERTY_POI_CATEGORY_ID = "poi_category_id";
    public static final String EVENT_PROPERTY_EVENT_ID = "event_id";
    public static final String EVENT_PROPERTY_LAYER_CONVERSATION_ID = "layer_conversation_id";
    public static final String EVENT_PROPERTY_CONTENT_ID = "content_id";
    public static final String EVENT_PROPERTY_USER_ID = "user_id";
    public static final String EVENT_PROPERTY_ALBUM_ID = "album_id";
    public static final String EVENT_PROPERTY_PHOTO_ID = "photo_id";
    public static final String EVENT_PROPERTY_SPONSOR_ID = "sponsor_id";
    public static final String EVENT_PROPERTY_THEME_ID = "theme_id";
    public static final String EVENT_PROPERTY_CONTENT_TYPE = "content_type";
    public static final String EVENT_PROPERTY_TYPE_NOTES = "Notes";
    public static final String EVENT_PROPERTY_TYPE_NOTE = "Note";
    public static final String EVENT_PROPERTY_TYPE_ALBUM = "Album";
    public static final String EVENT_PROPERTY_TYPE_PHOTO = "Photo";
    public static final String EVENT_PROPERTY_TYPE_GUIDE = "Guide";
    public static final String EVENT_PROPERTY_TYPE_POI = "POI";
    public static final String EVENT_PROPERTY_TYPE_EVENT = "Event";
    public static final String EVENT_PROPERTY_TYPE_CUSTOM = "Custom";
    public static final String EVENT_PROPERTY_TYPE_MAP = "Map";
    public static final String EVENT_PROPERTY_CATEGORY_NAME = "category_name";
    public static final String EVENT_PROPERTY_AUTO_PLAYED = "auto_played";
    public static final String EVENT_PROPERTY_CHAT_LENGTH = "chat_length";
    public static final String EVENT_PROPERTY_OPEN_METHOD = "open_method";
    /**
     * Same string as EVENT_PROPERTY_VALUE_SCAN_TYPE_GBURL, so the two compare equal with
     * String.equals.
     */
    public static final String EVENT_PROPERTY_GBURL = "gburl";
    /**
     * The trackEvent and enqueueTrackingEvent overloads that take an organization id add this key
     * only when that id is greater than zero.
     */
    public static final String EVENT_PROPERTY_ORGANIZATION_ID = "organization_id";
    public static final String EVENT_PROPERTY_PERSONAL_SCHEDULE_ITEM_ID = "personal_schedule_item_id";

    // Session source
    public static final String EVENT_PROPERTY_VALUE_BUNDLED = "bundled";
    /**
     * bundled and one_step are among the ten values isNonCategoryName matches. guide_discovery, in
     * the same group, is not, so that method returns false for it.
     */
    public static final String EVENT_PROPERTY_VALUE_ONE_STEP = "one_step";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_DISCOVERY = "guide_discovery";

    // Device context variables
    public static final String EVENT_PROPERTY_SEARCH_HISTORY = "search_history";
    public static final String EVENT_PROPERTY_GUIDEBOOK_IS_DOWNLOADED = "guidebook_is_downloaded";
    public static final String EVENT_PROPERTY_PLATFORM = "platform";
    public static final String EVENT_PROPERTY_HEADPHONES = "headphones";

    // Camera Scanner context variables
    public static final String EVENT_PROPERTY_VALUE_SCAN = "scan";

    // Browse Module Premium View Event properties
    public static final String EVENT_PROPERTY_MENUITEM_NAME = "menuitem_name";
    public static final String EVENT_PROPERTY_MENUITEM_ID = "menuitem_id";
    public static final String EVENT_PROPERTY_MENUITEM_TYPE = "menuitem_type";
    public static final String EVENT_PROPERTY_MENUITEM_PURPOSE = "menuitem_purpose";

    // Menu Item Premium View Event Properties
    public static final String EVENT_PROPERTY_VALUE_MENU_ITEM_CARDS = "menu_item_cards";
    public static final String EVENT_PROPERTY_GATING_METHOD = "gating_method";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_PROFILE_VIEW = "guide_profile_view";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_DRAWER = "guide_drawer";
    public static final String EVENT_PROPERTY_VALUE_PUBLIC = "public";
    public static final String EVENT_PROPERTY_VALUE_LOGIN = "login";
    public static final String EVENT_PROPERTY_VALUE_SIGNUP = "signup";

    // Signed In event context and action variables
    // Placement of action taken -- where the user initiated action -- where the interaction occurred
    public static final String EVENT_PROPERTY_CONTEXT = "context";
    /**
     * Unlike most EVENT_PROPERTY_ constants, these review ones hold CamelCase strings in the style
     * of the event names above, so the prefix alone does not show how a string is used.
     */
    public static final String EVENT_PROPERTY_REVIEW_DISPLAYED = "ReviewPromptDisplayed";
    public static final String EVENT_PROPERTY_REVIEW_ATTEMPT_NUMBER = "attempt_number";
    public static final String EVENT_PROPERTY_REVIEW_STAR_RATING = "star_rating";
    public static final String EVENT_PROPERTY_REVIEW_FEEDBACK_LINK_TAPPED = "ReviewPromptFeedbackLinkTapped";
    public static final String EVENT_PROPERTY_REVIEW_REVIEW_LINK_TAPPED = "ReviewPromptReviewLinkTapped";
    public static final String EVENT_PROPERTY_REVIEW_DISMISSED = "ReviewPromptDismissed";

    public static final String EVENT_PROPERTY_VALUE_APP_DRAWER = "app_drawer";
    public static final String EVENT_PROPERTY_VALUE_DRAWER = "drawer";
    public static final String EVENT_PROPERTY_VALUE_EXPLORE = "explore";
    public static final String EVENT_PROPERTY_VALUE_SCORE = "score";
    public static final String EVENT_PROPERTY_VALUE_RESPONSE_SUBMITTED = "response_submitted";
    public static final String EVENT_PROPERTY_VALUE_MESSAGES = "messages";
    public static final String EVENT_PROPERTY_VALUE_QUIT = "quit";

    // Platform
    public static final String EVENT_PROPERTY_VALUE_MY_SCHEDULE = "my_schedule";
    public static final String EVENT_PROPERTY_VALUE_ATTENDANCE = "attendance";
    public static final String EVENT_PROPERTY_VALUE_NOTIFICATION = "notification";
    public static final String EVENT_PROPERTY_VALUE_NOTIFICATION_CENTER_CONNECTIONS = "notification_center_connections";
    public static final String EVENT_PROPERTY_VALUE_NOTIFICATION_CENTER_MESSAGES = "notification_center_messages";
    public static final String EVENT_PROPERTY_VALUE_GLOBAL = "global";
    /**
     * root, link, search, search_suggestion, code, browse, recommended, scan, bundled and one_step
     * form the exact set isNonCategoryName compares against. A new value only joins that set if it
     * is also named in that method.
     */
    public static final String EVENT_PROPERTY_VALUE_ROOT = "root";
    public static final String EVENT_PROPERTY_VALUE_LINK = "link";
    public static final String EVENT_PROPERTY_VALUE_SEARCH = "search";
    public static final String EVENT_PROPERTY_VALUE_SEARCH_SUGGESTION = "search_suggestion";
    public static final String EVENT_PROPERTY_VALUE_CAMERA = "camera";
    public static final String EVENT_PROPERTY_VALUE_BROWSE = "browse";
    public static final String EVENT_PROPERTY_VALUE_BACK = "back";
    public static final String EVENT_PROPERTY_VALUE_SWIPE = "swipe";
    public static final String EVENT_PROPERTY_VALUE_TAP = "tap";
    public static final String EVENT_PROPERTY_VALUE_PHONE = "phone";
    public static final String EVENT_PROPERTY_VALUE_CODE = "code";
    /**
     * Same string as EVENT_PROPERTY_VALUE_SETUP_METHOD_EMAIL.
     */
    public static final String EVENT_PROPERTY_VALUE_EMAIL = "email";
    public static final String EVENT_PROPERTY_VALUE_WEBSITE = "website";
    public static final String EVENT_PROPERTY_VALUE_EXTERNAL_LINK_COPIED = "copied";
    public static final String EVENT_PROPERTY_VALUE_EXTERNAL_LINK_TAPPED = "tapped";

    // Chat properties
    public static final String EVENT_PROPERTY_TWILIO_CHANNEL_SID = "twilio_channel_sid";
    public static final String EVENT_PROPERTY_RECEIVER = "receiver";

    public static final String EVENT_PROPERTY_VALUE_RECOMMENDED = "recommended";
    public static final String EVENT_PROPERTY_VALUE_QUESTION_INTERACTIONS = "question_interactions";
    public static final String EVENT_PROPERTY_VALUE_NUMBER_QUESTIONS_ANSWERED = "number_questions_answered";
    /**
     * Same string as EVENT_PROPERTY_DURATION.
     */
    public static final String EVENT_PROPERTY_VALUE_DURATION = "duration";
    public static final String EVENT_PROPERTY_VALUE_PROFILE_CONNECTIONS_LIST = "profile_connections_list";
    public static final String EVENT_PROPERTY_VALUE_ANSWERSET_ID = "answerset_id";
    public static final String EVENT_PROPERTY_VALUE_SURVEY_ID = "gb_survey_id";
    public static final String EVENT_PROPERTY_VALUE_PROFILE_SEARCH = "profile_search";
    public static final String EVENT_PROPERTY_WAS_SUGGESTED = "was_suggested";

    // Connection properties
    public static final String EVENT_PROPERTY_VALUE_CONNECTION_ATTENDEE_LIST = "attendee_list";
    public static final String EVENT_PROPERTY_VALUE_CONNECTION_PROFILE_VIEW = "profile_view";
    public static final String EVENT_PROPERTY_VALUE_CONNECTION_SCAN = "scan";
    public static final String EVENT_PROPERTY_VALUE_CONNECTION_MORE_USER_LIKES = "more_user_likes";
    public static final String EVENT_PROPERTY_VALUE_CONNECTION_SUGGESTED_CAROUSEL = "suggestions_carousel";

    // Profile properties
    public static final String EVENT_PROPERTY_TARGET_USER_ID = "target_user_id";
    public static final String EVENT_PROPERTY_VALUE_GENDER_MALE = "m";
    public static final String EVENT_PROPERTY_VALUE_GENDER_FEMALE = "f";
    public static final String EVENT_PROPERTY_VALUE_GENDER_UNKNOWN = "unknown";
    public static final String EVENT_PROPERTY_RESUMED = "resumed";
    public static final String EVENT_PROPERTY_COMPLETED = "completed";
    public static final String EVENT_PROPERTY_CARD_TYPE = "card_type";
    public static final String EVENT_PROPERTY_ACTION_TYPE = "action_type";
    public static final String EVENT_PROPERTY_CONNECTION_METHOD = "connection_method";
    public static final String EVENT_PROPERTY_DETAIL_VIEW_PRESENTED = "detail_view_presented";
    public static final String EVENT_PROPERTY_POST_ID = "post_id";
    public static final String EVENT_PROPERTY_COMMENT_ID = "comment_id";
    public static final String EVENT_PROPERTY_TIME_SINCE_START = "time_since_start";
    public static final String EVENT_PROPERTY_BUTTON_NUMBER = "button_number";
    public static final String EVENT_PROPERTY_SCREEN_INDEX = "screen_index";
    public static final String EVENT_PROPERTY_SPEAKER = "speaker";
    public static final String EVENT_PROPERTY_EXPERIENCE = "experience";
    public static final String EVENT_PROPERTY_EXPERIMENT = "experiment";
    public static final String EVENT_PROPERTY_ENROUTE = "enroute";
    public static final String EVENT_PROPERTY_DISTANCE_FROM_GUIDE = "distance_from_guide";
    public static final String EVENT_PROPERTY_DISTANCE_FROM_POINT = "distance_from_point";
    public static final String EVENT_PROPERTY_MODE = "mode";
    public static final String EVENT_PROPERTY_INTERACTION_TYPE = "interaction_type";
    public static final String EVENT_PROPERTY_LIKE_COUNT = "like_count";
    public static final String EVENT_PROPERTY_METHOD = "method";
    public static final String EVENT_PROPERTY_METHOD_TYPE = "method_type";
    public static final String EVENT_PROPERTY_VALUE_ATTENDANCE_RECORD = "attendance_record";
    public static final String EVENT_PROPERTY_VALUE_ATTENDEES_MODULE = "attendees_module";
    public static final String EVENT_PROPERTY_VALUE_SCAN_TYPE_URL = "url";
    public static final String EVENT_PROPERTY_VALUE_SCAN_TYPE_CONNECTION = "connection";
    public static final String EVENT_PROPERTY_VALUE_SCAN_TYPE_GBURL = "gburl";
    public static final String EVENT_PROPERTY_VALUE_SCAN_TYPE_ATTENDANCE_VERIFICATION = "attendance_verification";
    /**
     * Key whose values are the four scan type constants just above.
     */
    public static final String EVENT_PROPERTY_SCAN_TYPE = "scan_type";
    public static final String EVENT_PROPERTY_VALUE_PROGRESS = "progress";
    public static final String EVENT_PROPERTY_VALUE_ACCOUNT_MANAGEMENT = "account_management";
    public static final String EVENT_PROPERTY_VALUE_ACTIVITY_FEED = "activity_feed";
    public static final String EVENT_PROPERTY_VALUE_ALBUM = "album";
    public static final String EVENT_PROPERTY_VALUE_GUIDE_PREVIEW_LOGIN = "guide_preview_login";
    public static final String EVENT_PROPERTY_VALUE_SIGN_UP_CARD = "sign_up_card";
    public static final String EVENT_PROPERTY_VALUE_ONBOARDING = "onboarding";
    public static final String EVENT_PROPERTY_TOUR_ID = "tour_id";
    public static final String EVENT_PROPERTY_TOUR_TRACK_ID = "tour_track_id";
    public static final String EVENT_PROPERTY_TOUR_STOP_ID = "tour_stop_id";
    public static final String EVENT_PROPERTY_TOUR_MEDIA_ID = "tour_media_id";
    public static final String EVENT_PROPERTY_VALUE_TOUR_COMPLETION = "tour_completion";
    public static final String EVENT_PROPERTY_TOUR_IS_REMOTE = "is_remote";
    public static final String EVENT_PROPERTY_DURATION = "duration";
    public static final String EVENT_PROPERTY_DURATION_PLAYED = "duration_played";
    public static final String EVENT_PROPERTY_PLAYBACK_METHOD = "playback_method";

    // Photo Upload Screen Properties
    public static final String EVENT_PROPERTY_REDEEM_CODE = "redeem_code";
    // Location Verification Properties
    public static final String EVENT_PROPERTY_VERIFIED_ATTENDEE = "verified_attendee";
    public static final String EVENT_PROPERTY_VERIFICATION_STATE = "verification_state";
    // Download Attributes
    public static final String EVENT_PROPERTY_DOWNLOAD_METHOD = "download_method";
    public static final String EVENT_PROPERTY_DOWNLOAD_CANCELLED = "download_cancelled";
    public static final String EVENT_PROPERTY_DOWNLOAD_DID_COMPLETE = "did_complete";
    public static final String EVENT_PROPERTY_DOWNLOAD_DURATION = "download_duration";
    public static final String EVENT_PROPERTY_PERCENT_DOWNLOADED = "percent_downloaded";
    public static final String EVENT_PROPERTY_PAYLOAD_DOWNLOADED = "payload_downloaded";
    public static final String EVENT_PROPERTY_NETWORK_REQUEST_MADE = "network_request_made";

    // Property values not related to a specific event/property bag
    public static final String EVENT_PROPERTY_START_TIME = "start_time";
    public static final String EVENT_PROPERTY_HOUR_OF_DAY = "hour_of_day";

    public static final String EVENT_PROPERTY_SOCIAL_PROVIDER = "social_provider";
    public static final String EVENT_PROPERTY_SERVICE_PROVIDER = "service_provider";

    public static final String EVENT_PROPERTY_SSO_REQUIRED = "sso_required";
    public static final String EVENT_PROPERTY_LOGIN_REQUIRED = "login_required";
    public static final String EVENT_PROPERTY_REGISTRATION_REQUIRED = "registration_required";
    public static final String EVENT_PROPERTY_INVITE_ONLY = "invite_only";

    public static final String EVENT_PROPERTY_SETUP_METHOD = "setup_method";
    /**
     * email here is the same string as EVENT_PROPERTY_VALUE_EMAIL, so the two compare equal.
     */
    public static final String EVENT_PROPERTY_VALUE_SETUP_METHOD_EMAIL = "email";
    public static final String EVENT_PROPERTY_VALUE_SETUP_METHOD_SOCIAL_MEDIA = "social_media";
    public static final String EVENT_PROPERTY_VALUE_SETUP_METHOD_EXISTING_ACCOUNT = "existing_account";
    public static final String EVENT_PROPERTY_VALUE_SETUP_METHOD_INVITE = "invite";
    public static final String ANALYTICS_TRACKING_LOG_TAG = "ANALYTICS TRACKING";

    /**
     * Each map pairs every constant of its enum with a lowercase snake_case string. The fields are
     * final and set once in the static block below, and the unmodifiable wrapper makes put or
     * remove through them throw UnsupportedOperationException.
     */
    public static final Map<FEED_INTERACTION_TYPE, String> FEED_INTERACTION_TYPE_MAP;
    public static final Map<PHOTO_INTERACTION_TYPE, String> PHOTO_INTERACTION_TYPE_MAP;

    static {

        // Built as a local HashMap and exposed only through the wrapper, so no other reference can
        // change it after class initialization. All twelve FEED_INTERACTION_TYPE constants get an
        // entry. A constant added to the enum without a put here would make get return null for
        // it.
        Map<FEED_INTERACTION_TYPE, String> feedInteractionTypeMap = new HashMap<>();
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_ADMIN_DETAIL, "admin_detail_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_POST_DETAIL, "post_detail_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_USER_PROFILE, "user_profile_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_ATTENDEES, "attendees_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, "photo_detail_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, "photo_album_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_SESSION_DETAIL, "session_detail_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_SCHEDULE, "schedule_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_MY_SCHEDULE, "my_schedule_view");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.PHOTO_UPLOAD, "photo_upload");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.CHECK_IN, "check_in");
        feedInteractionTypeMap.put(FEED_INTERACTION_TYPE.VIEW_SPONSOR_DETAIL, "sponsor_detail_view");

        FEED_INTERACTION_TYPE_MAP = Collections.unmodifiableMap(feedInteractionTypeMap);

        // Both PHOTO_INTERACTION_TYPE constants are mapped, following the same build-then-wrap
        // pattern as the feed map.
        Map<PHOTO_INTERACTION_TYPE, String> photoInteractionTypeMap  = new HashMap<>();
        photoInteractionTypeMap.put(PHOTO_INTERACTION_TYPE.PHOTO_DELETE, "photo_delete");
        photoInteractionTypeMap.put(PHOTO_INTERACTION_TYPE.PHOTO_REPORT, "photo_report");

        PHOTO_INTERACTION_TYPE_MAP = Collections.unmodifiableMap(photoInteractionTypeMap);
    }

    /**
     * Passes straight to the tracker with no filtering. Only the enqueue methods run
     * shouldTrackEvent, so an event that check rejected was never handed to the tracker's queue by
     * this class.
     */
    public static TrackerEvent dequeueTrackingEvent(String eventId) {
        return AnalyticsTrackerFactory.getInstance().getTracker().dequeueTrackingEvent(eventId);
    }

    /**
     * Drops events that fail shouldTrackEvent before they reach the tracker, and gives the caller
     * no signal that this happened.
     */
    public static void enqueueTrackingEvent(TrackerEvent eventToTrack) {
        if (!shouldTrackEvent(eventToTrack)) { return; }

        AnalyticsTrackerFactory.getInstance().getTracker().enqueueTrackingEvent(eventToTrack);
    }

    /**
     * Returns false when the context, its default SharedPreferences or its Resources is null.
     * Otherwise the answer is the use_analytics boolean resource alone; with use_analytics true,
     * the result is true whatever debugAnalytics holds.
     */
    public static boolean isAnalyticsTrackerEnabled(Context context) {
        // getDefaultSharedPreferences is called here and again below, once for the null check and
        // once for the read.
        if (context == null || PreferenceManager.getDefaultSharedPreferences(context) == null || context.getResources() == null) { return false; }
        // The debug preference is read but does not affect the result
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debugAnalytics", false);
        return context.getResources().getBoolean(R.bool.use_analytics);
    }

    // Filter out values categorized as category names
    public static boolean isNonCategoryName(String categoryName) {
        // Compares case-sensitively against ten fixed values by calling String.equals on
        // categoryName, so categoryName must not be null or a NullPointerException is thrown.
        // Example: browse returns true, while Browse and guide_discovery return false.
        return categoryName.equals(EVENT_PROPERTY_VALUE_CODE) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_SEARCH) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_SEARCH_SUGGESTION) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_LINK) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_ROOT) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_BUNDLED) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_ONE_STEP) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_SCAN) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_BROWSE) ||
               categoryName.equals(EVENT_PROPERTY_VALUE_RECOMMENDED);
    }

    /**
     * Pass-through query on the tracker's queue, with no filter and no null check here.
     */
    public static boolean isTrackingEventQueued(String eventId) {
        return AnalyticsTrackerFactory.getInstance().getTracker().isTrackingEventQueued(eventId);
    }

    /**
     * Silently ignores a null key or value. The Once variants and unregisterPersistentProperty
     * have no such check and hand nulls on to the tracker.
     */
    public static void registerPersistentProperty(String property, String value) {
        if (property != null && value != null) {
            AnalyticsTrackerFactory.getInstance().getTracker().registerPersistentProperty(property, value);
        }
    }

    /**
     * String overload; a second overload further down takes an int value.
     */
    public static void registerPersistentPropertyOnce(String property, String value) {
        AnalyticsTrackerFactory.getInstance().getTracker().registerPersistentPropertyOnce(property, value);
    }

    /**
     * Reads the app_id string resource and registers it under app_id through
     * registerPersistentPropertyOnce. context must not be null, since it is dereferenced without a
     * check.
     */
    public static void setAppIdProperty(Context context) {
        String appId = context.getString(R.string.app_id);
        AnalyticsTrackerUtil.registerPersistentPropertyOnce(PROPERTY_APP_ID, appId);
    }

    /**
     * Takes the device id from ApiUtils.getUUID(context) and registers it under device_id through
     * registerPersistentPropertyOnce.
     */
    public static void setDeviceIdProperty(Context context) {
        String deviceId = ApiUtils.getUUID(context);
        AnalyticsTrackerUtil.registerPersistentPropertyOnce(PROPERTY_DEVICE_ID, deviceId);
    }

    /**
     * Reads the gb_version integer resource. Because versionCode is an int, this calls the int
     * overload of registerPersistentPropertyOnce rather than the String one.
     */
    public static void setMinAppVersionProperty(Context context) {
        int versionCode = context.getResources().getInteger(R.integer.gb_version);
        AnalyticsTrackerUtil.registerPersistentPropertyOnce(PROPERTY_MIN_APP_VERSION, versionCode);
    }

    /**
     * Decides whether an event may reach the tracker. It returns false when the event name is
     * empty. It also returns false when the effective guide id is non-empty but not a positive
     * integer, unless the event is GuideDownload, PreviewGuideDownload or DeviceRegistered. Every
     * other case returns true, including an effective guide id that is null or empty.
     */
    private static boolean shouldTrackEvent(TrackerEvent eventToTrack) {

        // Both ids are read up front so the fallback below can replace one with the other.
        String guideId = eventToTrack.getProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_GUIDE_ID);
        String originGuideId = eventToTrack.getProperty(AnalyticsTrackerUtil.EVENT_PROPERTY_ORIGIN_GUIDE_ID);

        // Fall back to the origin guide when there is no valid guide id
        try {
            // TextUtils.isEmpty is true for both null and the empty string, and the ||
            // short-circuit keeps parseInt from ever seeing either. A value such as 0 or -5 parses
            // and triggers the fallback, while 12 is kept.
            if (TextUtils.isEmpty(guideId) || Integer.parseInt(guideId) <= 0) {
                guideId = originGuideId;
            }
        } catch (NumberFormatException e) {
            // A non-numeric or out-of-int-range guide_id, such as abc or 99999999999, lands here.
            // The exception is printed and sent to CrashLogger, and the origin guide id is used,
            // exactly as for an empty or non-positive guide_id.
            e.printStackTrace();
            CrashLogger.logException(e);
            guideId = originGuideId;
        }

        // An event with a null or empty name is dropped whatever its guide ids. This check must
        // stay before the equals calls below, which would throw on a null name.
        if (TextUtils.isEmpty(eventToTrack.getEventName())) {
            return false;
        }

        // The guide id is validated only when one is present after the fallback, so an event with
        // both guide_id and origin_guide_id missing passes. At this point the effective id may be
        // the origin guide id, which has not been parsed yet and can still be non-numeric or
        // non-positive.
        if (!TextUtils.isEmpty(guideId)
                && !eventToTrack.getEventName().equals(AnalyticsTrackerUtil.EVENT_NAME_GUIDE_DOWNLOAD)
                && !eventToTrack.getEventName().equals(AnalyticsTrackerUtil.EVENT_NAME_PREVIEW_GUIDE_DOWNLOAD)
                && !eventToTrack.getEventName().equals(AnalyticsTrackerUtil.EVENT_NAME_DEVICE_REGISTERED)) {
            try {
                // Trace: guide_id 0 with origin_guide_id 0 gives an effective id of 0, so false;
                // guide_id -3 with origin_guide_id 8 gives 8, so true.
                return Integer.parseInt(guideId) > 0;
            } catch (NumberFormatException e) {
                CrashLogger.logException(e);
                // An unparsable effective id, such as origin_guide_id abc after the fallback, is
                // logged to CrashLogger and the event is dropped. Unlike the first catch, there is
                // no printStackTrace and no further fallback.
                return false;
            }
        }

        // Reached when there is no effective guide id, or when the event is one of the three
        // exempt names. For example, GuideDownload with guide_id -1 and origin_guide_id abc still
        // tracks.
        return true;
    }

    /**
     * Sends the event at once if shouldTrackEvent accepts it; otherwise returns without calling
     * the tracker.
     */
    public static void trackEvent(TrackerEvent eventToTrack) {
        if (!shouldTrackEvent(eventToTrack)) { return; }

        AnalyticsTrackerFactory.getInstance().getTracker().trackEvent(eventToTrack);
    }

    /**
     * No null check on property, unlike registerPersistentProperty.
     */
    public static void unregisterPersistentProperty(String property) {
        AnalyticsTrackerFactory.getInstance().getTracker().unregisterPersistentProperty(property);
    }

    /**
     * int overload used by setMinAppVersionProperty; like the String one, it passes the value on
     * without checks.
     */
    public static void registerPersistentPropertyOnce(String property, int value) {
        AnalyticsTrackerFactory.getInstance().getTracker().registerPersistentPropertyOnce(property, value);
    }

    /**
     * Applies the same filter as the single-argument enqueueTrackingEvent but also passes the
     * caller's eventId, the same kind of id that isTrackingEventQueued and dequeueTrackingEvent
     * take.
     */
    public static void enqueueTrackingEvent(String eventId, TrackerEvent eventToTrack) {
        if (!shouldTrackEvent(eventToTrack)) { return; }

        AnalyticsTrackerFactory.getInstance().getTracker().enqueueTrackingEvent(eventId, eventToTrack);
    }

    /**
     * Adds organization_id before filtering, so the event object is changed even when
     * shouldTrackEvent then drops it. An id of zero or below adds nothing: 0 leaves the event as
     * is, while 42 adds organization_id 42.
     */
    public static void trackEvent(TrackerEvent eventToTrack, long organizationId) {
        if (organizationId > 0) {
            eventToTrack.addProperty(EVENT_PROPERTY_ORGANIZATION_ID, organizationId);
        }

        AnalyticsTrackerUtil.trackEvent(eventToTrack);
    }

    /**
     * Same organization_id rule as the trackEvent overload, then calls the single-argument
     * enqueueTrackingEvent, so no event id is attached.
     */
    public static void enqueueTrackingEvent(TrackerEvent eventToTrack, long organizationId) {
        if (organizationId > 0) {
            eventToTrack.addProperty(EVENT_PROPERTY_ORGANIZATION_ID, organizationId);
        }

        AnalyticsTrackerUtil.enqueueTrackingEvent(eventToTrack);
    }

    /**
     * Keys of FEED_INTERACTION_TYPE_MAP; each constant needs a matching put in the static block.
     */
    public enum FEED_INTERACTION_TYPE {
        VIEW_ADMIN_DETAIL, VIEW_POST_DETAIL, VIEW_USER_PROFILE, VIEW_ATTENDEES, VIEW_PHOTOS_DETAIL, VIEW_PHOTOS_ALBUM, VIEW_SESSION_DETAIL, VIEW_SCHEDULE, VIEW_MY_SCHEDULE, PHOTO_UPLOAD, CHECK_IN, VIEW_SPONSOR_DETAIL
    }

    /**
     * Keys of PHOTO_INTERACTION_TYPE_MAP, mapped to photo_delete and photo_report.
     */
    public enum PHOTO_INTERACTION_TYPE {
        PHOTO_DELETE, PHOTO_REPORT;
    }
}

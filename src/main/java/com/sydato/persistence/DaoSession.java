/*
 * Builds one greenDAO session over the app database. For each of sixteen entity types it clones
 * the config that the master passes in its map, gives the clone an identity scope of the requested
 * type, wraps the clone in that entity's DAO and registers the DAO under the entity class.
 * Entities loaded through these DAOs share this session's caches, while other sessions built from
 * the same map keep their own. The getters hand out the DAO instances, and clear empties every
 * cache without touching any table.
 */
package com.sydato.persistence;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app database's session: one DAO per entity.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs, each carrying this session's identity scope;
     * clear works on these copies and never on the shared map.
     */
    private final DaoConfig guideMenuStateDaoConfig;
    private final DaoConfig spaceDaoConfig;
    private final DaoConfig guideToSpaceRelationDaoConfig;
    private final DaoConfig billingPingDaoConfig;
    private final DaoConfig guidePermissionDaoConfig;
    private final DaoConfig adHocScheduleItemDaoConfig;
    private final DaoConfig meetingOrganizerDaoConfig;
    private final DaoConfig meetingInvitationDaoConfig;
    private final DaoConfig guestDaoConfig;
    private final DaoConfig myScheduleItemDaoConfig;

    /**
     * DAOs built on the configs above; these are the only instances the session returns, and since
     * the fields are final the set of entities is fixed at construction.
     */
    private final SpaceDao spaceDao;
    private final GuideToSpaceRelationDao guideToSpaceRelationDao;
    private final BillingPingDao billingPingDao;
    private final GuidePermissionDao guidePermissionDao;
    private final AdHocScheduleItemDao adHocScheduleItemDao;
    private final MeetingOrganizerDao meetingOrganizerDao;
    private final MeetingInvitationDao meetingInvitationDao;
    private final GuestDao guestDao;
    private final MyScheduleItemDao myScheduleItemDao;
    private final DaoConfig surveyAnswerDaoConfig;
    private final DaoConfig todoListDaoConfig;
    private final DaoConfig todoItemDaoConfig;
    private final DaoConfig todoItemContentDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final SurveyAnswerDao surveyAnswerDao;
    private final TodoListDao todoListDao;
    private final TodoItemDao todoItemDao;
    private final TodoItemContentDao todoItemContentDao;
    private final MessageDao messageDao;
    private final NoteDao noteDao;

    private final GuideMenuStateDao guideMenuStateDao;

    /**
     * Every DAO class used below must be a key of daoConfigMap; otherwise get returns null, the
     * clone call throws a NullPointerException, and no session is made.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so the scope set on the clone belongs to
        // this session alone. With IdentityScopeType.None no scope is created, and clear then has
        // nothing to empty for that entity.
        spaceDaoConfig = daoConfigMap.get(SpaceDao.class).clone();
        spaceDaoConfig.initIdentityScope(type);

        guideToSpaceRelationDaoConfig = daoConfigMap.get(GuideToSpaceRelationDao.class).clone();
        guideToSpaceRelationDaoConfig.initIdentityScope(type);

        billingPingDaoConfig = daoConfigMap.get(BillingPingDao.class).clone();
        billingPingDaoConfig.initIdentityScope(type);

        guidePermissionDaoConfig = daoConfigMap.get(GuidePermissionDao.class).clone();
        guidePermissionDaoConfig.initIdentityScope(type);

        adHocScheduleItemDaoConfig = daoConfigMap.get(AdHocScheduleItemDao.class).clone();
        adHocScheduleItemDaoConfig.initIdentityScope(type);
        meetingOrganizerDaoConfig = daoConfigMap.get(MeetingOrganizerDao.class).clone();
        meetingOrganizerDaoConfig.initIdentityScope(type);
        meetingInvitationDaoConfig = daoConfigMap.get(MeetingInvitationDao.class).clone();
        meetingInvitationDaoConfig.initIdentityScope(type);

        guestDaoConfig = daoConfigMap.get(GuestDao.class).clone();
        guestDaoConfig.initIdentityScope(type);

        myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).clone();
        myScheduleItemDaoConfig.initIdentityScope(type);

        // Each DAO is constructed only after its config has a scope, because the DAO picks up the
        // config's identity scope in its constructor; swapping the order would leave the DAO
        // without a cache.
        spaceDao = new SpaceDao(spaceDaoConfig, this);
        guideToSpaceRelationDao = new GuideToSpaceRelationDao(guideToSpaceRelationDaoConfig, this);
        billingPingDao = new BillingPingDao(billingPingDaoConfig, this);
        guidePermissionDao = new GuidePermissionDao(guidePermissionDaoConfig, this);
        adHocScheduleItemDao = new AdHocScheduleItemDao(adHocScheduleItemDaoConfig, this);
        meetingOrganizerDao = new MeetingOrganizerDao(meetingOrganizerDaoConfig, this);
        meetingInvitationDao = new MeetingInvitationDao(meetingInvitationDaoConfig, this);
        guestDao = new GuestDao(guestDaoConfig, this);
        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);

        // registerDao maps each entity class to its DAO, which lets the session's generic calls
        // such as insert(entity) or load(Class, key) find the right DAO; those calls throw for any
        // entity class left out here.
        registerDao(Space.class, spaceDao);
        registerDao(GuideToSpaceRelation.class, guideToSpaceRelationDao);
        registerDao(BillingPing.class, billingPingDao);
        registerDao(GuidePermission.class, guidePermissionDao);
        registerDao(AdHocScheduleItem.class, adHocScheduleItemDao);
        registerDao(MeetingOrganizer.class, meetingOrganizerDao);
        registerDao(MeetingInvitation.class, meetingInvitationDao);
        registerDao(Guest.class, guestDao);
        registerDao(MyScheduleItem.class, myScheduleItemDao);

        // The remaining seven entities follow the same clone, scope, construct and register order,
        // one entity at a time.
        surveyAnswerDaoConfig = daoConfigMap.get(SurveyAnswerDao.class).clone();
        surveyAnswerDaoConfig.initIdentityScope(type);
        surveyAnswerDao = new SurveyAnswerDao(surveyAnswerDaoConfig, this);
        registerDao(SurveyAnswer.class, surveyAnswerDao);

        // This config field is declared first but assigned here; a final field only has to be set
        // exactly once before the constructor ends, which each of these blocks does.
        guideMenuStateDaoConfig = daoConfigMap.get(GuideMenuStateDao.class).clone();
        guideMenuStateDaoConfig.initIdentityScope(type);
        guideMenuStateDao = new GuideMenuStateDao(guideMenuStateDaoConfig, this);
        registerDao(GuideMenuState.class, guideMenuStateDao);

        todoListDaoConfig = daoConfigMap.get(TodoListDao.class).clone();
        todoListDaoConfig.initIdentityScope(type);
        todoListDao = new TodoListDao(todoListDaoConfig, this);
        registerDao(TodoList.class, todoListDao);

        todoItemDaoConfig = daoConfigMap.get(TodoItemDao.class).clone();
        todoItemDaoConfig.initIdentityScope(type);
        todoItemDao = new TodoItemDao(todoItemDaoConfig, this);
        registerDao(TodoItem.class, todoItemDao);

        todoItemContentDaoConfig = daoConfigMap.get(TodoItemContentDao.class).clone();
        todoItemContentDaoConfig.initIdentityScope(type);
        todoItemContentDao = new TodoItemContentDao(todoItemContentDaoConfig, this);
        registerDao(TodoItemContent.class, todoItemContentDao);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);
        registerDao(Message.class, messageDao);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);
        noteDao = new NoteDao(noteDaoConfig, this);
        registerDao(Note.class, noteDao);
    }

    /**
     * Empties the identity scope of all sixteen configs, so later loads build new objects from the
     * database rows. Objects handed out earlier keep their values but are no longer the cached
     * copies, and no rows are deleted.
     */
    public void clear() {
        spaceDaoConfig.clearIdentityScope();
        guideToSpaceRelationDaoConfig.clearIdentityScope();
        billingPingDaoConfig.clearIdentityScope();
        guidePermissionDaoConfig.clearIdentityScope();
        adHocScheduleItemDaoConfig.clearIdentityScope();
        meetingOrganizerDaoConfig.clearIdentityScope();
        meetingInvitationDaoConfig.clearIdentityScope();
        guestDaoConfig.clearIdentityScope();
        myScheduleItemDaoConfig.clearIdentityScope();
        surveyAnswerDaoConfig.clearIdentityScope();
        todoListDaoConfig.clearIdentityScope();
        todoItemDaoConfig.clearIdentityScope();
        todoItemContentDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        guideMenuStateDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO for the session's lifetime, so repeated calls share one
     * cache.
     */
    public SpaceDao getSpaceDao() {
        return spaceDao;
    }

    public GuideToSpaceRelationDao getGuideToSpaceRelationDao() {
        return guideToSpaceRelationDao;
    }

    public BillingPingDao getBillingPingDao() {
        return billingPingDao;
    }

    public GuidePermissionDao getGuidePermissionDao() {
        return guidePermissionDao;
    }

    public AdHocScheduleItemDao getAdHocScheduleItemDao() {
        return adHocScheduleItemDao;
    }

    public MeetingOrganizerDao getMeetingOrganizerDao() {
        return meetingOrganizerDao;
    }

    public MeetingInvitationDao getMeetingInvitationDao() {
        return meetingInvitationDao;
    }

    public GuestDao getGuestDao() {
        return guestDao;
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public SurveyAnswerDao getSurveyAnswerDao() {
        return surveyAnswerDao;
    }

    public GuideMenuStateDao getGuideMenuStateDao() {
        return guideMenuStateDao;
    }

    public TodoListDao getTodoListDao() {
        return todoListDao;
    }

    public TodoItemDao getTodoItemDao() {
        return todoItemDao;
    }

    public TodoItemContentDao getTodoItemContentDao() {
        return todoItemContentDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }
}

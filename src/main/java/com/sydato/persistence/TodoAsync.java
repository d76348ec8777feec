package com.sydato.persistence;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.TodoUtil;

public class TodoAsync {

    public static class Add extends AsyncTask<Void, Void, Void> {

        Context context;
        long poiId;
        String poiTitle;
        DaoSession daoSession;
        Guide guide;
        BaseSessionState sessionState;

        public Add(Context context, long poiId, String poiTitle, DaoSession daoSession,
                   Guide guide, BaseSessionState sessionState) {
            this.context = context;
            this.poiId = poiId;
            this.poiTitle = poiTitle;
            this.daoSession = daoSession;
            this.guide = guide;
            this.sessionState = sessionState;
        }

        private void trackTodoCreated(long poiId) {
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("TodoCreated")
                    .addProperty("guide_id", guide.getGuideId())
                    .addProperty("content_id", poiId)
                    .addProperty("content_type", "POI")
                    .build(), guide.getOwnerId());
        }

        @Override
        protected Void doInBackground(Void... params) {
            TodoList todoList = (new TodoListGetter(context, daoSession, guide.getGuideId())).get();
            GuidePoiDao poiDao = guide.getDatabase(context).getSession().getGuidePoiDao();
            GuidePoi poi = poiDao.load(poiId);
            // A point id that is not in the guide database adds no item and sends no analytics
            // event, but the sync below still runs.
            if (poi != null) {
                new TodoItemBuilder()
                        .setTodoList(todoList)
                        .setTitle(poiTitle)
                        .setAttachmentName(poi.getName())
                        .setAttachmentUrl(TodoUtil.getPoiUrl(guide.getGuideId(), poiId))
                        .build(context, daoSession);

                trackTodoCreated(poiId);
            }
            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }

    public static class Remove extends AsyncTask<Void, Void, Void> {

        Context context;
        long poiId;
        DaoSession daoSession;
        int guideId;
        BaseSessionState sessionState;

        public Remove(Context context, long poiId, DaoSession daoSession, int guideId,
                      BaseSessionState sessionState) {
            this.context = context;
            this.poiId = poiId;
            this.daoSession = daoSession;
            this.guideId = guideId;
            this.sessionState = sessionState;
        }

        @Override
        protected Void doInBackground(Void... params) {
            TodoList todoList = (new TodoListGetter(context, daoSession, guideId)).get();
            // Items are matched by the point id turned into text, so a poiId of 42 looks up "42".
            TodoItemWrapper item = TodoItemWrapper.getTodoItemWrapper(context, sessionState, todoList, String.valueOf(poiId));
            // Hides the item locally through the NoSync setter and leaves sending the change to
            // the syncUp call on the next line; a missing item is skipped.
            if (item != null) item.setHiddenNoSync(true);
            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }
}

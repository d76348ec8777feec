package com.sydato.rxdownloader;

import f.b.c0.g_2;
import f.b.c0.o;
import f.b.c0.q;
import f.b.f_2;
import f.b.w;

import i.a0;
import i.e_2;
import i.s;
import i.x;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxDownloader {

    public static class DownloadFailedException extends RuntimeException {
        public DownloadFailedException() {
            super("Download failed!");
        }

        public DownloadFailedException(Exception e) {
            super("Download failed!", e);
        }
    }

    public static class DownloadCancelledException extends RuntimeException {}

    private w executionScheduler;
    private w notificationScheduler;

    private x client;
    private int maxConcurrency;

    private static RxDownloader INSTANCE;

    private RxDownloader(w executionScheduler, w notificationScheduler, x client, int maxConcurrency) {
        this.executionScheduler = executionScheduler;
        this.notificationScheduler = notificationScheduler;
        this.maxConcurrency = maxConcurrency;
        this.client = client;
    }

    private void cancelAll(List<DownloadGroup> groups) {
        for (DownloadGroup group : groups) {
            for (DownloadTask task : group.getTasksInternal()) {
                task.cancel();
                task.parentGroup.onItemCleanUp(task);
            }
        }
    }

    private f_2<DownloadProgress> downloadFiles(final List<DownloadGroup> groups) {
        final Map<DownloadTask, Long> downloadSizeMap = new HashMap<>();
        final Map<DownloadTask, Long> downloadedSizeMap = new HashMap<>();

        return f_2.a(groups).a((o<List<DownloadGroup>, k.b.a<List<DownloadTask>>>) list -> {
            List<DownloadTask> tasks = new ArrayList<>();

            for (DownloadGroup group : list) {
                List<DownloadTask> generatedTasks = new ArrayList<>();

                try {
                    generatedTasks.addAll(group.getTasks());
                } catch (IOException e) {
                    return f_2.a(new DownloadFailedException(e));
                }

                group.setTasksInternal(generatedTasks);
                for (DownloadTask task : generatedTasks) {
                    task.setParentGroup(group);
                }

                tasks.addAll(generatedTasks);
            }

            return f_2.a(tasks);
        }).b(tasks -> executeBeforeDownload(tasks)).a(tasks1 -> getFileSize(tasks1, downloadSizeMap), getMaxConcurrency()).b(IdentityListFunction.INSTANCE).a(data -> download(data, downloadedSizeMap), getMaxConcurrency()).a(getExecutionScheduler()).a(new o<FileProgress, k.b.a<DownloadProgress>>() {
            private long downloaded = 0;

            @Override
            public k.b.a<DownloadProgress> apply(FileProgress fileProgress) throws Exception {
                downloaded += fileProgress.getDelta();
                long total = sum(downloadSizeMap.values());
                return f_2.a(new DownloadProgress(total, downloaded));
            }
        }, getMaxConcurrency()).a((g_2<Throwable>) throwable -> {
            throwable.printStackTrace();
            cancelAll(groups);
        }).a(() -> cancelAll(groups)).a(new q<DownloadProgress>() {
            private float lastProgress = -0.01f;
            private static final float MIN_DELTA = 0.01f;


            @Override
            public boolean test(DownloadProgress downloadProgress) throws Exception {
                if (downloadProgress.getProgress() - lastProgress >= MIN_DELTA || downloadProgress.getProgress() == 1.0f) {
                    lastProgress = downloadProgress.getProgress();

                    return true;
                }

                return false;
            }
        }).a(getNotificationScheduler()).b(getExecutionScheduler());
    }

    private void executeBeforeDownload(List<DownloadTask> tasks) throws IOException {
        for (DownloadTask task : tasks) {
            try {
                task.parentGroup.onItemBeforeDownload(task);
            } catch (IOException e) {
                throw new DownloadFailedException(e);
            }
        }
    }

    private w getExecutionScheduler() {
        return executionScheduler;
    }

    private e_2 getFile(DownloadData data) {
        a0.a builder = new a0.a();
        builder.b();
        builder.a(headersFromMap(data.getTask().getHeaders()));
        builder.b(data.getTask().getUrl());
        a0 request = builder.a();

        return client.a(request);
    }

    private f_2<List<DownloadData>> getFileSize(List<DownloadTask> tasks, Map<DownloadTask, Long> sizeMap) {
        List<e_2> calls = new ArrayList<>();

        for (DownloadTask task : tasks) {
            calls.add(getSize(task.getUrl(), task.getHeaders()));
        }

        return f_2.a(new FileSizeFlowable(tasks, calls, sizeMap), f.b.a.LATEST);
    }

    public static RxDownloader getInstance() {
        return INSTANCE;
    }

    private int getMaxConcurrency() {
        return maxConcurrency;
    }

    private w getNotificationScheduler() {
        return notificationScheduler;
    }

    private e_2 getSize(String url, Map<String, String> headers) {
        a0.a builder = new a0.a();
        builder.c();
        builder.a(headersFromMap(headers));
        builder.b(url);
        a0 request = builder.a();

        return client.a(request);
    }

    private s headersFromMap(Map<String, String> headers) {
        s.a builder = new s.a();
        for (String key : headers.keySet()) {
            builder.a(key, headers.get(key));
        }

        return builder.a();
    }

    public static void init(w executionScheduler, w notificationScheduler, int maxConcurrency) {
        init(executionScheduler, notificationScheduler, new x.b().a(), maxConcurrency);
    }

    private long sum(Collection<Long> values) {
        long sum = 0;
        for (long val : values) {
            sum += val;
        }

        return sum;
    }

    public Builder download() {
        return new Builder(this);
    }

    private f_2<FileProgress> download(DownloadData data, Map<DownloadTask, Long> downloadedSizeMap) {
        return f_2.a(new FileDownloadFlowable(data, getFile(data), downloadedSizeMap), f.b.a.BUFFER);
    }

    public static void init(w executionScheduler, w notificationScheduler, x client, int maxConcurrency) {
        INSTANCE = new RxDownloader(executionScheduler, notificationScheduler, client, maxConcurrency);
    }

    public class Builder {
        private List<DownloadGroup> groups = new ArrayList<>();
        private RxDownloader downloader;

        Builder(RxDownloader downloader) {
            this.downloader = downloader;
        }

        public Builder addGroup(DownloadGroup group) {
            groups.add(group);
            return this;
        }

        public Builder addTask(DownloadTask task) {
            groups.add(new WrappingDownloadGroup(task));
            return this;
        }

        public Builder addTasks(List<DownloadTask> task) {
            groups.add(new WrappingDownloadGroup(task));
            return this;
        }

        public f_2<DownloadProgress> build() {
            return downloader.downloadFiles(groups);
        }
    }
}

/*
 * Process-wide downloader, set up once through init, that turns groups of download tasks into one
 * Flowable of overall progress. The pipeline expands each group into tasks and links them to the
 * group, runs the before-download hooks, and sends HEAD requests to learn sizes. It then downloads
 * the files with up to maxConcurrency in flight. Per-file byte counts are summed into a running
 * total against the summed sizes, reduced to steps of at least one percent, and delivered on the
 * notification scheduler. An error or a cancellation cancels every task and calls each group's
 * cleanup hook.
 */
package com.sydato.rxdownloader;

import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.reactivestreams.Publisher;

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

    private Scheduler executionScheduler;
    private Scheduler notificationScheduler;

    private OkHttpClient client;
    private int maxConcurrency;

    /**
     * Stays null until an init overload runs; getInstance returns whatever the last init stored.
     */
    private static RxDownloader INSTANCE;

    private RxDownloader(Scheduler executionScheduler, Scheduler notificationScheduler, OkHttpClient client, int maxConcurrency) {
        this.executionScheduler = executionScheduler;
        this.notificationScheduler = notificationScheduler;
        this.maxConcurrency = maxConcurrency;
        this.client = client;
    }

    /**
     * Works from the task lists stored by setTasksInternal while downloadFiles expands the groups.
     */
    private void cancelAll(List<DownloadGroup> groups) {
        for (DownloadGroup group : groups) {
            for (DownloadTask task : group.getTasksInternal()) {
                task.cancel();
                task.parentGroup.onItemCleanUp(task);
            }
        }
    }

    private Flowable<DownloadProgress> downloadFiles(final List<DownloadGroup> groups) {
        // downloadSizeMap is filled per task by FileSizeFlowable and summed for the total.
        // downloadedSizeMap is handed to each FileDownloadFlowable.
        final Map<DownloadTask, Long> downloadSizeMap = new HashMap<>();
        final Map<DownloadTask, Long> downloadedSizeMap = new HashMap<>();

        return Flowable.just(groups).flatMap((Function<List<DownloadGroup>, Publisher<List<DownloadTask>>>) list -> {
            List<DownloadTask> tasks = new ArrayList<>();

            for (DownloadGroup group : list) {
                List<DownloadTask> generatedTasks = new ArrayList<>();

                try {
                    generatedTasks.addAll(group.getTasks());
                } catch (IOException e) {
                    // One failing group aborts the whole batch before any request is sent.
                    return Flowable.error(new DownloadFailedException(e));
                }

                group.setTasksInternal(generatedTasks);
                for (DownloadTask task : generatedTasks) {
                    // Later steps reach the group hooks through task.parentGroup, so this link
                    // must exist before executeBeforeDownload runs.
                    task.setParentGroup(group);
                }

                tasks.addAll(generatedTasks);
            }

            return Flowable.just(tasks);
        }).doOnNext(tasks -> executeBeforeDownload(tasks)).flatMap(tasks1 -> getFileSize(tasks1, downloadSizeMap), getMaxConcurrency()).flatMapIterable(IdentityListFunction.INSTANCE).flatMap(data -> download((DownloadData) data, downloadedSizeMap), getMaxConcurrency()).observeOn(getExecutionScheduler()).flatMap(new Function<FileProgress, Publisher<DownloadProgress>>() {
            // Running byte count across all files. The preceding observeOn delivers items one at a
            // time, so this field is updated by one call at a time.
            private long downloaded = 0;

            @Override
            public Publisher<DownloadProgress> apply(FileProgress fileProgress) throws Exception {
                downloaded += fileProgress.getDelta();
                // The total is recomputed from the size map on each item. For example, sizes 1000
                // and 3000 with 1000 bytes received so far give DownloadProgress(4000, 1000).
                long total = sum(downloadSizeMap.values());
                return Flowable.just(new DownloadProgress(total, downloaded));
            }
        }, getMaxConcurrency()).doOnError((Consumer<Throwable>) throwable -> {
            throwable.printStackTrace();
            cancelAll(groups);
        }).doOnCancel(() -> cancelAll(groups)).filter(new Predicate<DownloadProgress>() {
            // Starts below zero so that a first item with progress 0 passes the filter.
            private float lastProgress = -0.01f;
            private static final float MIN_DELTA = 0.01f;


            @Override
            public boolean test(DownloadProgress downloadProgress) throws Exception {
                // An item passes when it has moved at least 0.01 past the last item that passed,
                // or when it reports exactly 1.0, so completion is never filtered out. For
                // example, after 0.30 passes, 0.305 is dropped and 0.32 passes.
                if (downloadProgress.getProgress() - lastProgress >= MIN_DELTA || downloadProgress.getProgress() == 1.0f) {
                    lastProgress = downloadProgress.getProgress();

                    return true;
                }

                return false;
            }
        }).observeOn(getNotificationScheduler()).subscribeOn(getExecutionScheduler());
    }

    private void executeBeforeDownload(List<DownloadTask> tasks) throws IOException {
        for (DownloadTask task : tasks) {
            try {
                task.parentGroup.onItemBeforeDownload(task);
            } catch (IOException e) {
                // The hook's IOException is rethrown unchecked, failing the stream before any size
                // request starts.
                throw new DownloadFailedException(e);
            }
        }
    }

    private Scheduler getExecutionScheduler() {
        return executionScheduler;
    }

    private Call getFile(DownloadData data) {
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.headers(headersFromMap(data.getTask().getHeaders()));
        builder.url(data.getTask().getUrl());
        Request request = builder.build();

        return client.newCall(request);
    }

    private Flowable<List<DownloadData>> getFileSize(List<DownloadTask> tasks, Map<DownloadTask, Long> sizeMap) {
        List<Call> calls = new ArrayList<>();

        for (DownloadTask task : tasks) {
            calls.add(getSize(task.getUrl(), task.getHeaders()));
        }

        // LATEST keeps only the newest list if downstream is not ready; this source emits at most
        // one list.
        return Flowable.create(new FileSizeFlowable(tasks, calls, sizeMap), BackpressureStrategy.LATEST);
    }

    public static RxDownloader getInstance() {
        return INSTANCE;
    }

    private int getMaxConcurrency() {
        return maxConcurrency;
    }

    private Scheduler getNotificationScheduler() {
        return notificationScheduler;
    }

    private Call getSize(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        // A HEAD request, so only headers such as Content-Length come back, without a body.
        builder.head();
        builder.headers(headersFromMap(headers));
        builder.url(url);
        Request request = builder.build();

        return client.newCall(request);
    }

    private Headers headersFromMap(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        for (String key : headers.keySet()) {
            builder.add(key, headers.get(key));
        }

        return builder.build();
    }

    public static void init(Scheduler executionScheduler, Scheduler notificationScheduler, int maxConcurrency) {
        // Uses an OkHttpClient built with no custom settings.
        init(executionScheduler, notificationScheduler, new OkHttpClient.Builder().build(), maxConcurrency);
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

    private Flowable<FileProgress> download(DownloadData data, Map<DownloadTask, Long> downloadedSizeMap) {
        // BUFFER keeps every FileProgress, so no byte count is dropped from the running total.
        return Flowable.create(new FileDownloadFlowable(data, getFile(data), downloadedSizeMap), BackpressureStrategy.BUFFER);
    }

    public static void init(Scheduler executionScheduler, Scheduler notificationScheduler, OkHttpClient client, int maxConcurrency) {
        INSTANCE = new RxDownloader(executionScheduler, notificationScheduler, client, maxConcurrency);
    }

    /**
     * Collects groups in order. Single tasks and task lists are wrapped in WrappingDownloadGroup,
     * so the pipeline only ever handles groups.
     */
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

        public Flowable<DownloadProgress> build() {
            // Each call builds a new Flowable over the same group list, and nothing runs until
            // that Flowable is subscribed.
            return downloader.downloadFiles(groups);
        }
    }
}

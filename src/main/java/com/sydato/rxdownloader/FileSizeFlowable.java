/*
 * Runs the prepared HEAD calls one after another, pairing calls.get(i) with tasks.get(i). It emits
 * a single list of DownloadData that holds each task with its reported size. Each size is also
 * stored in the shared sizeMap, which RxDownloader sums for the overall total, and is passed to
 * the group's size hook. A non-success status or any other exception ends the stream with
 * DownloadFailedException.
 */
package com.sydato.rxdownloader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileSizeFlowable implements FlowableOnSubscribe<List<DownloadData>>, Disposable, Cancellable {

    private boolean canceled = false;

    private List<DownloadTask> tasks;
    /**
     * Must match tasks in length and order, since both are indexed by the same i.
     */
    private List<Call> calls;
    private Map<DownloadTask, Long> sizeMap;

    public FileSizeFlowable(List<DownloadTask> tasks, List<Call> calls, Map<DownloadTask, Long> sizeMap) {
        this.tasks = tasks;
        this.calls = calls;
        this.sizeMap = sizeMap;
    }

    @Override
    public void cancel() throws Exception {
        canceled = true;
    }

    @Override
    public void dispose() {
        canceled = true;
    }

    @Override
    public boolean isDisposed() {
        return canceled;
    }

    @Override
    public void subscribe(FlowableEmitter<List<DownloadData>> subscriber) throws Exception {
        List<DownloadData> downloadDatas = new ArrayList<>();

        try {
            for (int i = 0; i < tasks.size(); i++) {
                // Cancelling stops further requests, and the sizes gathered so far are never
                // emitted.
                if (subscriber.isCancelled()) {
                    subscriber.serialize().onComplete();
                    break;
                }
                Response response = calls.get(i).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + tasks.get(i).getUrl());
                }
                String contentLength = response.headers().get("content-length");
                // A missing Content-Length gives -1, which FileDownloadFlowable treats as unknown
                // and reads to the end of the stream. A non-numeric value throws and fails the
                // whole batch.
                long size = contentLength != null ? Long.parseLong(contentLength) : -1;
                tasks.get(i).parentGroup.onItemSizeReceived(tasks.get(i), size);

                sizeMap.put(tasks.get(i), size);
                downloadDatas.add(new DownloadData(tasks.get(i), size));
            }

            if (!subscriber.isCancelled()) {
                subscriber.serialize().onNext(downloadDatas);
                subscriber.serialize().onComplete();
            } else {
                subscriber.serialize().onComplete();
            }

        } catch (Exception e) {
            if (!subscriber.isCancelled()) {
                subscriber.serialize().onError(new RxDownloader.DownloadFailedException(e));
            }
        }
    }
}

package com.sydato.rxdownloader;

import f.b.b0.b;
import f.b.c0.f_2;
import f.b.g_2;
import f.b.h_2;

import i.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileSizeFlowable implements h_2<List<DownloadData>>, b, f_2 {

    private boolean canceled = false;

    private List<DownloadTask> tasks;
    private List<e_2> calls;
    private Map<DownloadTask, Long> sizeMap;

    public FileSizeFlowable(List<DownloadTask> tasks, List<e_2> calls, Map<DownloadTask, Long> sizeMap) {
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
    public void subscribe(g_2<List<DownloadData>> subscriber) throws Exception {
        List<DownloadData> downloadDatas = new ArrayList<>();

        try {
            for (int i = 0; i < tasks.size(); i++) {
                if (subscriber.isCancelled()) {
                    subscriber.serialize().onComplete();
                    break;
                }
                long size = Long.parseLong(calls.get(i).execute().s().a("content-length"));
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

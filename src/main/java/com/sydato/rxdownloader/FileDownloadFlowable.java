package com.sydato.rxdownloader;

import f.b.b0.b;
import f.b.c0.f_2;
import f.b.g_2;
import f.b.h_2;

import i.c0;

import j.d_2;
import j.e_2;
import j.m;

import java.io.IOException;
import java.util.Map;

public class FileDownloadFlowable implements h_2<FileProgress>, b, f_2 {

    private static final int CHUNK_SIZE = 4096;

    private DownloadData data;
    private i.e_2 call;

    private boolean disposed = false;

    private e_2 source;
    private d_2 sink;

    public FileDownloadFlowable(DownloadData data, i.e_2 call, Map<DownloadTask, Long> sizeMap) {
        this.data = data;
        this.call = call;
    }

    @Override
    public void cancel() throws Exception {
        disposed = true;
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void subscribe(g_2<FileProgress> subscriber) throws Exception {
        if (subscriber.isCancelled()) {
            return;
        }

        if (!data.getTask().getOutFile().exists()) {
            if (!data.getTask().getOutFile().getParentFile().exists() &&
                    !data.getTask().getOutFile().getParentFile().mkdirs() && !subscriber.isCancelled()) {
                subscriber.serialize().onError(new RxDownloader.DownloadFailedException(new IOException("Failed to create parent directory for download!")));
            }

            if (!data.getTask().getOutFile().createNewFile() && !subscriber.isCancelled()) {
                subscriber.serialize().onError(new RxDownloader.DownloadFailedException(new IOException("Failed to create outfile for download!")));
            }
        }

        try {
            c0 response = call.execute();

            sink = m.a(m.b(data.getTask().getOutFile()));
            source = m.a(response.a().source());

            long totalRead = 0;
            long readCount = 0;
            long delta;
            boolean cancelled = false;
            while (!source.h()) {
                if (subscriber.isCancelled() || data.getTask().isCancelled()) {
                    source.close();
                    sink.close();
                    data.getTask().parentGroup.onItemCleanUp(data.getTask());
                    cancelled = true;
                    break;
                }

                delta = data.getTotalSize() - totalRead;
                if (delta >= CHUNK_SIZE) {
                    sink.a(source, CHUNK_SIZE);
                    totalRead += CHUNK_SIZE;
                    readCount = CHUNK_SIZE;
                } else {
                    readCount = delta;
                    sink.a(source, delta);
                    totalRead = data.getTotalSize();
                }

                if (totalRead < data.getTotalSize()) {
                    data.getTask().parentGroup.onItemProgressChanged(data.getTask(), data.getTotalSize(), totalRead, readCount);
                    update(subscriber, readCount, false);
                }
            }

            if (!cancelled) {
                source.close();
                sink.flush();
                sink.close();
                update(subscriber, readCount, true);
            }

        } catch (Exception e) {
            if (!subscriber.isCancelled()) {
                subscriber.serialize().onError(new RxDownloader.DownloadFailedException(e));
            }
        }
    }

    public void update(g_2<FileProgress> subscriber, long delta, boolean isComplete) throws IOException {
        if (!subscriber.isCancelled()) {
            subscriber.serialize().onNext(new FileProgress(data.getTask(), delta));
        }

        if (isComplete && !subscriber.isCancelled()) {
            data.getTask().parentGroup.onItemAfterDownload(data.getTask());
            subscriber.serialize().onComplete();
        }
    }
}

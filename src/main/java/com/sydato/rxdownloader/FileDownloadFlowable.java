/*
 * Streams one file's HTTP response body into its output file and emits FileProgress items, each
 * carrying the number of bytes moved in one step. subscribe first creates the output file and its
 * parent directories if they are missing. It then executes the call synchronously and copies the
 * body in chunks, checking before each chunk whether the subscriber or the task has cancelled. The
 * task's parent group is told about progress, cleanup and completion alongside the emitted items.
 * Any exception is wrapped in DownloadFailedException.
 */
package com.sydato.rxdownloader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import okhttp3.Call;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.util.Map;

public class FileDownloadFlowable implements FlowableOnSubscribe<FileProgress>, Disposable, Cancellable {

    /**
     * Bytes copied per loop step when the expected size leaves that much to read.
     */
    private static final int CHUNK_SIZE = 4096;

    private DownloadData data;
    private Call call;

    private boolean disposed = false;

    private BufferedSource source;
    private BufferedSink sink;

    public FileDownloadFlowable(DownloadData data, Call call, Map<DownloadTask, Long> sizeMap) {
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
    public void subscribe(FlowableEmitter<FileProgress> subscriber) throws Exception {
        if (subscriber.isCancelled()) {
            return;
        }

        if (!data.getTask().getOutFile().exists()) {
            // Because of the && chain, a cancelled subscriber skips this error branch.
            if (!data.getTask().getOutFile().getParentFile().exists() &&
                    !data.getTask().getOutFile().getParentFile().mkdirs() && !subscriber.isCancelled()) {
                subscriber.serialize().onError(new RxDownloader.DownloadFailedException(new IOException("Failed to create parent directory for download!")));
                return;
            }

            if (!data.getTask().getOutFile().createNewFile() && !subscriber.isCancelled()) {
                subscriber.serialize().onError(new RxDownloader.DownloadFailedException(new IOException("Failed to create outfile for download!")));
                return;
            }
        }

        try {
            Response response = call.execute();

            // Okio.sink on a File opens it without append, so any existing content is replaced.
            sink = Okio.buffer(Okio.sink(data.getTask().getOutFile()));
            source = Okio.buffer(response.body().source());

            long totalRead = 0;
            long readCount = 0;
            long delta;
            boolean cancelled = false;
            // Cancellation is checked once per step, so up to one chunk may still be written after
            // a cancel request.
            while (!source.exhausted()) {
                if (subscriber.isCancelled() || data.getTask().isCancelled()) {
                    source.close();
                    sink.close();
                    data.getTask().parentGroup.onItemCleanUp(data.getTask());
                    if (!subscriber.isCancelled()) {
                        subscriber.serialize().onError(new RxDownloader.DownloadCancelledException());
                    }
                    cancelled = true;
                    break;
                }

                // delta is the number of bytes still expected. With a size of 10000, two 4096-byte
                // steps bring totalRead to 8192, then delta 1808 writes exactly that and sets
                // totalRead to 10000. When the size is -1 or has been reached, delta is zero or
                // less, and the else branch reads whatever is available, up to 4096 bytes.
                delta = data.getTotalSize() - totalRead;
                if (delta >= CHUNK_SIZE) {
                    sink.write(source, CHUNK_SIZE);
                    totalRead += CHUNK_SIZE;
                    readCount = CHUNK_SIZE;
                } else if (delta > 0) {
                    readCount = delta;
                    sink.write(source, delta);
                    totalRead = data.getTotalSize();
                } else {
                    readCount = source.read(sink.buffer(), CHUNK_SIZE);
                    // The bytes went straight into the sink's buffer, so full segments are pushed
                    // on to the file here.
                    sink.emitCompleteSegments();
                    totalRead += readCount;
                }

                // The step that reaches the expected size reports nothing here; its count goes out
                // with the final update. With size -1 this test never passes, so only the final
                // update emits anything.
                if (totalRead < data.getTotalSize()) {
                    data.getTask().parentGroup.onItemProgressChanged(data.getTask(), data.getTotalSize(), totalRead, readCount);
                    update(subscriber, readCount, false);
                }
            }

            // A cancelled download has already closed its streams and reported its error inside
            // the loop.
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

    /**
     * The delta emitted is one step's byte count, which RxDownloader adds to its running total.
     * When isComplete is true, the parent group's after-download hook runs before onComplete.
     */
    public void update(FlowableEmitter<FileProgress> subscriber, long delta, boolean isComplete) throws IOException {
        if (!subscriber.isCancelled()) {
            subscriber.serialize().onNext(new FileProgress(data.getTask(), delta));
        }

        if (isComplete && !subscriber.isCancelled()) {
            data.getTask().parentGroup.onItemAfterDownload(data.getTask());
            subscriber.serialize().onComplete();
        }
    }
}

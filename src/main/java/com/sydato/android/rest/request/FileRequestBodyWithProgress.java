/*
 * Streams a file into an OkHttp request body in chunks of up to 8192 bytes. After each chunk it
 * reports the percentage sent so far. On an I/O error it calls onError and rethrows. After the
 * whole file is written it calls onFinish. The callback runs on whatever thread OkHttp writes the
 * body on.
 */
package com.sydato.android.rest.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A file as a request body that reports how much of it has been sent. */
public class FileRequestBodyWithProgress extends RequestBody {

    public interface UploadCallback {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private static final int BUFFER_SIZE = 8192;

    private final File file;
    private final String contentType;
    private final UploadCallback callback;

    public FileRequestBodyWithProgress(File file, String contentType, UploadCallback callback) {
        this.file = file;
        this.contentType = contentType;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read again here, so a file that changed size since contentLength can
        // report percentages over or under 100.
        long length = file.length();
        long sent = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // Math.max keeps an empty file from dividing by zero. For example, 4096 of 16384
                // bytes gives 100*4096/16384 = 25. The product is a long, so large files do not
                // overflow before the division.
                callback.onProgressUpdate((int) (100 * sent / Math.max(length, 1)));
            }
        } catch (IOException e) {
            // onFinish is skipped after an error, and the rethrown exception still fails the
            // request.
            callback.onError();
            throw e;
        }
        callback.onFinish();
    }
}

/*
 * Streams a cloud-storage object to a caller-supplied handler on a background executor. run builds
 * one download request from the starting offset and limit or token, and on a successful response
 * writeToStream wraps it in a StreamProgressWrapper that reopens the stream after read errors,
 * buffers it, and passes it with a state snapshot to the StreamHandler. Every byte read advances
 * the task's shared offset through recordDownloadedBytes, which throttles progress events and
 * feeds the completion check in run. Without a handler the task succeeds as soon as the stream
 * opens, and the connection is left open for the caller to read.
 */
package com.huawei.agconnect.cloud.storage.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.agconnect.cloud.storage.internal.common.check.Preconditions;
import com.huawei.agconnect.cloud.storage.internal.common.executor.TaskExecutor;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.request.DownloadRequest;
import com.huawei.agconnect.cloud.storage.core.request.HttpRequestClient;
import com.huawei.agconnect.cloud.storage.core.request.RequestConfig;
import com.huawei.agconnect.cloud.storage.core.request.retry.RetryCounter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

/**
 * Represents an asynchronous download task to cloud storage.
 * This task actually performs the download and is manipulated by the provided {@link StreamHandler}.
 *
 */
public class StreamDownloadTask extends StorageTask<StreamDownloadTask.StreamDownloadResult> {
    private static final String TAG = "StreamDownloadTask";

    /**
     * Callback when the InputStream is opened.
     */
    public interface StreamHandler {
        /**
         * Called on the task's worker thread with the snapshot from timePointState() and the
         * buffered stream; any exception it throws is stored as the task's exception by
         * writeToStream.
         */
        void readStream(StreamDownloadResult result, InputStream is) throws IOException;
    }

    /**
     * The state of a {@link StreamDownloadTask}.
     * You can obtain an object of StreamDownloadResult by {@code timePointState()}.
     */
    public class StreamDownloadResult extends TimePointStateBase {
        /**
         * Number of bytes currently downloaded (at the time the returned object was created).
         */
        private final long bytesDownloaded;

        /**
         * timePointStateImpl passes the task's running offset, so the count includes the starting
         * offset given to the task constructor and not only the bytes read in this run.
         */
        public StreamDownloadResult(Exception exception, long bytesDownloaded) {
            super(exception);
            this.bytesDownloaded = bytesDownloaded;
        }

        /**
         * Returns the number of bytes currently written (at the time the returned object was created).
         *
         * @return the number of bytes read.
         */
        public long getBytesTransferred() {
            return bytesDownloaded;
        }

        /**
         * Returns The download stream of this StreamDownloadTask.
         *
         * @return the download stream.
         */
        public InputStream getStream() {
            // Reads the enclosing task's field at call time rather than at snapshot time, so it is
            // null until writeToStream has assigned the stream.
            return inputStream;
        }

        /**
         * Returns the total size of the file in bytes. If the full file size can not be determined,
         * -1 is returned.
         *
         * @return the size of file
         */
        public long getTotalByteCount() {
            // Also read live: -1 until constructDownloadStream fills it from the first response's
            // content length.
            return getTotalBytes();
        }
    }

    /**
     * Used to wrap the underlying network operations so that the download task can detect
     * when there has been an exception and inject retry logic.
     */
    public static class StreamProgressWrapper extends InputStream {
        /**
         * Null before first use and after an error closes it, which makes ensureStream open a new
         * one through the callable.
         */
        private InputStream mWrappedStream;
        private Callable<InputStream> mInputStreamCallable;
        private boolean mStreamClosed;
        /**
         * Byte count when the last retry began; a second error at the same count means no
         * progress, and ensureStream aborts instead of retrying.
         */
        private long mLastExceptionPosition;
        /**
         * Counts only bytes passed through this wrapper, unlike the task's offset, which also
         * holds the starting position.
         */
        private long mDownloadedBytes;
        /**
         * Pending read error: set by the read methods, then either cleared by ensureStream for a
         * retry or left set and rethrown by the caller.
         */
        private IOException mException;
        // Task that owns this stream; used for progress reporting and cancellation
        private StreamDownloadTask mTask;

        /**
         * @param inputStreamCallable A {@link java.util.concurrent.Callable} that provides access
         *                            to tn {@link InputStream} for a download.
         * @param task                The task to which this StreamProgressWrapper belongs.
         */
        public StreamProgressWrapper(Callable<InputStream> inputStreamCallable,
                                     StreamDownloadTask task) {
            mTask = task;
            mInputStreamCallable = inputStreamCallable;
        }

        private void checkCancel() throws CancelException {
            // With no owning task this never throws.
            if (mTask !=null && mTask.getCurrentState() == 16) {
                throw new CancelException();
            }
        }

        /**
         * Returns false only when a stored error came with no bytes read since the previous error;
         * mException then stays set for the caller to throw. Because both counters start at 0, an
         * error before the first byte aborts at once, while an error after 500 bytes retries once
         * from 500.
         */
        private boolean ensureStream() throws IOException {
            // Checked before any reopen so a cancelled download does not open a new connection.
            checkCancel();

            if (mException != null) {
                try {
                    if (mWrappedStream != null) {
                        // A failed close is only logged so the retry can still go ahead.
                        mWrappedStream.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "an I/O error occurs when close stream.");
                }
                mWrappedStream = null;

                if (mLastExceptionPosition == mDownloadedBytes) {
                    Log.i(TAG, "exception during stream operation. Aborting.", mException);
                    return false;
                }
                Log.i(TAG, "exception during stream operation. Retrying at " + mDownloadedBytes,
                        mException);
                mLastExceptionPosition = mDownloadedBytes;
                mException = null;
            }

            // After close() every operation fails, retries included.
            if (mStreamClosed) {
                throw new IOException("Can't perform operation on closed stream");
            }

            if (mWrappedStream == null) {
                try {
                    // Opened lazily; any exception from the callable is rethrown as an IOException
                    // that keeps only its message.
                    mWrappedStream = mInputStreamCallable.call();
                } catch (Exception e) {
                    throw new IOException(e.getMessage());
                }
            }

            return true;
        }

        /**
         * The task's offset drives progress reporting, while the local count drives the
         * retry-or-abort decision in ensureStream.
         */
        private void recordDownloadedBytes(long bytes) {
            if (mTask !=null) {
                mTask.recordDownloadedBytes(bytes);
            }
            mDownloadedBytes += bytes;
        }

        @Override
        public void close() throws IOException {
            // The underlying stream is closed and the flag set before the cancel check, so closing
            // a cancelled download still releases the stream and then throws CancelException.
            if (mWrappedStream != null) {
                mWrappedStream.close();
            }
            mStreamClosed = true;
            checkCancel();
        }

        @Override
        public int read() throws IOException {
            // Each IOException is stored and the loop asks ensureStream to reopen; when it
            // refuses, the stored error is thrown.
            while (ensureStream()) {
                try {
                    int ret = mWrappedStream.read();
                    if (ret != -1) {
                        // The end-of-stream marker -1 is not counted as a byte.
                        recordDownloadedBytes(1);
                    }
                    return ret;
                } catch (IOException e) {
                    mException = e;
                }
            }

            throw mException;
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
            // Accumulates across retries, so one call can fill the buffer from several underlying
            // reads or reopened streams.
            int bytesWritten = 0;

            // Loops until the requested length is filled: with length 8192, reads of 5000 and then
            // 3192 return 8192.
            while (ensureStream()) {
                if (length > 0) {
                    try {
                        int size = mWrappedStream.read(buffer, offset, length);
                        if (size == -1) {
                            // At end of stream the partial count is returned, and -1 only when
                            // nothing was read in this call.
                            return bytesWritten == 0 ? -1 : bytesWritten;
                        }

                        offset += size;
                        length -= size;
                        bytesWritten += size;

                        recordDownloadedBytes(size);
                        if (mTask != null && mTask.isCanceled()) {
                            break;
                        }
                    } catch (IOException e) {
                        mException = e;
                        // Leaves the decision to retry or abort to ensureStream on the next pass.
                        continue;
                    }
                }

                // A call with length 0 returns 0 once the stream is open.
                if (length == 0) {
                    return bytesWritten;
                }
            }
            throw mException;
        }
    }

    /**
     * ETag of the last opened stream; each reopen compares against it to detect the object
     * changing between attempts.
     */
    private String mETagCheck = null;
    private HttpURLConnectionFactory factory;
    private StreamHandler streamHandler;
    /**
     * Starting byte position, then advanced by every byte read; drives the snapshot count,
     * progress events and the completion check in run.
     */
    private long offset;
    private InputStream inputStream;
    /**
     * Time of the last progress event, used to throttle recordDownloadedBytes.
     */
    private long time;
    /**
     * -1 means unknown until the first stream is opened.
     */
    private long fileSize;
    private String token;
    /**
     * Set when no handler is present; tells run to keep the connection open and stop after the
     * first attempt.
     */
    private boolean withoutStreamHandler = false;
    private String requestId;
    /**
     * 0 means no limit, and run then builds the token-based request instead.
     */
    private long maxDownloadSize;

    private RequestConfig builder;

    /**
     * Token-based variant; maxDownloadSize stays 0, so run uses the token request.
     */
    public StreamDownloadTask(StorageReference reference, HttpURLConnectionFactory factory,
                              Long offset, String token) {
        Context context = reference.getAGConnectInstance().getContext();
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.reference = reference;
        this.factory = factory;
        this.fileSize = -1;
        // A null or negative offset becomes 0, for example -5 becomes 0.
        this.offset = offset != null && offset >= 0 ? offset : 0;
        this.token = token;

        builder = new RequestConfig.Builder(context)
                .setConnectTimeout((int) reference.getStorage().getMaxRequestTimeout())
                .setReadTimeout((int) reference.getStorage().getMaxDownloadTimeout())
                .setKeepAlive(true)
                .setUri(referenceConfig.buildUri(reference, reference.getStorageUri())).build();

        this.retryTimes = reference.getStorage().getRetryTimes();
        this.maxDownloadSize = 0;
    }

    /**
     * Limit-based variant; a positive maxDownloadSize makes run use the limit request and lets
     * reaching exactly that offset count as completion.
     */
    public StreamDownloadTask(StorageReference reference, HttpURLConnectionFactory factory,
                              Long offset, long maxDownloadSize) {
        Context context = reference.getAGConnectInstance().getContext();
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.reference = reference;
        this.factory = factory;
        this.fileSize = -1;
        this.offset = offset != null && offset >= 0 ? offset : 0;
        this.token = null;

        builder = new RequestConfig.Builder(context)
                .setConnectTimeout((int) reference.getStorage().getMaxRequestTimeout())
                .setReadTimeout((int) reference.getStorage().getMaxDownloadTimeout())
                .setKeepAlive(true)
                .setUri(referenceConfig.buildUri(reference, reference.getStorageUri())).build();

        this.retryTimes = reference.getStorage().getRetryTimes();
        this.maxDownloadSize = maxDownloadSize;
    }

    /**
     * Returns the storage reference this task operates on.
     *
     * @return the storage reference of this task.
     */
    @Override
    public StorageReference getStorage() {
        return reference;
    }

    public long getTotalBytes() {
        return fileSize;
    }

    @Override
    public boolean pause() {
        throw new UnsupportedOperationException(
                "this operation is not supported on StreamDownloadTask.");
    }

    @Override
    public boolean resume() {
        throw new UnsupportedOperationException(
                "this operation is not supported on StreamDownloadTask.");
    }

    @Override
    public void onCanceled() {
        // requestId holds the trace id of the latest call, or null if cancelled before any
        // response.
        setException(StorageException.fromErrorAndRequestId(11010, requestId));
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void schedule() {
        TaskExecutor.getInstance().execute(getRunnable());
    }

    @Override
    public void run() {
        // retryCounter.count drives both the loop below and the last-attempt checks inside it.
        RetryCounter retryCounter = new RetryCounter(reference, retryTimes);
        HttpRequestClient client;

        if (maxDownloadSize > 0) {
            client = new DownloadRequest(factory, builder, offset, maxDownloadSize);
        } else {
            client = new DownloadRequest(factory, builder, offset, token);
        }

        do {
            try {
                client.call(retryCounter);
                requestId = client.getTraceId();
                if (client.isSuccess()) {
                    writeToStream(client);

                    // A cancelled task returns without being marked successful.
                    if (isCanceled()) {
                        Log.i(TAG, "download task run isCanceled");
                        return;
                    }
                } else {
                    Log.e(TAG, "request failed. code:" + client.getErrorCode());
                    // Error code 131017 and status 429 or 404 fail at once; other failures retry
                    // until the counter is down to its last attempt.
                    if (client.getErrorCode() == 131017 || client.getStatusCode() == 429
                            || client.getStatusCode() == 404 || retryCounter.count <= 1) {
                        setException(StorageException.fromHttpCodeAndRequestId(client.getStatusCode(),
                                client.getErrorCode(), requestId));
                        return;
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "failed to output stream");
                if (retryCounter.count <= 1) {
                    setException(e);
                    return;
                }
            } finally {
                // Without a handler the caller still reads from the connection, so it must not be
                // disconnected here.
                if (!withoutStreamHandler) {
                    client.disconnect();
                }
            }
            if (withoutStreamHandler) {
                return;
            }
            Log.e("[AGC CloudStorage Demo]", String.format("offset=%s, fileSize=%s, maxDownloadSize=%s",
                    offset, fileSize, maxDownloadSize));
            // Succeeds once offset reaches fileSize, or equals the limit with no error; with
            // fileSize 1000 and 1000 bytes read from offset 0, 1000 >= 1000 completes. A fileSize
            // still at -1 also passes this check.
            if (offset >= fileSize
                    || (maxDownloadSize > 0 && offset == maxDownloadSize && getException() == null)) {
                setInSucceed();
                return;
            }
        } while (--retryCounter.count > 0);
    }

    /**
     * Read when writeToStream runs, so it must be set before the task reaches that point, or the
     * task completes in handler-less mode.
     */
    public StreamDownloadTask setStreamHandler(@NonNull StreamHandler streamHandler) {
        Preconditions.checkNotNull(streamHandler, "StreamHandler must not null!");
        this.streamHandler = streamHandler;
        return this;
    }

    @Override
    public StreamDownloadResult timePointStateImpl() {
        return new StreamDownloadResult(getException(), offset);
    }

    private void writeToStream(final HttpRequestClient client) {
        // The callable lets the wrapper reopen the stream through constructDownloadStream after
        // each read error.
        StreamProgressWrapper progressWrapper = new StreamProgressWrapper(new Callable<InputStream>() {
            @Override
            public InputStream call() throws IOException {
                return constructDownloadStream(client);
            }
        }, StreamDownloadTask.this);
        // The buffered stream is the one exposed by getStream and given to the handler.
        inputStream = new BufferedInputStream(progressWrapper);
        time = System.currentTimeMillis();
        try {
            // Opens the first stream eagerly so an opening failure is recorded before the handler
            // is involved.
            progressWrapper.ensureStream();
            if (streamHandler == null) {
                withoutStreamHandler = true;
                setInSucceed();
                return;
            }
            withoutStreamHandler = false;
        } catch (IOException e) {
            Log.e(TAG, "Initial opening of Stream failed", e);
            setException(e);
            return;
        }
        try {
            streamHandler.readStream(timePointState(), inputStream);
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred calling readStream.", e);
            setException(e);
        }
    }

    /**
     * Called on every open or reopen of the wrapped stream.
     */
    private InputStream constructDownloadStream(HttpRequestClient client) throws IOException {
        String eTagValue = client.getHeaderValueByKey("ETag");
        // A changed ETag records a conflict error but the new stream is still returned.
        if (!TextUtils.isEmpty(eTagValue) && mETagCheck != null && !mETagCheck.equals(eTagValue)) {
            Log.e(TAG, "The file on the server been changed.");
            setException(StorageException.fromHttpCodeAndRequestId(HttpURLConnection.HTTP_CONFLICT, 0, requestId));
        }
        mETagCheck = eTagValue;

        // Only the first response sets the size, so reopened partial responses do not overwrite
        // it.
        if (fileSize == -1) {
            fileSize = client.getContentLength();
        }

        return client.getStream();
    }

    /**
     * Store downloaded bytes + compute progress
     *
     * @param size the number of bytes downloaded
     */
    public void recordDownloadedBytes(long size) {
        offset += size;

        // Progress fires at most every 100 ms (1000 / 10), plus once when offset reaches fileSize;
        // two reads 40 ms apart yield one event unless the second finishes the file.
        if (System.currentTimeMillis() - time >= (1000 / 10) || (offset == fileSize)) {
            time = System.currentTimeMillis();
            setInProgress();
        }
    }
}

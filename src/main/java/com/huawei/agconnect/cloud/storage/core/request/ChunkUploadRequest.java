package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.FileMetadata;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Represents an upload class, which is used for uploading blocks by using a token.
 */
public abstract class ChunkUploadRequest extends HttpRequestClient {
    private long count;

    private long fileSize;

    private long offset;

    private FileMetadata metadata;

    /**
     * Constructor an upload request.
     *
     * @param factory http request factory
     * @param builder request config
     * @param fileSize file size
     * @param offset chunk offset
     * @param metadata file metadata
     * @param smallChunk is a small chunk check boolean
     */
    public ChunkUploadRequest(HttpURLConnectionFactory factory, RequestConfig builder, long fileSize, long offset,
                              FileMetadata metadata, boolean smallChunk) {
        super(factory, builder);
        this.offset = offset;
        this.fileSize = fileSize;

        // 64 MiB for small chunks, 5 GiB otherwise
        long chunkSize = smallChunk ? 67108864L : 5368709120L;
        // Capped at what is left of the file, e.g. 100 MiB left with small chunks gives 64 MiB; an
        // offset at or past the end gives 0 or less.
        this.count = Math.min(fileSize - offset, chunkSize);
        this.metadata = metadata;
    }

    private void addCustomHeader(String key, String value) {
        if (ResponseUtils.isEmpty(key) || ResponseUtils.isEmpty(value)) {
            return;
        }
        // Written straight to the connection, so values set later through requestHeaders can
        // override it.
        connection.setRequestProperty("X-Agc-meta-" + key, value);
    }

    private void addHeader(String key, String value) {
        if (ResponseUtils.isEmpty(key) || ResponseUtils.isEmpty(value)) {
            return;
        }
        connection.setRequestProperty(key, value);
    }

    @Override
    public void addRequestParams(String key, String value) {
        // Not support params.
    }

    @Override
    public HttpMethod getCustomMethod() {
        return HttpMethod.PUT;
    }

    /**
     * Writes the chunk data to the stream.
     *
     * @param outs stream that receives the chunk data
     * @throws IOException io exception
     */
    public abstract void readStream(OutputStream outs) throws IOException;

    @Override
    public void receiveResponse() {
        receiveInputStream();
    }

    @Override
    public void sendCustomRequest() throws IOException {
        // Set Connection param
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // An empty chunk sends no body and skips the output stream.
        if (count <= 0) {
            return;
        }
        connection.setDoOutput(true);
        // Fixed-length mode sends the data without buffering it all; readStream must write exactly
        // count bytes or the request fails.
        connection.setFixedLengthStreamingMode(count);
        readStream(connection.getOutputStream());
    }

    /**
     * Sets or modifies the user-defined HTTP request header.
     */
    @Override
    public void setCustomHeaders() {
        // Matches the fixed-length streaming size set in sendCustomRequest.
        requestHeaders.put("Content-Length", String.valueOf(count));
        requestHeaders.put("X-Agc-File-Size", String.valueOf(fileSize));
        requestHeaders.put("X-Agc-File-Offset", String.valueOf(offset));

        if (metadata != null) {
            // Empty metadata values are skipped rather than sent as empty headers.
            addHeader("X-Agc-Sha256", metadata.getSHA256Hash());
            addHeader("X-Agc-Cache-Control", metadata.getCacheControl());
            addHeader("X-Agc-Content-Disposition", metadata.getContentDisposition());
            addHeader("X-Agc-Content-Encoding", metadata.getContentEncoding());
            addHeader("X-Agc-Content-Language", metadata.getContentLanguage());
            addHeader("X-Agc-Content-Type", metadata.getContentType());

            Map<String, String> customMeta = metadata.getCustomMetadata();
            if (customMeta != null) {
                for (Map.Entry<String, String> entry : customMeta.entrySet()) {
                    addCustomHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public void setCustomParams() {
        // Not support params.
    }
}

package com.huawei.agconnect.cloud.storage.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.cloud.storage.internal.common.thread.CalendarDao;
import com.huawei.agconnect.cloud.storage.internal.common.util.ObjectTypeChecker;
import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;
import com.huawei.agconnect.cloud.storage.internal.common.util.QueryCondition;
import com.huawei.agconnect.cloud.storage.internal.common.check.Preconditions;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;

import tasks.OnFailureListener;
import tasks.Continuation;
import tasks.Task;
import tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Reference to an object or directory location in a storage bucket.
 */
public class StorageReference implements Comparable<StorageReference> {


    private static final String TAG = "StorageReference";

    private final Uri storageUri;

    private AGCStorageManagement agcStorageManagement;

    private HttpURLConnectionFactory factory;

    private AGConnectInstance agConnectInstance;

    private String area;

    /**
     * Constructs a StorageReference for the given instance and Uri.
     *
     * @param agConnectInstance connect instance
     * @param agcStorageManagement storage management
     * @param storageUri reference Uri
     */
    public StorageReference(AGConnectInstance agConnectInstance, AGCStorageManagement agcStorageManagement,
        Uri storageUri) {
        this(agConnectInstance, agcStorageManagement, storageUri, null);
    }

    public StorageReference(AGConnectInstance agConnectInstance, AGCStorageManagement agcStorageManagement,
        Uri storageUri, HttpURLConnectionFactory factory) {
        this.agConnectInstance = agConnectInstance;
        // The route name is read once at construction, so a later change to the instance's route
        // policy does not reach this reference.
        this.area = agConnectInstance.getOptions()
            .getRoutePolicy()
            .getRouteName();
        this.storageUri = storageUri;
        this.agcStorageManagement = agcStorageManagement;
        this.factory = factory;
    }

    /**
     * Constructs a StorageReference. Refer to a given Uri.
     *
     * @param agcStorageManagement storage management
     * @param storageUri reference Uri
     */
    public StorageReference(AGCStorageManagement agcStorageManagement, Uri storageUri) {
        this(agcStorageManagement, storageUri, null);
    }


    public StorageReference(AGCStorageManagement agcStorageManagement, Uri storageUri,
        HttpURLConnectionFactory factory) {
        this.agConnectInstance = agcStorageManagement.getAgcInstance();
        this.area = agcStorageManagement.getAgcInstance()
            .getOptions()
            .getRoutePolicy()
            .getRouteName();
        this.storageUri = storageUri;
        this.agcStorageManagement = agcStorageManagement;
        this.factory = factory;
    }

    /**
     * Provides access to an reference for the specified path.
     *
     * @param path Storage mapping path
     */
    public StorageReference child(String path) {
        Preconditions.checkNotNull(path, "Object path cannot be null or empty");
        // The path is encoded once here and appended as already encoded, so it is not encoded a
        // second time.
        String encode = QueryCondition.encodePath(path);
        Uri itemUri = storageUri.buildUpon().appendEncodedPath(encode).build();
        // The child is built without the connection factory passed to this reference, so it uses
        // the constructor default.
        return new StorageReference(this.agcStorageManagement, itemUri);
    }

    /**
     * Compares two StorageReference instances.
     *
     * StorageReference are compared by their URIs.
     *
     * @param storageReference storageReference
     */
    @Override public int compareTo(StorageReference storageReference) {
        return storageUri.compareTo(storageReference.storageUri);
    }

    /**
     * Deletes the file at this location.
     *
     * @return task
     */
    public Task<Void> delete() {
        Preconditions.checkArgument(!isStorageRoot(),
            "Oh, only file can be deleted and delete() don't supported at the root of bucket.");
        TaskCompletionSource<Void> resultTask = new TaskCompletionSource<>();
        CalendarDao.getInstance().submit(new DeleteFileTask(this, factory, resultTask));
        return resultTask.getTask();
    }

    /**
     * Equality and hashCode both use toString(), which forces the https scheme, so two Uris that
     * differ only in scheme compare as equal.
     */
    @Override public boolean equals(Object object) {
        if (!(object instanceof StorageReference)) {
            return false;
        }
        StorageReference other = (StorageReference) object;
        return other.toString().equals(this.toString());
    }

    /**
     * Gets the connect info of this reference.
     */
    public AGConnectInstance getAGConnectInstance() {
        return agConnectInstance;
    }

    /**
     * Returns a list of DownloadTasks that are downloading files under this storage reference.
     *
     * @return a list of DownloadTask.
     */
    public List<DownloadTask> getActiveDownloadTasks() {
        return AgcActiveTaskManager.getInstance().getDownloadTasksUnder(this);
    }

    /**
     * Returns a list of UploadTasks that are uploading files under this storage reference.
     *
     * @return a list of UploadTask.
     */
    public List<UploadTask> getActiveUploadTasks() {
        return AgcActiveTaskManager.getInstance().getUploadTasksUnder(this);
    }

    public String getArea() {
        return area;
    }

    /**
     * Gets the bucket at this location.
     *
     * @return bucket
     */
    public String getBucket() {
        return agcStorageManagement.getBucketName();
    }

    /**
     * Asynchronously download a file directly to a byte array.
     *
     * @param maxLength The maximum desired size in bytes.
     * @return task
     */
    public Task<byte[]> getBytes(long maxLength) {
        // maxLength must be positive. The loop below itself reads the stream to its end, so
        // enforcing any size limit is left to StreamDownloadTask.
        Preconditions.checkArgument(maxLength > 0, "Maximum download bytes must be above 0.");
        final TaskCompletionSource<byte[]> taskSource = new TaskCompletionSource<>();
        StreamDownloadTask streamDownloadTask = new StreamDownloadTask(this, factory, null, maxLength);
        streamDownloadTask.addOnFailureListener(new OnFailureListener() {
            @Override public void onFailure(final Exception e) {
                Log.e(TAG, "StreamDownloadTask failure, error: " + e.getMessage(), e);
                taskSource.setException(e);
            }
        });
        streamDownloadTask.setStreamHandler(new StreamDownloadTask.StreamHandler() {
            @Override public void readStream(StreamDownloadTask.StreamDownloadResult state,
                InputStream inputStream) throws IOException {
                final StreamDownloadTask.StreamDownloadResult result = state;
                // A result carrying an error fails the task, and the stream is not read or closed
                // here in that case.
                if (result.getError() != null) {
                    taskSource.setException(result.getError());
                    Log.e(TAG, "Unable to read stream!", result.getError());
                } else {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        int read;
                        byte[] buf = new byte[8192];
                        while ((read = inputStream.read(buf, 0, buf.length)) != -1) {
                            stream.write(buf, 0, read);
                        }
                        stream.flush();
                        taskSource.setResult(stream.toByteArray());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Log.e(TAG, "Unable to close stream!", e);
                            }
                        }
                    }
                }
            }
        });
        streamDownloadTask.start();
        return taskSource.getTask();
    }

    /**
     * Asynchronously retrieves a download URL for this object.
     *
     * @return task
     */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> downloadUrl = new TaskCompletionSource<>();
        CalendarDao.getInstance().submit(new GetDownloadUrlTask(this, factory, downloadUrl));
        return downloadUrl.getTask();
    }

    /**
     * Download the file referenced by this StorageReference to the given Uri.
     *
     * @param destUri the save path of file in local system
     * @return task
     */
    public DownloadTask getFile(Uri destUri) {
        Preconditions.checkArgument(destUri != null, "The destUri should not be null.");
        DownloadTask downloadRet = null;
        try {
            long offset = 0;
            if (destUri != null) {
                // The resume offset comes from the destination's path through ObjectTypeChecker.
                // Unlike the File overload, this is done even when no local file exists.
                offset = ObjectTypeChecker.toLong((destUri.getPath()));
            }
            downloadRet = new DownloadTask(this, factory, destUri, offset, null);
            downloadRet.start();
        } catch (IOException e) {
            Log.e(TAG, "initialization failed");
        }
        return downloadRet;
    }

    /**
     * Download the file referenced by this StorageReference to the given file.
     * A non-empty existing local file determines the offset passed to the download.
     *
     * @param destFile the save path of file in local system
     * @return task
     */
    public DownloadTask getFile(File destFile) {
        Preconditions.checkArgument(destFile != null, "The destFile should not be null.");
        DownloadTask downloadRet = null;
        try {
            long offset = 0;
            // An offset is derived only for an existing non-empty file; a new or empty file starts
            // the download from 0.
            if (destFile.exists() && destFile.length() != 0) {
                offset = ObjectTypeChecker.toLong(destFile.getCanonicalPath());
            }
            Uri destUri = Uri.fromFile(destFile);
            downloadRet = new DownloadTask(this, factory, destUri, offset, null);
            downloadRet.start();
        } catch (IOException e) {
            Log.e(TAG, "initialization failed");
        }
        return downloadRet;
    }

    /**
     * Returns metadata for the specified StorageReference. The result is delivered asynchronously.
     *
     * @return A Task, which is queued to execute on a background thread.
     */
    public Task<FileMetadata> getFileMetadata() {
        TaskCompletionSource<FileMetadata> metadata = new TaskCompletionSource<>();
        CalendarDao.getInstance().submit(new GetFileMetadataTask(this, factory, metadata));
        return metadata.getTask();
    }

    /**
     * Returns the Instance for interacting with the current AGCStorage bucket.
     *
     * @return instance
     */
    @NonNull public AGConnectInstance getInstance() {
        return getStorage().getAgcInstance();
    }

    /**
     * Returns the Name for this reference.
     *
     * @return name
     */
    public String getName() {
        // Returns the last path segment with any trailing slash ignored. Example: "/a/b/" gives
        // "b", and the root "/" gives "".
        String path = getPath();
        if (path.trim().equals("/")) {
            return "";
        }
        int length = path.length();
        if (path.endsWith("/")) {
            length = length - 1;
            path = path.substring(0, length);
        }
        int offset = path.lastIndexOf('/');
        if (offset == -1) {
            return "";
        }
        return path.substring(offset + 1);
    }

    /**
     * Returns an StorageReference pointing to the parent location or null if the reference references a root,
     * which means this reference points to the root directory.
     *
     * @return parent
     */
    public StorageReference getParent() {
        // Returns null only for the root. Otherwise the last segment is dropped and the trailing
        // slash kept, so "/a/b" and "/a/b/" both give "/a/", and "/a" gives "/".
        String pathString = getPath();
        if (!TextUtils.isEmpty(pathString) && !pathString.trim().equals("/")) {
            int length = pathString.length();
            if (pathString.endsWith("/")) {
                length = length - 1;
                pathString = pathString.substring(0, length);
            }
            int offset = pathString.lastIndexOf('/');
            if (offset == -1) {
                pathString = "/";
            } else {
                pathString = pathString.substring(0, offset + 1);
            }
            // The bucket prefix is added back because getPath() has already stripped the version
            // and bucket segments.
            Uri itemUri = storageUri.buildUpon().path(getBucketPath() + pathString).build();
            return new StorageReference(agcStorageManagement, itemUri);
        }
        return null;
    }


    /**
     * Returns the Path associated with this instance.
     *
     * @return path
     */
    public String getPath() {
        // The path is expected as /<version>/<bucket>/<object...>; everything from the third slash
        // on is the object path. Example: "/v0/b1/a/c.txt" gives "/a/c.txt", while "/v0/b1" or
        // "/v0/b1/" gives "/".
        String objectPath = storageUri.getPath();
        // / or no object
        if (ResponseUtils.isEmpty(objectPath)) {
            return "/";
        }
        // the first /
        int index = objectPath.indexOf("/");
        if (index == -1) {
            return "/";
        }
        // after the version segment
        int index2 = objectPath.indexOf("/", index + 1);
        if (index2 == -1) {
            return "/";
        }
        // after the bucket segment
        int index3 = objectPath.indexOf("/", index2 + 1);
        if (index3 == -1) {
            return "/";
        }
        objectPath = objectPath.substring(index3);
        if (TextUtils.isEmpty(objectPath) || objectPath.equals("/")) {
            return "/";
        }
        return objectPath;
    }

    /**
     * Returns a StorageReference referring to the root location.
     *
     * @return root
     */
    public StorageReference getRoot() {
        // Keeps only the first two path segments, version and bucket, and appends an empty segment
        // so that the root path ends in "/". Throws if the Uri has fewer than two segments.
        List<String> pathSegments = storageUri.getPathSegments();
        Uri itemUri = new Uri.Builder().scheme(storageUri.getScheme()).encodedAuthority(storageUri.getAuthority())
            .appendEncodedPath(pathSegments.get(0)).appendEncodedPath(pathSegments.get(1)).appendEncodedPath("")
            .build();
        return new StorageReference(getStorage(), itemUri);
    }

    /**
     * Returns the Storage service object for the current StorageReference.
     *
     * @return service
     */
    public AGCStorageManagement getStorage() {
        return agcStorageManagement;
    }

    /**
     * Returns the Uri for this StorageReference.
     *
     * @return uri
     */
    public Uri getStorageUri() {
        return storageUri;
    }

    public StreamDownloadTask getStream() {
        StreamDownloadTask downloadTask = new StreamDownloadTask(this, factory, null, null);
        downloadTask.start();
        return downloadTask;
    }

    public StreamDownloadTask getStream(StreamDownloadTask.StreamHandler streamProcessor) {
        StreamDownloadTask downloadTask = new StreamDownloadTask(this, factory, null, null);
        downloadTask.setStreamHandler(streamProcessor);
        downloadTask.start();
        return downloadTask;
    }

    @Override public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Lists up to maxResults objects under the current reference asynchronously.
     *
     * @param maxResults Maximum number of objects listed
     * @return task
     */
    public Task<ListResult> list(int maxResults) {
        Preconditions.checkArgument(maxResults > 0, "Maximum size must be greater than zero");
        // Page size is limited to 1..1000, the same size listAll() uses for each page.
        Preconditions.checkArgument(maxResults <= 1000, "Maximum size must be at most 1000");
        return doListTask(maxResults, null);
    }

    /**
     * Lists up to maxResults objects under the current reference asynchronously.
     *
     * @param maxResults Maximum number of objects listed.
     * @param pageMarker Marker of the page to continue from.
     * @return task
     */
    public Task<ListResult> list(int maxResults, String pageMarker) {
        Preconditions.checkArgument(maxResults > 0, "Maximum size must be greater than zero");
        Preconditions.checkArgument(maxResults <= 1000, "Maximum size must be at most 1000");
        // A continuation page needs a marker; use the single-argument overload for the first page.
        Preconditions.checkNotNull(pageMarker, "The marker must be non-null to get next Page listResult.");
        return doListTask(maxResults, pageMarker);
    }

    /**
     * Lists all objects under the current StorageReference, following page markers until the last page.
     *
     * @return task
     */
    public Task<ListResult> listAll() {
        final TaskCompletionSource<ListResult> taskSource = new TaskCompletionSource<>();
        // These lists are shared by every page's continuation. Pages run one after another on the
        // executor, so items stay in page order.
        final List dirList = new ArrayList<>();
        final List fileList = new ArrayList<>();
        final Executor executor = CalendarDao.getInstance().getExecutor();
        // 1000 is the largest page size that list() accepts, so listAll() uses the fewest possible
        // requests.
        final int maxResult = 1000;
        // Pages are fetched one after another: each continuation lists the next page with the
        // returned marker and re-registers itself, and the result is set only once a page comes
        // back without a marker. A failure on any page fails the whole call and drops the items
        // collected so far.
        doListTask(maxResult, null).continueWithTask(executor, new Continuation<ListResult, Task<Void>>() {
            @Override public Task<Void> then(Task<ListResult> task) {
                if (task.isSuccessful()) {
                    ListResult listResult = task.getResult();
                    dirList.addAll(listResult.getDirList());
                    fileList.addAll(listResult.getFileList());
                    if (listResult.getPageMarker() != null) {
                        doListTask(maxResult, listResult.getPageMarker()).continueWithTask(executor, this);
                    } else {
                        ListResult.Builder listResultBuilder = new ListResult.Builder(dirList, fileList, null);
                        taskSource.setResult(listResultBuilder.build());
                    }
                } else {
                    taskSource.setException(task.getException());
                }
                // The returned task only satisfies the Continuation signature; callers observe the
                // outcome through taskSource, not through this chain.
                return getSuccessResult();
            }
        });
        return taskSource.getTask();
    }

    /**
     * Upload raw bytes to current reference.
     *
     * @param bytes byte array
     * @param fileMetaData file metadata
     * @return task
     */
    public UploadTask putBytes(byte[] bytes, FileMetadata fileMetaData) {
        return putBytes(bytes, fileMetaData, 0L);
    }

    /**
     * Upload raw bytes to current reference.
     *
     * @param bytes byte array
     * @param fileMetaData file metadata
     * @param offset offset
     * @return task
     */
    public UploadTask putBytes(byte[] bytes, FileMetadata fileMetaData, Long offset) {
        UploadTask uploadTask = new UploadTask(this, factory, fileMetaData, bytes, offset);
        uploadTask.start();
        return uploadTask;
    }

    /**
     * Upload the given file to the location of this StorageReference.
     *
     * @param srcFile the src file need to upload.
     * @return task
     */
    public UploadTask putFile(File srcFile) {
        return putFile(srcFile, null, 0L);
    }

    /**
     * Upload the given file to the location of this StorageReference.
     *
     * @param srcFile the src file need to upload.
     * @param fileMetaData metadata of the src file.
     * @return task
     */
    public UploadTask putFile(File srcFile, FileMetadata fileMetaData) {
        return putFile(srcFile, fileMetaData, 0L);
    }

    /**
     * Upload the given file to the location of this StorageReference.
     *
     * @param srcFile the src file need to upload.
     * @param fileMetaData metadata of the src file.
     * @param offset offset
     * @return task
     */
    public UploadTask putFile(File srcFile, FileMetadata fileMetaData, Long offset) {
        Preconditions.checkArgument(!isStorageRoot(),
            "Should upload to a storage location like .getStorageReference(\"test.txt\").putFile...");
        Uri srcUri = null;
        try {
            if (srcFile != null) {
                // A canonical path ending in a separator is rejected as a directory. A null
                // srcFile passes through with a null source Uri.
                Preconditions.checkArgument(!srcFile.getCanonicalPath().endsWith(File.separator),
                    "The srcFile must be a file not directory.");
                srcUri = Uri.fromFile(srcFile);
            }
        } catch (IOException e) {
            Log.e(TAG, "initialization failed");
        }
        UploadTask uploadTask = new UploadTask(this, factory, fileMetaData, srcUri, offset);
        uploadTask.start();
        return uploadTask;
    }


    @Override public String toString() {
        // Uses the encoded path so that percent-escapes added by child() stay exactly as they were
        // built.
        return "https://" + storageUri.getAuthority() + storageUri.getEncodedPath();
    }

    /**
     * Updates the metadata of the file at this location.
     *
     * @param metadata FileMetadata
     * @return task
     */
    public Task<FileMetadata> updateFileMetadata(FileMetadata metadata) {
        Preconditions.checkNotNull(metadata);
        Preconditions.checkArgument(!isStorageRoot(),
            "Oh, only file can be updated FileMetadata and updateFileMetadata() don't supported at the root of bucket.");
        TaskCompletionSource<FileMetadata> resultTask = new TaskCompletionSource<>();
        CalendarDao.getInstance().submit(new UpdateFileMetadataTask(this, factory, metadata, resultTask));
        return resultTask.getTask();
    }

    private Task<ListResult> doListTask(int maxResults, String pageMarker) {
        TaskCompletionSource<ListResult> resultTask = new TaskCompletionSource<>();
        // The page size is sent to GetObjectListTask as a string, and a null marker means the
        // first page.
        String pageSize = String.valueOf(maxResults);
        CalendarDao.getInstance()
            .submit(new GetObjectListTask(this, factory, resultTask, pageMarker, pageSize));
        return resultTask.getTask();
    }

    private String getBucketPath() {
        // "v0" must match the version segment that getPath() and getRoot() expect as the first
        // path segment.
        return "/" + "v0" + "/" + getBucket();
    }

    private Task<Void> getSuccessResult() {
        // Returns a task that has already completed with a null result.
        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        taskSource.setResult(null);
        return taskSource.getTask();
    }

    private boolean isStorageRoot() {
        // A reference counts as the root when its name matches the root's name, when it has no
        // parent, or when its encoded path ends with a separator, so any path ending in "/" is
        // treated like a directory and rejected by delete, putFile and updateFileMetadata.
        return getRoot().getName().equals(getName()) || getParent() == null || storageUri.getEncodedPath()
            .endsWith(File.separator);
    }
}

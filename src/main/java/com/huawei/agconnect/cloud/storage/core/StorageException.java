package com.huawei.agconnect.cloud.storage.core;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.IntDef;

import com.huawei.agconnect.exception.AGCException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Cloud Storage service exceptions.
 */
public class StorageException extends AGCException {
    /**
     * Error code: Unknown error.
     *
     * <p>An error that occurs when there is no suitable error code.</p>
     */
    public static final int ERROR_UNKNOWN = 11001;

    /**
     * Error code: Project does not exist.
     */
    public static final int ERROR_PROJECT_NOT_FOUND = 11002;

    /**
     * Error code: Storage bucket does not exist.
     */
    public static final int ERROR_BUCKET_NOT_FOUND = 11003;

    /**
     * Error code: Storage object does not exist.
     */
    public static final int ERROR_OBJECT_NOT_FOUND = 11004;

    /**
     * Error code: Storage quota is exceeded.
     *
     * <p>An error that occurs when the storage quota of the project is used up.</p>
     */
    public static final int ERROR_QUOTA_EXCEEDED = 11005;

    /**
     * Error code: User is not authenticated.
     *
     * <p>Solution: Re-log in and try again.</p>
     */
    public static final int ERROR_NOT_AUTHENTICATED = 11006;

    /**
     * Error code: User does not have permission.
     */
    public static final int ERROR_NOT_PERMISSION = 11007;

    /**
     * Error code: Operation is too frequent.
     */
    public static final int ERROR_OPERATION_FREQUENT = 11008;

    /**
     * Error code: Verification failed.
     */
    public static final int ERROR_INVALID_HASH_VERIFY = 11009;

    /**
     * Error code: Storage request task is canceled.
     */
    public static final int ERROR_CANCELED = 11010;

    /**
     * Error code: Request timeout.
     */
    public static final int ERROR_REQUEST_TIMEOUT = 11011;

    /**
     * Error code: No file reading and writing permission.
     */
    public static final int ERROR_FILE_ACCESS = 11012;


    /**
     * Error code: No file SHA256.
     */
    public static final int ERROR_META_SHA_EMPTY = 11014;

    /**
     * Error code: Network is unavailable.
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = 11015;


    /**
     * Error code: Server response is invalid.
     */
    public static final int ERROR_SERVER_RSP_INVALID = 11013;


    public static final int ERROR_RANGE_UNSATISFIABLE = 11016;
    public static final int ERROR_REQUEST_DENIED = 11017;
    public static final int ERROR_PARAM_INVALID = 11018;

    /**
     * This must stay unchanged to keep serialized forms compatible.
     */
    private static final long serialVersionUID = 3116013482016893022L;
    private static final String TAG = "StorageException";
    /**
     * These are pseudo HTTP statuses for a socket timeout and an unavailable network. They are
     * mapped in convertErrorCode alongside the real HTTP codes.
     */
    private static final int NETWORK_SOCKET_TIMEOUT = -2;
    private static final int NETWORK_UNAVAILABLE = 15;

    private final int errorCode;
    private final int httpStatusCode;
    private Throwable cause;

    /**
     * Every instance logs its message, codes and trace id when built, and logs the cause too when
     * one is given.
     */
    public StorageException(int errorCode, Throwable cause, int httpStatusCode, String traceId) {
        super(getMessageForErrorCode(errorCode), errorCode);
        this.cause = cause;
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;

        Log.e(TAG, "StorageException has occurred." +
                getMessageForErrorCode(errorCode) + System.lineSeparator() +
                " error code: " + errorCode + " http status: " + httpStatusCode +
                System.lineSeparator() + " requestId: " + traceId);
        if (this.cause != null) {
            Log.e(TAG, this.cause.getMessage(), this.cause);
        }
    }

    private static boolean isResultSuccess(int resultCode) {
        // A code of 0 counts as success, as does any 2xx code. The factories pass 0 as the HTTP
        // status when none is known.
        return (resultCode == 0 || resultCode >= 200 && resultCode < 300);
    }

    /**
     * Maps an HTTP status, plus the server's internal return code, to one of the public error
     * codes. Cancellation takes priority over any status.
     */
    private static int convertErrorCode(Throwable cause, int httpStatusCode, int returnCode) {
        if (cause instanceof CancelException) {
            return ERROR_CANCELED;
        }
        switch (httpStatusCode) {
            case NETWORK_SOCKET_TIMEOUT:
                return ERROR_REQUEST_TIMEOUT;
            case NETWORK_UNAVAILABLE:
                return ERROR_NETWORK_UNAVAILABLE;
            case 400:
            // Both 400 and 500 give ERROR_SERVER_RSP_INVALID unless the return code picks a more
            // specific error.
            case 500:
                if (131005 == returnCode) {
                    return ERROR_PARAM_INVALID;
                }
                if (131009 == returnCode) {
                    return ERROR_INVALID_HASH_VERIFY;
                }
                return ERROR_SERVER_RSP_INVALID;
            case 429:
                return ERROR_OPERATION_FREQUENT;
            case 416:
                return ERROR_RANGE_UNSATISFIABLE;
            case 401:
                return ERROR_NOT_AUTHENTICATED;
            case 403:
                if (131017 == returnCode
                        || 131015 == returnCode
                        || 131016 == returnCode) {
                    return ERROR_REQUEST_DENIED;
                } else {
                    return ERROR_NOT_PERMISSION;
                }
            case 409:
                return ERROR_INVALID_HASH_VERIFY;
            case 507:
                return ERROR_QUOTA_EXCEEDED;
            // A 404 means a missing object unless the return code names the project or bucket as
            // missing.
            case 404:
                if (135002 == returnCode
                        || 136101 == returnCode) {
                    return ERROR_PROJECT_NOT_FOUND;
                } else if (135003 == returnCode) {
                    return ERROR_BUCKET_NOT_FOUND;
                } else {
                    return ERROR_OBJECT_NOT_FOUND;
                }
            default:
                // Unmapped statuses, including 0, give ERROR_UNKNOWN.
                return ERROR_UNKNOWN;
        }
    }

    public static String getMessageForErrorCode(int errorCode) {
        switch (errorCode) {
            case ERROR_UNKNOWN:
                return "An unknown error occurred,please check the error code and exception information.";
            case ERROR_PROJECT_NOT_FOUND:
                return "The project does not exist.";
            case ERROR_BUCKET_NOT_FOUND:
                return "The bucket does not exist.";
            case ERROR_OBJECT_NOT_FOUND:
                return "The object does not exist with the path.";
            case ERROR_QUOTA_EXCEEDED:
                return "The quota of the bucket has been used up. Please check the payment plan.";
            case ERROR_NOT_AUTHENTICATED:
                return "Identity authentication failed. Please log in again and try again.";
            case ERROR_NOT_PERMISSION:
                return "The user does not have the permission to access the file or directory.";
            case ERROR_OPERATION_FREQUENT:
                return "The user operation is too frequent and the access is restricted.";
            case ERROR_INVALID_HASH_VERIFY:
                return "Failed to verify the object hash. Try again.";
            case ERROR_CANCELED:
                return "The operation was cancelled.";
            case ERROR_REQUEST_TIMEOUT:
                return "Request timeout, Please try again.";
            case ERROR_META_SHA_EMPTY:
                return "This method setSHA256Hash of FileMetadata must be called for resumable upload.";
            case ERROR_FILE_ACCESS:
                return "Please turn on read and write file permissions first.";
            case ERROR_SERVER_RSP_INVALID:
                return "Bad server response.";
            case ERROR_NETWORK_UNAVAILABLE:
                return "Network error. Please try again.";
            case ERROR_RANGE_UNSATISFIABLE:
                return "The file is downloaded repeatedly.";
            case ERROR_REQUEST_DENIED:
                return "The request is blocked by the server.";
            case ERROR_PARAM_INVALID:
                return "Invalid request parameter.";
            default:
                // Unknown codes get the same message as ERROR_UNKNOWN, differing only in a space
                // after the comma.
                return "An unknown error occurred, please check the error code and exception information.";
        }
    }

    /**
     * Initialize StorageException.
     *
     * @param errorCode Error code. Refer to the error code list for details.
     * @return storageException
     */
    public static StorageException fromErrorStatus(@ErrorCode int errorCode) {
        // The HTTP status is recorded as 0 because none is known here.
        return new StorageException(errorCode, null, 0, "");
    }

    public static StorageException fromErrorAndRequestId(@ErrorCode int errorCode, String traceId) {
        return new StorageException(errorCode, null, 0, traceId);
    }

    /**
     * Initialize StorageException.
     *
     * @param exception Exception thrown by another underlying library.
     * @return storageException
     */
    public static StorageException fromException(Throwable exception) {
        // With a null exception and status 0 this returns null, since 0 counts as success.
        return fromException(exception, 0, "");
    }

    public static StorageException fromException(Throwable e, int inerCode) {
        return fromException(e, inerCode, "");
    }

    public static StorageException fromException(Throwable exception, int inerCode, String requestId) {
        return fromException(exception, 0, inerCode, requestId);
    }

    /**
     * Initialize StorageException.
     *
     * @param exception      Exception thrown by another underlying library.
     * @param httpStatusCode Standard http status code in the returned result.
     * @param inerCode       Internal status code returned in the result.
     * @param requestId      The trace ID of the current request.
     * @return storageException
     */
    public static StorageException fromException(Throwable exception, int httpStatusCode, int inerCode,
                                                 String requestId) {
        // An existing StorageException is returned unchanged, so its codes are never overwritten
        // by wrapping.
        if (exception instanceof StorageException) {
            return (StorageException) exception;
        }

        // Returns null for a successful status without an exception, so callers must check the
        // result before throwing it.
        if (isResultSuccess(httpStatusCode) && exception == null) {
            return null;
        }
        int errorCode = convertErrorCode(exception, httpStatusCode, inerCode);
        return new StorageException(errorCode, exception, httpStatusCode, requestId);
    }

    public static StorageException fromHttpCodeAndRequestId(int httpStatusCode, int inerCode,
                                                            String requestId) {
        return fromHttpCodeAndRequestId(null, httpStatusCode, inerCode, requestId);
    }

    public static StorageException fromHttpCodeAndRequestId(Throwable exception, int httpStatusCode, int inerCode,
                                                            String requestId) {
        int errorCode = convertErrorCode(exception, httpStatusCode, inerCode);
        // The throwable only affects the mapping: a CancelException gives ERROR_CANCELED. It is
        // not stored as the cause.
        return new StorageException(errorCode, null, httpStatusCode, requestId);
    }

    /**
     * Get the original error object.
     *
     * @return cause
     */
    @Override
    public synchronized Throwable getCause() {
        // Returns null instead of a self-reference, so the cause chain cannot loop.
        return cause == this ? null : cause;
    }

    /**
     * Return the error code from this exception.
     *
     * @return errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Return the http status code from this exception.
     *
     * @return httpStatusCode
     */
    public int getHttpCode() {
        return httpStatusCode;
    }


    /**
     * Whether the error was caused by too frequent operations.
     *
     * @return overRetryTimes
     */
    @SuppressLint("WrongConstant")
    public boolean overRetryTimes() {
        // Despite the name, this only checks for ERROR_OPERATION_FREQUENT, which comes from HTTP
        // 429.
        return getErrorCode() == StorageException.ERROR_OPERATION_FREQUENT;
    }

    @IntDef({ERROR_UNKNOWN, ERROR_PROJECT_NOT_FOUND, ERROR_BUCKET_NOT_FOUND,
            ERROR_OBJECT_NOT_FOUND, ERROR_QUOTA_EXCEEDED, ERROR_NOT_AUTHENTICATED, ERROR_NOT_PERMISSION,
            ERROR_OPERATION_FREQUENT, ERROR_INVALID_HASH_VERIFY, ERROR_CANCELED, ERROR_REQUEST_TIMEOUT,
            ERROR_FILE_ACCESS, ERROR_SERVER_RSP_INVALID, ERROR_RANGE_UNSATISFIABLE, ERROR_NETWORK_UNAVAILABLE,
            ERROR_META_SHA_EMPTY, ERROR_REQUEST_DENIED, ERROR_PARAM_INVALID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }
}

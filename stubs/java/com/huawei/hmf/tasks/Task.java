/*
 * Stand-in for Huawei HMF's Task: the outcome of one piece of work, a result or an exception.
 * Most of the stand-in does its work before it hands the task out, so the task is finished; a
 * transfer (see com.huawei.agconnect.cloud.storage.core.StorageTask) finishes later, on its own
 * thread. A listener added to a finished task is called at once, on the thread that adds it, when
 * the outcome is its kind; one added before is called on the thread that finishes the task.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Only success and failure listeners are offered here, while HMF's Task also has getResult,
 * getException, isSuccessful, isComplete and addOnCompleteListener.
 */
public class Task<TResult> {
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean finished;
    private TResult result;
    private Exception exception;

    protected Task() {
    }

    protected Task(TResult result, Exception exception) {
        this.finished = true;
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (this) {
            if (!finished) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!finished) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    protected void finish(TResult result, Exception exception) {
        List<OnSuccessListener<TResult>> successes;
        List<OnFailureListener> failures;
        synchronized (this) {
            this.finished = true;
            this.result = result;
            this.exception = exception;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (exception == null) {
            for (OnSuccessListener<TResult> listener : successes) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failures) {
                listener.onFailure(exception);
            }
        }
    }

    protected synchronized boolean isFinished() {
        return finished;
    }
}

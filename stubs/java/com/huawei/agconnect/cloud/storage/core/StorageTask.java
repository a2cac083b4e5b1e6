/*
 * Stand-in for Huawei AGConnect Cloud Storage's StorageTask: a transfer that runs on its own
 * thread (see DownloadTask) and finishes as a com.huawei.hmf.tasks.Task. Progress listeners are
 * told each step of the transfer on that thread; one added late is told the last step at once.
 * cancel() stops a running transfer, which then fails.
 */
package com.huawei.agconnect.cloud.storage.core;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StorageTask<TResult> extends Task<TResult> {
    private final List<OnProgressListener<TResult>> progressListeners = new CopyOnWriteArrayList<>();
    private volatile TResult progress;
    private volatile boolean canceled;

    StorageTask() {
    }

    @Override
    public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public StorageTask<TResult> addOnProgressListener(OnProgressListener<TResult> listener) {
        progressListeners.add(listener);
        TResult last = progress;
        if (last != null) {
            listener.onProgress(last);
        }
        return this;
    }

    public boolean cancel() {
        if (isFinished()) {
            return false;
        }
        canceled = true;
        return true;
    }

    boolean isCanceled() {
        return canceled;
    }

    void progress(TResult state) {
        progress = state;
        for (OnProgressListener<TResult> listener : progressListeners) {
            listener.onProgress(state);
        }
    }
}

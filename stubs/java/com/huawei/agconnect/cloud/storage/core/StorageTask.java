/*
 * Stand-in for Huawei AGConnect Cloud Storage's StorageTask: a transfer, finished when it is
 * handed out (see com.huawei.hmf.tasks.Task). A progress listener is told the last progress the
 * transfer made, if any; a finished task can't be cancelled.
 */
package com.huawei.agconnect.cloud.storage.core;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

public class StorageTask<TResult> extends Task<TResult> {
    private final TResult progress;

    StorageTask(TResult result, Exception exception, TResult progress) {
        super(result, exception);
        this.progress = progress;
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
        if (progress != null) {
            listener.onProgress(progress);
        }
        return this;
    }

    public boolean cancel() {
        return false;
    }
}

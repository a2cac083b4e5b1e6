/*
 * Adapts an OnFailureListener into a task continuation that fires only when the task holds an
 * exception. For a BaseTask it skips the callback when the task is canceled, so an 11010
 * StorageException counts as cancellation rather than failure, yet it still unregisters the task
 * from the active task manager; other tasks get the exception directly.
 */
package com.huawei.agconnect.cloud.storage.task;

import com.huawei.agconnect.cloud.storage.core.AgcActiveTaskManager;
import com.huawei.agconnect.cloud.storage.core.StorageTask;

import tasks.ExecuteResult;
import tasks.OnFailureListener;
import tasks.Task;

import java.util.concurrent.Executor;

/**
 * The failure listener encapsulator class, which is responsible for wrapping a {@link OnFailureListener} object.
 *
 */
public class FailureListenerWrapper<TResult> implements ExecuteResult<TResult> {

    private final Object lock = new Object();

    private Executor executor;

    private OnFailureListener listener;

    public FailureListenerWrapper(Executor executor, OnFailureListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> completedTask) {
        // A failed BaseTask always carries an exception here, but so does one canceled through
        // error code 11010, which the inner check filters out.
        if (completedTask.getException() != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            if (completedTask instanceof BaseTask) {
                                StorageTask baseTask = (StorageTask) completedTask;
                                if (!baseTask.isCanceled() && completedTask.getException() != null) {
                                    listener.onFailure(completedTask.getException());
                                }
                                // Runs even when the canceled check suppressed onFailure, so a
                                // canceled task is still unregistered.
                                AgcActiveTaskManager.getInstance().unRegister(baseTask);
                            } else {
                                listener.onFailure(completedTask.getException());
                            }
                        }
                    }
                }
            });
        }
    }
}

/*
 * Adapts an OnCanceledListener into a task continuation: when the finished task is canceled, a job
 * on the chosen executor unregisters a BaseTask from the active task manager, then calls
 * onCanceled, unless cancel cleared the listener first.
 */
package com.huawei.agconnect.cloud.storage.task;

import com.huawei.agconnect.cloud.storage.core.AgcActiveTaskManager;
import com.huawei.agconnect.cloud.storage.core.StorageTask;

import tasks.ExecuteResult;
import tasks.OnCanceledListener;
import tasks.Task;

import java.util.concurrent.Executor;

/**
 * The cancellation listener encapsulator class, which is responsible for wrapping a
 * {@link OnCanceledListener} object.
 *
 */
public class CancelListenerWrapper<TResult> implements ExecuteResult<TResult> {
    private final Object lock = new Object();

    private OnCanceledListener listener;

    private Executor executor;

    public CancelListenerWrapper(Executor executor, OnCanceledListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void cancel() {
        // A job already queued still runs but finds no listener, so it skips both the unregister
        // and the callback.
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(final Task<TResult> completedTask) {
        // Success and failure pass through here silently; BaseTask reaches CANCELED through
        // cancel() or an exception with error code 11010.
        if (completedTask.isCanceled()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (listener != null) {
                            if (completedTask instanceof BaseTask) {
                                StorageTask baseTask = (StorageTask) completedTask;
                                AgcActiveTaskManager.getInstance().unRegister(baseTask);
                            }
                            listener.onCanceled();
                        }
                    }
                }
            });
        }
    }
}

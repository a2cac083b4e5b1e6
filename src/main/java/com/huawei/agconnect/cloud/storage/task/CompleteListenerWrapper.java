/*
 * Adapts an OnCompleteListener into a task continuation: however the task ended, a job on the
 * chosen executor unregisters a BaseTask from the active task manager and then hands the task to
 * the listener, unless cancel cleared it first.
 */
package com.huawei.agconnect.cloud.storage.task;

import com.huawei.agconnect.cloud.storage.core.AgcActiveTaskManager;
import com.huawei.agconnect.cloud.storage.core.StorageTask;

import tasks.ExecuteResult;
import tasks.OnCompleteListener;
import tasks.Task;

import java.util.concurrent.Executor;

/**
 * The completion listener encapsulator class, which is responsible for wrapping a
 * {@link OnCompleteListener} object.
 *
 */
public class CompleteListenerWrapper<TResult> implements ExecuteResult<TResult> {
    private final Object lock = new Object();

    /**
     * Runs the callback job; the BaseTask add methods that take no executor pass the UI thread
     * executor.
     */
    public Executor executor;

    private OnCompleteListener<TResult> listener;

    public CompleteListenerWrapper(Executor executor, OnCompleteListener<TResult> listener) {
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
        // Guards against calls before a final state is set; canceled, failed and successful tasks
        // all pass.
        if (completedTask.isComplete()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Checked inside the lock on the executor thread, so a cancel() that lands
                        // before the job runs suppresses the callback.
                        if (listener != null) {
                            if (completedTask instanceof BaseTask) {
                                StorageTask baseTask = (StorageTask) completedTask;
                                AgcActiveTaskManager.getInstance().unRegister(baseTask);
                            }
                            listener.onComplete(completedTask);
                        }
                    }
                }
            });
        }
    }
}

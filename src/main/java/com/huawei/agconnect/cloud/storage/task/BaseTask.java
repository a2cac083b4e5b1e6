package com.huawei.agconnect.cloud.storage.task;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.agconnect.cloud.storage.internal.common.util.Preconditions;
import com.huawei.agconnect.cloud.storage.core.OnPausedListener;
import com.huawei.agconnect.cloud.storage.core.OnProgressListener;
import com.huawei.agconnect.cloud.storage.core.StorageException;

import tasks.ExecuteResult;
import tasks.OnCanceledListener;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskExecutors;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base class for executing tasks.
 *
 */
public abstract class BaseTask<TResult> extends Task<TResult> {

    /**
     * getClass() on a Class object yields Class itself, so this tag is "Class", not "BaseTask".
     */
    private final static String TAG = BaseTask.class.getClass().getSimpleName();

    /**
     * States are bit flags so isComplete can test several terminal states with one mask.
     */
    public final static int NOT_STARTED = 0;

    public final static int IN_PROGRESS = 1;

    public final static int PAUSED = 2;

    public final static int FAILURE = 4;

    public final static int SUCCESS = 8;

    public final static int CANCELED = 16;

    /**
     * Mask 28 (4 | 8 | 16); any terminal state makes the masked value non-zero.
     */
    public final static int COMPLETE = FAILURE | SUCCESS | CANCELED;

    /**
     * Cleared by runContinuations once the task finishes; adding to it afterwards is avoided
     * only by the isComplete check in continueWithTask.
     */
    public Set<ExecuteResult<TResult>> continuations;

    /**
     * Maps the caller's listener object to its wrapper so removal works with the original
     * listener; also cleared at completion.
     */
    public Map<Object, ExecuteResult<TResult>> listenerMapping;

    public AtomicInteger currentState = new AtomicInteger(NOT_STARTED);

    public final Object lockObject = new Object();

    public volatile Exception mException;

    public volatile TResult finalResult;

    public BaseTask() {
        this.continuations = new CopyOnWriteArraySet<>();
        this.listenerMapping = new ConcurrentHashMap<>();
    }

    /**
     * After completion listenerMapping is empty, so removing a listener then has no effect.
     */
    private Task<TResult> removeListener(Object listener) {
        Preconditions.checkNotNull(listener);
        final ExecuteResult<TResult> wrapper = listenerMapping.remove(listener);
        synchronized (lockObject) {
            continuations.remove(wrapper);
        }
        return this;
    }

    /**
     * Must be called while holding lockObject; each continuation runs once, and a throwing one
     * does not stop the rest.
     */
    private void runContinuations() {
        synchronized (lockObject) {
            if (continuations != null && continuations.size() > 0) {
                for (ExecuteResult<TResult> continuation : continuations) {
                    try {
                        continuation.onComplete(this);
                    } catch (Exception e) {
                        Log.e("AGC", "fail to execute continuation callback.");
                    }
                }
                // Clearing both collections frees listeners so each continuation runs only once.
                this.continuations.clear();
                this.listenerMapping.clear();
            }
        }
    }

    @Override
    public Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        final CancelListenerWrapper<TResult> wrapper = new CancelListenerWrapper<>(TaskExecutors.uiThread(), listener);
        ActivityLifecycleBinder.bind(activity, wrapper);
        // Registering the same listener twice replaces its mapping, so only the last wrapper can
        // be removed.
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        // Listeners added without an executor are delivered on the UI thread.
        return addOnCanceledListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        final CancelListenerWrapper<TResult> wrapper = new CancelListenerWrapper<>(executor, listener);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        CompleteListenerWrapper<TResult> wrapper = new CompleteListenerWrapper<>(TaskExecutors.uiThread(), listener);
        ActivityLifecycleBinder.bind(activity, wrapper);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        CompleteListenerWrapper<TResult> wrapper = new CompleteListenerWrapper<>(executor, listener);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        final FailureListenerWrapper<TResult> wrapper = new FailureListenerWrapper<>(TaskExecutors.uiThread(), listener);
        ActivityLifecycleBinder.bind(activity, wrapper);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        final FailureListenerWrapper<TResult> wrapper = new FailureListenerWrapper<>(executor, listener);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    /**
     * Adds a listener which will be triggered when this task is paused.
     *
     * @param activity The activity to listen to.
     * @param listener The listener to capture.
     * @return The current task is returned.
     */
    public Task<TResult> addOnPausedListener(@NonNull Activity activity, OnPausedListener<TResult> listener) {
        final PausedListener<TResult> wrapper = new PausedListener<>(TaskExecutors.uiThread(), listener);
        ActivityLifecycleBinder.bind(activity, wrapper);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    /**
     * Adds a listener which will be triggered when this task is paused.
     *
     * @param listener The listener to capture.
     * @return The current task is returned.
     */
    public Task<TResult> addOnPausedListener(OnPausedListener<TResult> listener) {
        return addOnPausedListener(TaskExecutors.uiThread(), listener);
    }

    /**
     * Adds a listener which will be triggered when this task is paused.
     *
     * @param executor The executor that runs the task.
     * @param listener The listener to capture.
     * @return The current task is returned.
     */
    public Task<TResult> addOnPausedListener(@NonNull Executor executor, OnPausedListener<TResult> listener) {
        final PausedListener<TResult> wrapper = new PausedListener<>(executor, listener);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    /**
     * Adds a listener which will be triggered when there is a progress change.
     *
     * @param activity The activity to listen to.
     * @param listener The listener to capture.
     * @return The current task is returned.
     */
    @NonNull
    public Task<TResult> addOnProgressListener(Activity activity, OnProgressListener<TResult> listener) {
        // Only the progress listeners check their arguments up front; other add methods accept
        // nulls.
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(activity);
        final ProgressListener<TResult> wrapper = new ProgressListener<>(TaskExecutors.uiThread(), listener);
        ActivityLifecycleBinder.bind(activity, wrapper);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    /**
     * Adds a listener which will be triggered when there is a progress change.
     *
     * @param listener The listener to capture.
     * @return The current task is returned.
     */
    public Task<TResult> addOnProgressListener(@NonNull OnProgressListener<TResult> listener) {
        Preconditions.checkNotNull(listener);
        // Checked before delegating so the failure points at this call.
        return addOnProgressListener(TaskExecutors.uiThread(), listener);
    }

    /**
     * Adds a listener which will be triggered when there is a progress change.
     *
     * @param executor The executor that runs the task.
     * @param listener The listener to capture.
     * @return The current task is returned.
     */
    public Task<TResult> addOnProgressListener(Executor executor, OnProgressListener<TResult> listener) {
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(executor);
        final ProgressListener<TResult> wrapper = new ProgressListener<>(executor, listener);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> listener) {
        final SuccessListener<TResult> wrapper = new SuccessListener<>(TaskExecutors.uiThread(), listener);
        ActivityLifecycleBinder.bind(activity, wrapper);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        final SuccessListener<TResult> wrapper = new SuccessListener<>(executor, listener);
        listenerMapping.put(listener, wrapper);
        return continueWithTask(wrapper);
    }

    /**
     * Try to cancel the execution of this task.
     *
     * @return True if the execution is cancelled successfully, false otherwise.
     */
    public boolean cancel() {
        synchronized (lockObject) {
            if (isComplete()) {
                return false;
            }
            // Overwrites IN_PROGRESS or PAUSED; no exception is recorded, so failure listeners
            // stay silent.
            currentState.set(CANCELED);
            lockObject.notifyAll();
            runContinuations();
            return true;
        }
    }

    public abstract boolean isInProgress();

    /**
     * If the task is already complete the continuation runs at once on the calling thread, outside
     * the lock.
     */
    public Task<TResult> continueWithTask(ExecuteResult<TResult> continuation) {
        boolean completed;
        synchronized (lockObject) {
            completed = isComplete();
            if (!completed) {
                continuations.add(continuation);
            }
        }
        if (completed) {
            // Runs outside lockObject so a continuation that calls back into this task cannot
            // deadlock on the lock.
            continuation.onComplete(this);
        }
        return this;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    // Rethrows any throwable without it being declared.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final <E extends Throwable> TResult getResultThrowException(Class<E> cls) {
        try {
            if (cls != null && cls.isInstance(mException)) {
                throw cls.cast(mException);
            } else if (mException != null) {
                Log.e(TAG, "called getResultThrowException() failed, an error occurs: ", mException);
                return null;
            } else {
                return finalResult;
            }
        } catch (Throwable th) {
            // Also rethrows whatever cls.cast or the check itself throws.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public boolean isCanceled() {
        // CANCELED is checked by its own bit, so PAUSED or other states never count.
        return (currentState.get() & CANCELED) == CANCELED;
    }

    @Override
    public boolean isComplete() {
        // NOT_STARTED is zero, so this means at least one terminal bit is set.
        return (currentState.get() & COMPLETE) != NOT_STARTED;
    }

    public abstract boolean isPaused();

    @Override
    public boolean isSuccessful() {
        return (currentState.get() & SUCCESS) == SUCCESS;
    }

    /**
     * Removes the listener from this task, which should no longer responds the cancellation event.
     *
     * @param connectionHandler The callback.
     * @return The current task is returned.
     */
    public Task<TResult> removeOnCanceledListener(OnCanceledListener connectionHandler) {
        return removeListener(connectionHandler);
    }

    /**
     * Removes the listener from this task, which should no longer responds the completion event.
     *
     * @param connectionHandler The callback.
     * @return The current task is returned.
     */
    public Task<TResult> removeOnCompleteListener(OnCompleteListener<TResult> connectionHandler) {
        return removeListener(connectionHandler);
    }

    /**
     * Removes the listener from this task, which should no longer responds the failure event.
     *
     * @param connectionHandler The callback.
     * @return The current task is returned.
     */
    public Task<TResult> removeOnFailureListener(OnFailureListener connectionHandler) {
        return removeListener(connectionHandler);
    }

    /**
     * Removes the listener from this task, which should no longer responds the pause event.
     *
     * @param connectionHandler The callback.
     * @return The current task is returned.
     */
    public Task<TResult> removeOnPausedListener(OnPausedListener<TResult> connectionHandler) {
        return removeListener(connectionHandler);
    }

    /**
     * Removes the listener from this task, which should no longer responds the progress change event.
     *
     * @param connectionHandler The callback.
     * @return The current task is returned.
     */
    public Task<TResult> removeOnProgressListener(OnProgressListener<TResult> connectionHandler) {
        return removeListener(connectionHandler);
    }

    /**
     * Removes the listener from this task, which should no longer responds the success event.
     *
     * @param connectionHandler The callback.
     * @return The current task is returned.
     */
    public Task<TResult> removeOnSuccessListener(OnSuccessListener<TResult> connectionHandler) {
        return removeListener(connectionHandler);
    }

    /**
     * Tries to pause the execution of this task. This operation is set to asynchronous, please do not use this
     * as the last step of the work.
     *
     * @return True if the task is paused successfully, false otherwise.
     */
    public abstract boolean pause();

    /**
     * Tries to resume the paused task, which has not been canceled or failed.
     *
     * @return True if the task is resumed successfully, false otherwise.
     */
    public abstract boolean resume();

    /**
     * Marks the task as failed.
     *
     * @param exception The error cause of the failure.
     */
    public final void setException(Exception exception) {
        synchronized (lockObject) {
            if (isComplete()) {
                return;
            }
            // A null exception leaves the state unchanged but still stores null, wakes waiters and
            // runs the listeners.
            if (exception != null) {
                // Error code 11010 marks the task as canceled instead of failed.
                if (exception instanceof StorageException
                        && ((StorageException) exception).getErrorCode() == 11010) {
                    currentState.set(CANCELED);
                }
                else {
                    currentState.set(FAILURE);
                }
            }
            this.mException = exception;
            lockObject.notifyAll();
            runContinuations();
        }
    }

    /**
     * Marks the task as complete.
     *
     * @param obj The result holder of the BaseTask operation.
     */
    public final void setResult(TResult obj) {
        synchronized (lockObject) {
            if (isComplete()) {
                return;
            }
            currentState.set(SUCCESS);
            this.finalResult = obj;
            lockObject.notifyAll();
            runContinuations();
        }
    }
}

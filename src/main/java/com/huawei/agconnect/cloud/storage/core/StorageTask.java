/*
 * Provides the base for storage transfer tasks. It layers state tracking, listener dispatch and
 * task chaining over BaseTask. State lives in the shared currentState integer, with flags 1
 * running, 2 paused, 4 failed, 8 succeeded and 16 canceled. The setInX methods replace that value
 * and synchronously invoke the matching registered callbacks under lockObject. Results are
 * snapshots built by the subclass's timePointStateImpl, and getResult caches the first snapshot
 * taken once the task is complete. Subclasses supply run, schedule and the snapshot; start
 * registers the task with AgcActiveTaskManager before scheduling.
 */
package com.huawei.agconnect.cloud.storage.core;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.huawei.agconnect.cloud.storage.core.request.config.ReferenceConfig;
import com.huawei.agconnect.cloud.storage.task.BaseTask;
import com.huawei.agconnect.cloud.storage.task.CompleteListenerWrapper;
import com.huawei.agconnect.cloud.storage.task.PausedListener;
import com.huawei.agconnect.cloud.storage.task.ProgressListener;
import com.huawei.agconnect.cloud.storage.task.SuccessListener;
import com.huawei.agconnect.cloud.storage.internal.common.util.Preconditions;

import tasks.Continuation;
import tasks.ObjectTypeChecker;
import tasks.OnCanceledListener;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.QueryCondition;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;
import tasks.TaskOptions;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 存储任务框架的基类接口，对外提供查询任务运行状态的接口
 */
public abstract class StorageTask<TResult extends StorageTask.ErrorResult> extends BaseTask<TResult> {
    private static final String TAG = "StorageTask";

    public StorageReference reference;

    public int retryTimes;

    /**
     * Each new task starts with the value from ReferenceConfig.getDefault(), so the field is set
     * even if the creator never assigns it.
     */
    public ReferenceConfig referenceConfig = ReferenceConfig.getDefault();

    /**
     * Runs the continuation after any completion, whether success or failure, and hands it this
     * task rather than a result. A thrown exception fails the derived task, and a normal return
     * becomes its result.
     */
    private <TContinuationResult> Task<TContinuationResult> continueWithImpl(
            Executor executor,
            final Continuation<TResult, TContinuationResult> continuation) {
        final TaskCompletionSource<TContinuationResult> taskSource = new TaskCompletionSource<>();
        addOnCompleteListener(
                executor,
                new OnCompleteListener<TResult>() {
                    @Override
                    public void onComplete(final Task<TResult> task) {
                        // A canceled task skips the continuation entirely. The derived task fails
                        // with StorageException status 11010, the same status judgeComplete and
                        // TimePointStateBase use for cancellation.
                        if (task.isCanceled()) {
                            StorageException cancelException = StorageException.fromErrorStatus(11010);
                            taskSource.setException(cancelException);
                        } else {
                            try {
                                TContinuationResult result = continuation.then(StorageTask.this);
                                taskSource.setResult(result);
                            } catch (Exception e) {
                                taskSource.setException(e);
                            }
                        }
                    }
                });
        return taskSource.getTask();
    }

    /**
     * Chains a continuation that itself returns a task. The derived task completes only when that
     * inner task completes, and takes its outcome through judgeComplete. Unlike continueWithImpl,
     * this continuation is also called when this task was canceled.
     */
    private <TContinuationResult> Task<TContinuationResult> continueWithTaskImpl(
            Executor executor,
            final Continuation<TResult, Task<TContinuationResult>> continuation) {
        // The completion source is built with options from ObjectTypeChecker, the same way
        // successTaskImpl builds its source.
        TaskOptions options = new ObjectTypeChecker().build();
        final TaskCompletionSource<TContinuationResult> taskSource = new TaskCompletionSource<>(options);
        addOnCompleteListener(
                executor,
                new OnCompleteListener<TResult>() {
                    @Override
                    public void onComplete(final Task<TResult> task) {
                        Task<TContinuationResult> result = null;
                        try {
                            result = continuation.then(StorageTask.this);
                        } catch (Exception e) {
                            taskSource.setException(e);
                            return;
                        }

                        // A null inner task cannot be waited on, so the derived task fails at once
                        // with a NullPointerException instead of never completing.
                        if (result == null) {
                            NullPointerException nullException = new NullPointerException("Continuation returned null");
                            taskSource.setException(nullException);
                            return;
                        }

                        // Copied to a final local so the anonymous listener below can capture it.
                        final Task<TContinuationResult> finalResult = result;
                        result.addOnCompleteListener(
                                new OnCompleteListener<TContinuationResult>() {
                                    @Override
                                    public void onComplete(final Task<TContinuationResult> task) {
                                        // The listener reads the captured finalResult rather than
                                        // its own task parameter; both refer to the same inner
                                        // task here.
                                        judgeComplete(finalResult, taskSource);
                                    }
                                });
                    }
                });
        return taskSource.getTask();
    }

    /**
     * Takes the snapshot lazily and only once. Before completion it returns null and caches
     * nothing. After completion the first call stores timePointState() in finalResult, and later
     * calls reuse that object, so the reported result stays fixed even if state moves on.
     */
    private TResult getFinalResult() {
        if (this.finalResult == null) {
            if (isComplete()) {
                // Checked again after isComplete(), so a snapshot stored in the meantime is not
                // replaced.
                if (this.finalResult == null) {
                    this.finalResult = timePointState();
                }
            } else {
                return null;
            }
        }
        return this.finalResult;
    }

    /**
     * Copies the inner task's outcome onto the derived task. Success passes the result through,
     * cancellation becomes StorageException status 11010, and any other failure forwards the inner
     * task's exception.
     */
    private <TContinuationResult> void judgeComplete(Task<TContinuationResult> finalResult, TaskCompletionSource<TContinuationResult> taskSource) {
        if (finalResult.isSuccessful()) {
            taskSource.setResult(finalResult.getResult());
        } else {
            Exception exception;
            if (finalResult.isCanceled()) {
                exception = StorageException.fromErrorStatus(11010);
            } else {
                exception = finalResult.getException();
            }
            taskSource.setException(exception);
        }
    }

    /**
     * Called by setInPaused on the caller's thread while lockObject is held. Paused listeners run
     * here, and so do complete-listener wrappers. An exception from one callback is logged and the
     * loop moves on, so the remaining callbacks still run.
     */
    private void runPausedExecuteResult() {
        synchronized (lockObject) {
            Set<QueryCondition<TResult>> continuations = this.continuations;
            if (continuations != null && continuations.size() > 0) {
                for (QueryCondition<TResult> callback : this.continuations) {
                    if (callback instanceof CompleteListenerWrapper || callback instanceof PausedListener) {
                        try {
                            callback.onComplete(this);
                        } catch (Exception e) {
                            Log.e(TAG, "fail to execute paused callback.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Same dispatch pattern as the paused case, but it runs only ProgressListener entries and is
     * triggered by setInProgress. Complete-listener wrappers are not called for progress.
     */
    private void runProgressExecuteResult() {
        synchronized (lockObject) {
            Set<QueryCondition<TResult>> continuations = this.continuations;
            if (continuations != null && continuations.size() > 0) {
                for (QueryCondition<TResult> callback : this.continuations) {
                    if (callback instanceof ProgressListener) {
                        try {
                            callback.onComplete(this);
                        } catch (Exception e) {
                            Log.e(TAG, "fail to execute progress callback.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Triggered by setInSucceed. It runs success listeners and complete-listener wrappers, each
     * one isolated by its own try/catch.
     */
    private void runSucceedExecuteResult() {
        synchronized (lockObject) {
            Set<QueryCondition<TResult>> continuations = this.continuations;
            if (continuations != null && continuations.size() > 0) {
                for (QueryCondition<TResult> callback : this.continuations) {
                    if (callback instanceof CompleteListenerWrapper || callback instanceof SuccessListener) {
                        try {
                            callback.onComplete(this);
                        } catch (Exception e) {
                            Log.e(TAG, "fail to execute success callback.");
                        }
                    }
                }
            }
        }
}

/**
 * Unlike continueWithTaskImpl, this hangs off addOnSuccessListener, so the continuation receives
 * the TResult value and never runs if this task fails or is canceled. In those cases the derived
 * task is not completed here.
 */
private <TContinuationResult> Task<TContinuationResult> successTaskImpl(
        Executor executor, final SuccessContinuation<TResult, TContinuationResult> continuation) {
    TaskOptions options = new ObjectTypeChecker().build();
    final TaskCompletionSource<TContinuationResult> taskSource = new TaskCompletionSource<>(options);
    addOnSuccessListener(
            executor,
            new OnSuccessListener<TResult>() {
                @Override
                public void onSuccess(TResult value) {
                    // As in continueWithTaskImpl, an exception from the continuation fails the
                    // derived task with the thrown exception.
                    Task<TContinuationResult> result = null;
                    try {
                        result = continuation.then(value);
                    } catch (Exception e) {
                        // The original exception is passed on to the derived task.
                        Log.e(TAG, "fail to execute success continuation.", e);
                        taskSource.setException(e);
                        return;
                    }

                    if (result == null) {
                        NullPointerException nullException = new NullPointerException("Continuation returned null");
                        taskSource.setException(nullException);
                        return;
                    }

                    final Task<TContinuationResult> finalResult = result;

                    result.addOnCompleteListener(
                            new OnCompleteListener<TContinuationResult>() {
                                @Override
                                public void onComplete(final Task<TContinuationResult> task) {
                                    judgeComplete(finalResult, taskSource);
                                }
                            });
                }
            });
    return taskSource.getTask();
}

/**
 * 添加一个取消监听器回调
 *
 * @param activity 回调关联的 {@link Activity}
 * @param listener 当任务取消时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
    // Each add-listener override checks its arguments with Preconditions.checkNotNull before
    // delegating to BaseTask. It then returns this, so registrations can be chained while keeping
    // the StorageTask type.
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(activity);
    super.addOnCanceledListener(activity, listener);
    return this;
}

/**
 * 添加一个取消监听器回调
 *
 * @param listener 当任务取消时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnCanceledListener(OnCanceledListener listener) {
    Preconditions.checkNotNull(listener);
    super.addOnCanceledListener(listener);
    return this;
}

/**
 * 添加一个取消监听器回调
 *
 * @param executor 执行回调的 {@link Executor}
 * @param listener 当任务取消时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);
    super.addOnCanceledListener(executor, listener);
    return this;
}

/**
 * 添加一个任务完成监听器
 *
 * @param activity 回调关联的 {@link Activity}
 * @param listener 当任务完成时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(listener);
    super.addOnCompleteListener(activity, listener);
    return this;
}

/**
 * 添加一个任务完成监听器
 *
 * @param listener 当任务完成时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
    Preconditions.checkNotNull(listener);
    super.addOnCompleteListener(listener);
    return this;
}

/**
 * 添加一个任务完成监听器
 *
 * @param executor 执行回调的 {@link Executor}
 * @param listener 当任务完成时，将回调此监听器。
 * @return 返回当前任务。
 */
@Override
public StorageTask<TResult> addOnCompleteListener(
        Executor executor, OnCompleteListener<TResult> listener) {
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);
    super.addOnCompleteListener(executor, listener);
    return this;
}

/**
 * 添加一个任务失败监听器
 *
 * @param activity 回调关联的 {@link Activity}
 * @param listener 当任务失败时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(listener);
    super.addOnFailureListener(activity, listener);
    return this;
}

/**
 * 添加一个任务失败监听器
 *
 * @param listener 当任务失败时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
    Preconditions.checkNotNull(listener);
    super.addOnFailureListener(listener);
    return this;
}

/**
 * 添加一个任务失败监听器
 *
 * @param executor 执行回调的 {@link Executor}
 * @param listener 当任务失败时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
    Preconditions.checkNotNull(listener);
    Preconditions.checkNotNull(executor);
    super.addOnFailureListener(executor, listener);
    return this;
}

/**
 * 添加一个任务暂停监听器
 *
 * @param activity   回调关联的 {@link Activity}
 * @param listener 当任务暂停时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnPausedListener(Activity activity, OnPausedListener<TResult> listener) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(listener);
    super.addOnPausedListener(activity, listener);
    return this;
}

/**
 * 添加一个任务暂停监听器
 *
 * @param listener 当任务暂停时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnPausedListener(OnPausedListener<TResult> listener) {
    Preconditions.checkNotNull(listener);
    super.addOnPausedListener(listener);
    return this;
}

/**
 * 添加一个任务暂停监听器
 *
 * @param executor 执行回调的 {@link Executor}
 * @param listener 当任务暂停时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnPausedListener(Executor executor, OnPausedListener<TResult> listener) {
    Preconditions.checkNotNull(executor);
    Preconditions.checkNotNull(listener);
    super.addOnPausedListener(executor, listener);
    return this;
}

/**
 * 添加一个任务数据传输进度监听器
 *
 * @param activity   回调关联的 {@link Activity}
 * @param listener 当任务进度更新时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnProgressListener(Activity activity, OnProgressListener<TResult> listener) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(listener);
    super.addOnProgressListener(activity, listener);
    return this;
}

/**
 * 添加一个任务数据传输进度监听器
 *
 * @param listener 当任务进度更新时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnProgressListener(OnProgressListener<TResult> listener) {
    Preconditions.checkNotNull(listener);
    super.addOnProgressListener(listener);
    return this;
}

/**
 * 添加一个任务数据传输进度监听器
 *
 * @param executor 执行回调的 {@link Executor}
 * @param listener 当任务进度更新时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnProgressListener(
        Executor executor, OnProgressListener<TResult> listener) {
    Preconditions.checkNotNull(executor);
    Preconditions.checkNotNull(listener);
    super.addOnProgressListener(executor, listener);
    return this;
}

/**
 * 添加一个任务成功监听器
 *
 * @param activity   回调关联的 {@link Activity}
 * @param listener 当任务成功时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<TResult> listener) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(listener);
    super.addOnSuccessListener(activity, listener);
    return this;
}

/**
 * 添加一个任务成功监听器
 *
 * @param listener 当任务成功时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
    Preconditions.checkNotNull(listener);
    super.addOnSuccessListener(listener);
    return this;
}

/**
 * 添加一个任务成功监听器
 *
 * @param executor 执行回调的 {@link Executor}
 * @param listener 当任务成功时，将回调此监听器。
 * @return 返回当前任务
 */
@Override
public StorageTask<TResult> addOnSuccessListener(
        Executor executor, OnSuccessListener<TResult> listener) {
    Preconditions.checkNotNull(executor);
    Preconditions.checkNotNull(listener);
    super.addOnSuccessListener(executor, listener);
    return this;
}

/**
 * The onCanceled hook runs first. If it throws, cancel returns false, the base cancel is skipped
 * and currentState is left as it was. Otherwise the base cancel runs and the state becomes 16,
 * which isStopState(int) treats as stopped.
 */
@Override
public boolean cancel() {
    try {
        onCanceled();
    } catch (Exception e) {
        return false;
    }

    super.cancel();
    currentState.set(16);
    return true;
}

/**
 * 给任务添加一个在任务完成后执行的回调方法
 *
 * @param continuation 任务完成后将被调用的方法
 * @param <TContinuationResult> 开发者自定义的返回结果类型
 * @return 承载回调结果的任务
 */
@Override
public <TContinuationResult> Task<TContinuationResult> continueWith(
        Continuation<TResult, TContinuationResult> continuation) {
    // With no executor given, TaskExecutors.directExecutor() is passed for running the
    // continuation.
    Preconditions.checkNotNull(continuation);
    return continueWithImpl(TaskExecutors.directExecutor(), continuation);
}

/**
 * 给任务添加一个在任务完成后执行的回调方法
 *
 * @param continuation 任务完成后将被调用的方法
 * @param executor 执行回调的 {@link Executor}
 * @param <TContinuationResult> 开发者自定义的返回结果类型
 * @return 承载回调结果的任务
 */
@Override
public <TContinuationResult> Task<TContinuationResult> continueWith(
        Executor executor, Continuation<TResult, TContinuationResult> continuation) {
    Preconditions.checkNotNull(continuation);
    Preconditions.checkNotNull(executor);
    return continueWithImpl(executor, continuation);
}

/**
 * 给任务添加一个在任务完成后执行的异步回调方法
 *
 * @param continuation 任务完成后将被调用的方法，该方法将返回一个新的 {@link Task} {@code task}，
 *                     返回的任务以 {@code task} 的完成结果结束
 * @param <TContinuationResult> 开发者自定义的 {@code task} 返回结果类型
 * @return 跟随 {@code task} 结果的任务
 */
@Override
public <TContinuationResult> Task<TContinuationResult> continueWithTask(
        Continuation<TResult, Task<TContinuationResult>> continuation) {
    Preconditions.checkNotNull(continuation);
    return continueWithTaskImpl(TaskExecutors.directExecutor(), continuation);
}

/**
 * This overload takes a QueryCondition rather than a Continuation and goes straight to BaseTask,
 * so it returns a Task of this task's own result type.
 */
@Override
public Task<TResult> continueWithTask(QueryCondition<TResult> continuation) {
    Preconditions.checkNotNull(continuation);
    return super.continueWithTask(continuation);
}

/**
 * 给任务添加一个在任务完成后执行的异步回调方法
 *
 * @param continuation 任务完成后将被调用的方法，该方法将返回一个新的 {@link Task} {@code task}，
 *                     返回的任务以 {@code task} 的完成结果结束
 * @param executor 执行回调的 {@link Executor}
 * @param <TContinuationResult> 开发者自定义的 {@code task} 返回结果类型
 * @return 跟随 {@code task} 结果的任务
 */
@Override
public <TContinuationResult> Task<TContinuationResult> continueWithTask(
        Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation) {
    Preconditions.checkNotNull(continuation);
    return continueWithTaskImpl(executor, continuation);
}

/**
 * 获取当前任务的运行状态
 *
 * @return 当前运行状态值
 */
public int getCurrentState() {
    return currentState.get();
}

/**
 * 返回当前task时间点下的结果，结果中提供当前task以及存储参数
 *
 * @return 当前 {@link BaseTask} 的结果，结果中带有错误时返回 null
 * @throws IllegalStateException 任务尚未完成，无结果可供返回
 */
@Override
public TResult getResult() {
    // getFinalResult() returns null until the task is complete, so calling this early throws. Once
    // complete, the cached snapshot is returned only when its getError() is null. A snapshot built
    // with a canceled state, for example, carries status 11010, so this logs the error and returns
    // null.
    if (getFinalResult() == null) {
        throw new IllegalStateException();
    }
    Exception exception = getFinalResult().getError();
    if (exception != null) {
        Log.e(TAG, "called getResult() failed, an error occurs: ", exception);
        return null;
    }
    return getFinalResult();
}

/**
 * 获取执行当前任务的Runnable
 *
 * @return 当前任务的runnable任务
 */
@VisibleForTesting
public Runnable getRunnable() {
    // Each call creates a new Runnable, and each one calls this task's run() when executed.
    return new Runnable() {
        @Override
        public void run() {
            StorageTask.this.run();
        }
    };
}

@VisibleForTesting
public StorageReference getStorage() {
    return reference;
}

/**
 * 获取当前任务的时间点状态
 */
public TResult getTimePointState() {
    // Builds a fresh snapshot on every call under lockObject, unlike getResult, which returns the
    // one cached at completion.
    return timePointState();
}

/**
 * 查询当前任务是否运行失败
 *
 * @return 是否运行失败
 */
public boolean isInFailed() {
    // Bit tests against currentState. Because the shown setters replace the whole value, a state
    // of 16 after cancel gives false for the failed, running and paused checks.
    return (currentState.get() & 4) == 4;
}

/**
 * 查询当前任务是否在运行中
 *
 * @return 是否在运行
 */
@Override
public boolean isInProgress() {
    return (currentState.get() & 1) == 1;
}

/**
 * 查询当前任务是否暂停
 *
 * @return 是否处于暂停状态
 */
@Override
public boolean isPaused() {
    return (currentState.get() & 2) == 2;
}

/**
 * 判断当前任务的停止状态，包括暂停和取消两种状态会停止本次任务
 *
 * @return 是否为停止状态
 */
public boolean isStopState() {
    // Combines the paused bit with the base class's own isCanceled flag, not the 16 value in
    // currentState.
    return isPaused() || isCanceled();
}

/**
 * 判断当前任务的停止状态，包括暂停和取消两种状态会停止本次任务
 *
 * @param upload_state 任务运行状态
 * @return 是否为停止状态
 */
public boolean isStopState(int upload_state) {
    // Compares the whole value for equality rather than testing bits. So 2 and 16 count as
    // stopped, but 3 does not even though its paused bit is set.
    return upload_state == 2 || upload_state == 16;
}

/**
 * Empty hooks for subclasses. In this class, cancel calls onCanceled and pause calls onPaused, and
 * a throw from either makes that call return false. onFailure, onProgress and onSuccess are not
 * called anywhere here.
 */
public void onCanceled() {
}

public void onFailure() {
}

public void onPaused() {
}

public void onProgress() {
}

public void onSuccess() {
}

/**
 * 给任务添加一个在任务成功完成后执行的回调方法
 *
 * @param continuation 任务成功后将被调用的方法
 * @param <TContinuationResult> 开发者自定义的返回结果类型
 * @return 跟随回调返回任务结果的任务
 */
@Override
public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
        SuccessContinuation<TResult, TContinuationResult> continuation) {
    return successTaskImpl(TaskExecutors.directExecutor(), continuation);
}

/**
 * 给任务添加一个在任务成功完成后执行的回调方法
 *
 * @param continuation 任务成功后将被调用的方法
 * @param executor 执行回调的 {@link Executor}
 * @param <TContinuationResult> 开发者自定义的返回结果类型
 * @return 跟随回调返回任务结果的任务
 */
@Override
public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
        Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation) {
    return successTaskImpl(executor, continuation);
}

/**
 * Only runs the onPaused hook and reports whether it threw. It changes neither currentState nor
 * listeners; that happens through setInPaused.
 */
@Override
public boolean pause() {
    try {
        onPaused();
    } catch (Exception e) {
        return false;
    }

    return true;
}

/**
 * Each remove override delegates to BaseTask and returns this for chaining, with no null check,
 * unlike the add methods.
 */
@Override
public StorageTask<TResult> removeOnCanceledListener(OnCanceledListener listener) {
    super.removeOnCanceledListener(listener);
    return this;
}

@Override
public StorageTask<TResult> removeOnCompleteListener(OnCompleteListener<TResult> listener) {
    super.removeOnCompleteListener(listener);
    return this;
}

@Override
public StorageTask<TResult> removeOnFailureListener(OnFailureListener listener) {
    super.removeOnFailureListener(listener);
    return this;
}

@Override
public StorageTask<TResult> removeOnPausedListener(OnPausedListener<TResult> listener) {
    super.removeOnPausedListener(listener);
    return this;
}

@Override
public StorageTask<TResult> removeOnProgressListener(OnProgressListener<TResult> listener) {
    super.removeOnProgressListener(listener);
    return this;
}

@Override
public StorageTask<TResult> removeOnSuccessListener(OnSuccessListener<TResult> listener) {
    super.removeOnSuccessListener(listener);
    return this;
}

/**
 * Empty by default. resume calls it before schedule, so a subclass can clear per-attempt state
 * before work is queued again.
 */
@VisibleForTesting
public void resetState() {
}

/**
 * Always reports true. Whether work actually restarts depends on the subclass's resetState and
 * schedule.
 */
@Override
public boolean resume() {
    resetState();
    schedule();
    return true;
}

@VisibleForTesting
public abstract void run();

@VisibleForTesting
public abstract void schedule();

/**
 * Sets the state to exactly 2 and then notifies paused listeners and complete-listener wrappers on
 * the calling thread.
 */
public void setInPaused() {
    currentState.set(2);
    runPausedExecuteResult();
}

/**
 * Sets the state to exactly 1, which clears any earlier paused or succeeded flag, and then
 * notifies progress listeners.
 */
public void setInProgress() {
    currentState.set(1);
    runProgressExecuteResult();
}

/**
 * Sets the state to exactly 8 and then notifies success listeners and complete-listener wrappers.
 */
public void setInSucceed() {
    currentState.set(8);
    runSucceedExecuteResult();
}

/**
 * Registration with AgcActiveTaskManager happens before schedule, so the task is registered by the
 * time scheduled work can run.
 */
@VisibleForTesting
public boolean start() {
    AgcActiveTaskManager.getInstance().ensureRegistered(this);
    schedule();
    return true;
}

@VisibleForTesting
public TResult timePointState() {
    // Holds the same lockObject as the listener dispatch loops, so a snapshot is never built while
    // callbacks are being run.
    synchronized (lockObject) {
        return timePointStateImpl();
    }
}

@VisibleForTesting
public abstract TResult timePointStateImpl();

/**
 * TResult must implement this, so getResult and getFinalResult can ask any result for its error
 * without knowing the subclass.
 */
public interface ErrorResult {
    Exception getError();
}

/**
 * 存储模块结果，任务在向用户提供结果时，将携带存储Task {@link StorageTask} 以及错误信息 {@link Exception}。
 */
public class TimePointStateBase implements ErrorResult {
    /**
     * Fixed when the constructor runs, so it records the task's state at the moment the snapshot
     * is created.
     */
    private final Exception error;

    /**
     * An explicit error is kept as given. With null, the error is derived from the enclosing task:
     * canceled gives status 11010, a non-null getException() gives status 11001, and otherwise the
     * error stays null, which lets getResult return the snapshot.
     */
    public TimePointStateBase(Exception error) {
        if (error == null) {
            StorageException exception;
            if (isCanceled()) {
                exception = StorageException.fromErrorStatus(11010);
            } else {
                exception = getException() != null ? StorageException.fromErrorStatus(11001) : null;
            }
            this.error = exception;
        } else {
            this.error = error;
        }
    }

    @Override
    public Exception getError() {
        return error;
    }

    public StorageReference getStorage() {
        return getTask().getStorage();
    }

    /**
     * As a non-static inner class, each snapshot is tied to the task that created it, and
     * getStorage reads that task's reference field through this link.
     */
    public StorageTask<TResult> getTask() {
        return StorageTask.this;
    }
}
}

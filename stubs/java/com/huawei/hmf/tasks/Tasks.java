/*
 * Stand-in for Huawei HMF's Tasks: call runs the work at once on the calling thread and returns
 * the finished task, failed with the exception that the work throws.
 */
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> call(Callable<TResult> work) {
        try {
            return new Task<>(work.call(), null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}

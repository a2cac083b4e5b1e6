/* Stand-in for Huawei AGConnect Cloud Storage's OnProgressListener: told a transfer's progress. */
package com.huawei.agconnect.cloud.storage.core;

public interface OnProgressListener<TResult> {
    void onProgress(TResult state);
}

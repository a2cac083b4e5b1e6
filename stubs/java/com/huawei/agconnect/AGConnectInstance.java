/*
 * Stand-in for Huawei AGConnect's AGConnectInstance: the app context that the services run in,
 * one default instance from initialize and others built from options.
 */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static AGConnectInstance defaultInstance;

    private final Context context;

    private AGConnectInstance(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        defaultInstance = new AGConnectInstance(context);
    }

    public static synchronized AGConnectInstance getInstance() {
        return defaultInstance;
    }

    public static AGConnectInstance buildInstance(AGConnectOptions options) {
        return new AGConnectInstance(options.context);
    }

    public Context getContext() {
        return context;
    }
}

/*
 * Stand-in for Huawei AGConnect's AGConnectOptionsBuilder. The route policy picks a region of
 * Huawei's servers; every route of the stand-in leads to this machine's store (see LocalStore).
 */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectOptionsBuilder {
    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy routePolicy) {
        return this;
    }

    public AGConnectOptions build(Context context) {
        return new AGConnectOptions(context);
    }
}

/* Stand-in for Huawei AGConnect's AGConnectOptions: the settings an instance is built from. */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectOptions {
    final Context context;

    AGConnectOptions(Context context) {
        this.context = context;
    }
}

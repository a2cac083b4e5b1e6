/*
 * Part of the AGConnect stand-in, with no SDK counterpart: the folder of this machine that stands
 * for Huawei's servers. The system property agconnect.store.dir names it; by default it is the
 * folder agconnect under the app context's filesDir. Cloud DB zones are kept in its clouddb
 * folder, Cloud Storage objects in its storage folder.
 */
package com.huawei.agconnect;

import android.content.Context;
import java.io.File;

public final class LocalStore {
    public static final String DIR_PROPERTY = "agconnect.store.dir";

    private LocalStore() {
    }

    public static File dir(Context context, String part) {
        String root = System.getProperty(DIR_PROPERTY);
        if (root == null && context == null) {
            throw new IllegalStateException("AGConnect is not initialized and " + DIR_PROPERTY + " is not set");
        }
        return new File(root != null ? new File(root) : new File(context.getFilesDir(), "agconnect"), part);
    }
}

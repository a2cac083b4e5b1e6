/*
 * Stand-in for Huawei AGConnect Auth. No account server can be reached and no sign-in is rebuilt:
 * the user of this machine counts as one anonymous user, signed in from the start.
 */
package com.huawei.agconnect.auth;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    private final AGConnectUser currentUser = new AGConnectUser();

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public AGConnectUser getCurrentUser() {
        return currentUser;
    }
}

/* Stand-in for Huawei AGConnect Auth's AGConnectUser: the signed-in user (see AGConnectAuth). */
package com.huawei.agconnect.auth;

public class AGConnectUser {
}

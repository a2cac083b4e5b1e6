/* Stand-in for Huawei AGConnect's AGCRoutePolicy: the server region a connection is routed to. */
package com.huawei.agconnect;

public enum AGCRoutePolicy {
    CHINA
}

package net.soltezo

import okhttp3.Route

/**
 * A blocklist of failed routes. A route is added when connecting over it
 * failed and removed again once a connection over it succeeded.
 */
class RouteDatabase {
    /**
     * Insertion-ordered set, so a route is listed at most once however often it fails.
     */
    private val routes = LinkedHashSet<Route>()

    @Synchronized
    fun connected(route: Route) {
        routes.remove(route)
    }

    @Synchronized
    fun failed(failedRoute: Route) {
        routes.add(failedRoute)
    }

    @Synchronized
    fun shouldPostpone(route: Route): Boolean {
        return routes.contains(route)
    }
}

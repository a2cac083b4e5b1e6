/*
 * Declares an empty class with no members, state or behavior.
 */
package com.fenverix.liblaunch

class LaunchService

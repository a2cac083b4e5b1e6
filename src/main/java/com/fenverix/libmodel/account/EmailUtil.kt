/*
 * Declares EmailUtil as a singleton object that has no members.
 */
package com.fenverix.libmodel.account

object EmailUtil

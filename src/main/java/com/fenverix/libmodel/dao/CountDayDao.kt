/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.fenverix.libmodel.dao

interface CountDayDao {

}

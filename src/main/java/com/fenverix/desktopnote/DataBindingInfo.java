/*
 * Public class with no fields, methods or constructors of its own.
 */
package com.fenverix.desktopnote;

public class DataBindingInfo {
}

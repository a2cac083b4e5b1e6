/*
 * Declares ThemeUtil, an object with no members.
 */
package com.example.libui

object ThemeUtil{

}

/*
 * Contract for starting a keyword search and leaving search mode.
 */
package com.fenverix.desktopnote.main.search

import android.text.Editable

interface ISearchAction {
    fun search(keyWord: Editable)
    fun exitSearch()
}

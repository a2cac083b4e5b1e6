/*
 * Holder for a sentence's text, author and dynasty, each defaulting to empty.
 */
package com.fenverix.desktopnote.oneword

class WordsContent(
    val text: String = "",
    val author: String = "",
    val dynastr: String = ""
    ){

}

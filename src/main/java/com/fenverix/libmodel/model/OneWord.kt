/*
 * Holds a text and its author, each a mutable Text with its own default.
 */
package com.fenverix.libmodel.model

data class OneWord(
    var text: Text = Text(11),
    var author: Text = Text(12)
)

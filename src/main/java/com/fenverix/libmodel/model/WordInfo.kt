/*
 * Holds text and author as two Text values with different default arguments.
 */
package com.fenverix.libmodel.model

data class WordInfo(var text : Text = Text(11),
                    var author : Text = Text(12))

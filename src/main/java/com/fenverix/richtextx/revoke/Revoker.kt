/*
 * Undo stack of text snapshots for a RichEditText: add pushes one, and revoke pops the newest and
 * puts it back in the editor.
 */
package com.fenverix.richtextx.revoke

import android.text.SpannableString
import android.util.Log
import com.fenverix.richtextx.test.PrintTest
import com.fenverix.richtextx.view.RichEditText
import java.util.Stack

class Revoker(private val editText: RichEditText) {
    private val stack = Stack<SpannableString>()

    fun add(spannableString: SpannableString){
        stack.push(spannableString)
    }

    private fun getBeforeText(): SpannableString?{
        return if(stack.empty()) null else stack.pop()
    }

    fun revoke(): Boolean{
        val beforeString = getBeforeText()
        // Empty stack: logs and returns false, leaving the text untouched.
        if(beforeString == null) {
            Log.d(PrintTest.TAG, "revoke: 撤销失败")
            return false
        }
        // Held false only while the snapshot is set and the cursor restored, then reset to true.
        editText.needPushRevokeStack = false

        val oldPost = editText.selectionStart
        editText.setText(beforeString)

        // 复原光标，为了防止越界异常，所以要判断
        editText.setSelection(
            Math.min(oldPost, beforeString.length)
        )
        editText.needPushRevokeStack = true
        return true
    }
}

package app.clipboard

import android.content.ClipboardManager
import android.content.Context

/**
 * Fills a copied-text element from the clipboard: the text of the primary clip, or the element's
 * current text when the clipboard holds none.
 */
class CopyHelper {
    fun format(text: String, context: Context): String {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = manager?.primaryClip
        if (clip == null || clip.itemCount == 0) return text
        val copied = clip.getItemAt(0).coerceToText(context)?.toString()
        return if (copied.isNullOrEmpty()) text else copied
    }
}

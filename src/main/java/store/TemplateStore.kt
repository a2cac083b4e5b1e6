/*
 * Holds one template and the element list taken from it. Add, remove and copy all act on that
 * list. save writes the list back into the template before TemplateHelper stores it. Until
 * setCurrentTemplate or loadTemplate has set a template, save writes nothing.
 */
package store

import android.graphics.Bitmap
import android.util.SizeF
import app.card.model.ElementBase
import app.card.model.Template
import app.helper.GsonUtil
import app.media.TemplateHelper
import app.widget2.WidgetHelper

/**
 * The template being edited and its element list; the list is kept here, so changes to it reach
 * the file only through save().
 */
object TemplateStore {
    val instance: TemplateStore get() = this

    var template: Template? = null
        private set

    var elements: MutableList<ElementBase> = mutableListOf()
        private set

    fun currentTemplate(): Template? = template

    /**
     * The colour the editor shows behind the template, picked close to the desktop background.
     */
    var themeColor = "#4D2196F3"

    /**
     * The background element at the bottom of the stack; it follows the template size.
     */
    val selectedElement: ElementBase? get() = elements.firstOrNull()

    fun setCurrentTemplate(value: Template?) {
        template = value
        // A null template leaves a new empty list.
        elements = value?.elements ?: mutableListOf()
    }

    /**
     * Throws when the file cannot be read or parsed.
     */
    fun loadTemplate(path: String): Template {
        // If TemplateHelper.loadTemplate returns null, an exception is thrown and the current
        // template stays as it was.
        val loaded = TemplateHelper.loadTemplate(path) ?: throw IllegalStateException("cannot load template $path")
        setCurrentTemplate(loaded)
        return loaded
    }

    /**
     * Writes the elements back into the template and saves it; returns the template path. One
     * save runs at a time, so the last one to run writes the latest edit.
     */
    @Synchronized
    fun save(): String {
        // With no template nothing is written, and the empty path tells the caller so.
        val current = template ?: return ""
        current.elements = elements
        return TemplateHelper.saveTemplate(current)
    }

    fun setCover(bitmap: Bitmap) {
        // Without a current template, the bitmap is ignored.
        template?.let { TemplateHelper.saveTemplatePreview(bitmap, it) }
    }

    fun addElement(element: ElementBase) {
        elements.add(element)
    }

    fun removeElement(element: ElementBase) {
        // This removes by id. A copy from copyElement keeps its source's id, so removing either
        // one removes both.
        elements.removeAll { it.elementId == element.elementId }
    }

    /**
     * A deep copy through JSON, of the element's own class; null when the copy fails.
     */
    fun copyElement(element: ElementBase): ElementBase? {
        val gson = GsonUtil.getGson()
        // Gson parses into the element's exact runtime class, so a subclass stays that subclass.
        // Any exception in the round trip becomes null.
        return runCatching { gson.fromJson(gson.toJson(element), element.javaClass) }.getOrNull()
    }

    /**
     * The copy a list row draws, so filling one row leaves the list layout's own elements as they
     * are.
     */
    fun filterElement(element: ElementBase): ElementBase? = copyElement(element)

    /**
     * Ids are clock based and always above every id in use.
     */
    fun nextId(): Long {
        // An empty list counts as 0. If the clock reads 1000 but an element already has id 1005,
        // the next id is 1006.
        val maxId = elements.maxOfOrNull { it.elementId } ?: 0L
        return maxOf(System.currentTimeMillis(), maxId + 1)
    }

    /**
     * Size in dp of column x row cells, as [width, height].
     */
    fun computeSize(column: Int = template?.column ?: 4, row: Int = template?.row ?: 2): FloatArray {
        // With no template, the defaults are 4 columns by 2 rows. cellsToSizeF takes the row
        // first, the reverse of this method's parameter order.
        val size = WidgetHelper.cellsToSizeF(row, column)
        return floatArrayOf(size.width, size.height)
    }

    fun defaultSizeF(): SizeF = computeSize().let { SizeF(it[0], it[1]) }
}

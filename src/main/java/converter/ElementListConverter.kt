/*
 * Maps stored ElementInfo entries to typed ElementBase objects and back through one table of type
 * id and class, looked up in both directions. Reading writes each entry's element to JSON and
 * parses it again as the class its id names. Writing wraps each element with the id of its exact
 * class.
 */
package converter

import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.ElementInfo
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.GsonUtil

/**
 * Turns the stored element_list entries (element_type + element) into element objects and back.
 * Type ids: 301 image, 302 text, 303 rect, 304 progress bar, 305 number, 306 column layout,
 * 308 list layout; entries of any other type are dropped.
 */
object ElementListConverter {

    /**
     * toInfoList matches by exact class, so an object of a subclass of one of these classes finds
     * no id and is dropped.
     */
    private val types: List<Pair<Int, Class<out ElementBase>>> = listOf(
        301 to Image::class.java,
        302 to TextElement::class.java,
        303 to Rect2::class.java,
        304 to ProgressBar2::class.java,
        305 to NumWidget::class.java,
        306 to ColumnLayout::class.java,
        308 to ListLayout::class.java,
    )

    /**
     * Each call builds new objects from a JSON round trip, so edits to them reach the stored list
     * only through toInfoList.
     */
    fun toBaseList(infoList: List<ElementInfo>): MutableList<ElementBase> {
        val gson = GsonUtil.getGson()
        return infoList.mapNotNullTo(mutableListOf()) { info ->
            val type = types.firstOrNull { it.first == info.elementType }?.second ?: return@mapNotNullTo null
            // Going through JSON means info.element need not already be of the target class; Gson
            // keeps only the fields that class declares.
            gson.fromJson(gson.toJson(info.element), type)
        }
    }

    fun toInfoList(elements: List<ElementBase>): MutableList<ElementInfo> {
        return elements.mapNotNullTo(mutableListOf()) { element ->
            types.firstOrNull { it.second == element.javaClass }?.let { ElementInfo(it.first, element) }
        }
    }
}

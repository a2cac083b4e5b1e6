/*
 * Positions the children of every ColumnLayout in a flat element list. A column names its children
 * by elementId, and each child is looked up in that same list. A first pass sums each column's
 * child sizes, trims children that overflow the column, and shifts the column itself by its
 * gravity. A second pass gives each child absolute x and y, stacking along the orientation and
 * aligning across it. Sizes come from measureWidth and measureHeight, which measure real content
 * only for wrapped number and text elements; lists with fewer than two elements or with no column
 * are left unchanged.
 */
package app.render

import android.view.Gravity
import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.NumWidget
import app.card.model.TextElement
import app.helper.DisplayHelper
import app.helper.logInfo

class ElementAligner {

    fun alignElements(elementList : MutableList<ElementBase>){
        if(elementList.size < 2){
            return
        }

        var root = elementList[0]
        val progressBounds = root.width

        var findColumn = false
        elementList.forEach { element->
            if(element is ColumnLayout){
                val column = element
                // Both totals start at 2, the same inset the second pass gives the first child, so
                // the gravity shift below includes it.
                var consumedWidth = 2f
                var consumedHeight = 2f
                column.elementIdList.forEach { id ->
                    val childElement = elementList.firstOrNull { it.elementId == id }
                    childElement?.let { item->
                        consumedWidth += measureWidth(item)
                        consumedHeight += measureHeight(item)

                        // orientation: 0 横向, 1 纵向
                        if(column.orientation == 0 && consumedWidth > element.width){
                            // The child that pushes the running width past the column loses
                            // exactly the overflow, and the total is pulled back to the column
                            // width. For example, with column width 100 and total 62, a child of
                            // width 50 raises the total to 112, so 12 is cut, the child's width
                            // becomes 38 and the total becomes 100.
                            val cutWidth =consumedWidth - element.width
                            item.width = item.width - cutWidth
                            consumedWidth -= cutWidth
                        }

                        if(column.orientation == 1 && consumedHeight > element.height){
                            val cutHeight =consumedHeight - element.height
                            // The total is clamped even when the child keeps its height because
                            // its wrapSize is negative.
                            if(item.wrapSize >= 0){
                                item.height = item.height - cutHeight
                            }
                            consumedHeight -= cutHeight
                        }

                        if(item.height > element.height){
                            item.height = element.height
                        }

                        if(item.width > element.width){
                            item.width = element.width
                        }
                    }
                }

                if((column.orientation == 0)) {
                    // Only CENTER_HORIZONTAL and END move a horizontal column. Each shifts x by
                    // half or all of the free space, never by a negative amount, and shrinks the
                    // width to the children's total, so the second pass lays children out from the
                    // new left edge.
                    when(element.gravity){
                        Gravity.CENTER_HORIZONTAL->{
                            element.x += ((element.width - consumedWidth) / 2f).coerceAtLeast(0f)
                            element.width = consumedWidth
                        }
                        Gravity.END ->{
                            element.x += (element.width - consumedWidth).coerceAtLeast(0f)
                            element.width = consumedWidth
                        }
                    }
                }

                if((column.orientation == 1)) {
                    when(element.gravityH){
                        Gravity.CENTER_VERTICAL ->{
                            element.y += ((element.height - consumedHeight) / 2f).coerceAtLeast(0f)
                        }
                        Gravity.BOTTOM->{
                            element.y += (element.height - consumedHeight).coerceAtLeast(0f)
                        }
                    }
                }

                findColumn = true
            }
        }

        logInfo("hasColumn=${findColumn}", "WidgetBuilder")
        if(findColumn == false){
            return
        }

        // 对齐子元素
        var index = 0
        val indexMap = mutableMapOf<ElementBase, Int>()
        elementList.forEach { element->
            if(element is ColumnLayout){
                val column = element
                // Each column restarts at the 2-unit inset; the main-axis coordinate then grows by
                // each child's measured size.
                var itemX = 2f
                var itemY = 2f
                column.elementIdList.forEach { id ->
                    val childElement = elementList.firstOrNull { it.elementId == id }
                    childElement?.let { item->
                        val itemWidth = measureWidth(item)
                        val itemHeight = measureHeight(item)

                        // In a vertical column gravity sets the child's x; for example, column
                        // width 100, child width 40 and CENTER_HORIZONTAL give itemX 30. In a
                        // horizontal column gravityH sets y instead.
                        if((column.orientation == 1)) {
                            when(element.gravity){
                                Gravity.CENTER_HORIZONTAL->{
                                    itemX = (element.width - itemWidth) / 2f
                                }
                                Gravity.END ->{
                                    itemX = element.width - itemWidth
                                }
                            }
                        }

                        if((column.orientation == 0)) {
                            when(element.gravityH){
                                Gravity.CENTER_VERTICAL ->{
                                    itemY = (element.height - itemHeight) / 2f
                                }
                                Gravity.BOTTOM->{
                                    itemY = element.height - itemHeight
                                }
                            }
                        }

                        item.x = element.x + itemX
                        item.y = element.y + itemY

                        if(column.orientation == 1){
                            itemY += itemHeight
                        }else{
                            itemX += itemWidth
                        }

                        indexMap[item] = index
                    }
                }
            }
            index++
        }

        // Each child is inserted at its column's index and then its first matching entry is
        // removed, so where it ends up depends on whether it sat before or after that column.
        indexMap.forEach { t, u ->
            elementList.add(u, t)
            elementList.remove(t)
        }
    }

    /**
     * Content is measured only when wrapSize is -1 and the element is a NumWidget or TextElement,
     * converting the drawable's pixel height to dp; anything else returns the stored height.
     */
    fun measureHeight(element : ElementBase) : Float{
        if(element.wrapSize == -1){
            if(element is NumWidget){
                val numberBuilder =  NumberBuilder()
                return DisplayHelper.instance.pxToDp(numberBuilder.createBuilder(element).measureHeight())
            }else if(element is TextElement){
                val textFactory =  TextBitmapFactory()
                return DisplayHelper.instance.pxToDp(textFactory.buildTextDrawable(element).measureHeight())
            }
            return element.height
        }else{
            return element.height
        }

    }

    /**
     * Mirrors measureHeight for width, keyed on wrapSize -2.
     */
    fun measureWidth(element : ElementBase) : Float {
        if(element.wrapSize == -2){
            if(element is NumWidget){
                val numberBuilder =  NumberBuilder()
                return DisplayHelper.instance.pxToDp(numberBuilder.createBuilder(element).measureWidth().toInt())
            }else if(element is TextElement){
                val textFactory =  TextBitmapFactory()
                return DisplayHelper.instance.pxToDp(textFactory.buildTextDrawable(element).measureWidth().toInt())
            }
            return element.width
        }else{
            return element.width

        }
    }

}

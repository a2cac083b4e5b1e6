/*
 * Renders a ListLayout as a grid bitmap. layoutElements loads the list's data into dataSourceList
 * and scales the template elements to one cell. Then, for each position, a fresh copy of the
 * templates is filled with that position's data item, adjusted, drawn, and copied into its cell.
 * fillValues reads dataSourceList, so layoutElements must run before any row is built, as
 * renderList does.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Size
import android.util.SizeF
import app.calendar.DayItem
import app.data.model.CalendarItem
import app.data.model.ClassTable
import kotlin.math.ceil
import app.card.model.ElementBase
import app.card.model.ListLayout
import app.rss.model.RssItem
import store.TemplateStore
import app.template.ElementBuilder
import app.template.TemplateLoader
import app.ui.RoundRectGlowDrawable
import app.helper.DisplayHelper
import app.helper.logInfo

class ListBuilder {
    private val templateExecutor by lazy { TemplateLoader() }
    private val elementBuilder by lazy { ElementBuilder() }

    private var dataSourceList = listOf<Any>()
    fun renderList(listLayout : ListLayout): Bitmap {
        val bitmapDrawable = RoundRectGlowDrawable(0, 0f)
        bitmapDrawable.setSize(
            DisplayHelper.instance.dpToPx(listLayout.width),
            DisplayHelper.instance.dpToPx(listLayout.height),
        )
        val bitmap = bitmapDrawable.toBitmap()
        val canvas = Canvas(bitmap)

        // 首先对ElementList的子元素进行布局
        val elementList = listLayout.elements
        layoutElements(listLayout, elementList)

        elementList.forEach {
            logInfo("${it.elementId} ${it.width} ${it.height}", "ListBuilder")
        }

        // 分别绘制到不同的位置
        for(position in 0 until listLayout.count) {
            // Each position works on copies so values filled in for one row don't leak into the
            // templates or later rows; elements copyElement can't copy are dropped.
            val elementListForPosition = mutableListOf<ElementBase>()
            elementList.forEach {
                val elementBase = TemplateStore.copyElement(it)
                elementBase?.let { elementListForPosition.add(it) }
            }

            val resultBitmap = buildRow(position, elementListForPosition)
            //将元素绘制到canvas
            resultBitmap?.let {
                // A row that yields no bitmap leaves its cell empty.
                drawCell(resultBitmap, canvas, position, listLayout)
            }
        }

        return bitmap
    }

    fun drawCell(element: Bitmap, canvas: Canvas,
                 position:Int, listLayout: ListLayout){
        val elementWidth = element.width
        val elementHeight = element.height

        // 分别绘制到不同的位置
        val startX = (position % listLayout.column * elementWidth)
        // The column is position % column and the row is position / column, and each earlier cell
        // adds one padding. For example, with 2 columns, 100x50 px cells and paddingH of 10 px,
        // position 3 lands at x 110 and at y 50 plus one vertical padding.
        val startY = (position / listLayout.column * elementHeight)

        val destX = startX + (position % listLayout.column * DisplayHelper.instance.dpToPx(listLayout.paddingH))
        val destY = startY + (position / listLayout.column * DisplayHelper.instance.dpToPx(listLayout.paddingV))

        val sourceRect = Rect(0, 0, element.width, element.height)
        val destRect = Rect(destX, destY, destX + elementWidth, destY + elementHeight)
        canvas.drawBitmap(element, sourceRect, destRect, null)
    }

    fun buildRow(position : Int, elementList : List<ElementBase>) : Bitmap?{
        // 填充变量到item
        fillValues(position, elementList)

        // 对Element进行处理
        templateExecutor.applyElementAdjustments(elementList)

        // 绘制Element
        return elementBuilder.buildBitmap(0, elementList)
    }

    fun layoutElements(listLayout : ListLayout, elementList: MutableList<ElementBase>){
        // 获取数据源
        dataSourceList = templateExecutor.createListData(listLayout)

        //  获取元素所在区域大小，预览窗口的宽高，dp，需要转为实际的px
        val displayUtils = DisplayHelper.instance
        // Available width excludes the gaps between columns: 300 px with 3 columns and 10 px
        // padding leaves 280, so each cell is 93 px wide after integer division.
        val width = displayUtils.dpToPx(listLayout.width)
        logInfo(listLayout.column.toString(), "ListBuilder-b")
        // padding影响可用大小
        val listWidth = width - (displayUtils.dpToPx(listLayout.paddingH) * (listLayout.column - 1))

        // 根据wrapSize确定item高度
        var listHeight = 0
        if(listLayout.wrapSize == -1){
            // Splits the height across the rows, rounded up. A count of 5 in 2 columns gives 3
            // rows, so each item is (height - 2 * paddingV) / 3.
            val factor = ceil(1f * listLayout.count / listLayout.column)
            listHeight = ((displayUtils.dpToPx(listLayout.height) -
                    displayUtils.dpToPx(listLayout.paddingV) * (factor.toInt() - 1)) / factor).toInt()
        }else{
            // Otherwise every row uses the fixed itemHeight.
            listHeight = displayUtils.dpToPx(listLayout.itemHeight)
        }

        // max size
        val itemSize = Size(listWidth / listLayout.column, listHeight)
        // original size
        val originSize =
            SizeF(displayUtils.dpToPx(listLayout.originW).toFloat(),
                displayUtils.dpToPx(listLayout.originH).toFloat())

        logInfo("${listLayout.height}, ${itemSize.height}, ${listLayout.itemHeight}", "ListBuilder-s")
        // 给每个元素设置最大的宽度和高度
        templateExecutor.scaleElements(elementList, itemSize, originSize)

        templateExecutor.applyElementRules(elementList)
    }

    // 填充变量的值
    fun fillValues(position : Int, elementList: List<ElementBase>){
        // Without data, the copies keep their template values.
        if(dataSourceList.isEmpty()){
            return
        }

        // Positions past the end of the data reuse the last item: with 3 items and count 5,
        // positions 3 and 4 both get item 2.
        val index = if(position >= dataSourceList.size){
            dataSourceList.size - 1
        }else{
            position
        }
        val data = dataSourceList[index]
        elementList.forEach {
            // Only a matching pair of sourceType and data type writes sourceString. ClassTable and
            // CalendarItem supply their id, RssItem its title, DayItem its num, and a String
            // itself; any other combination leaves the element unchanged.
            if(it.sourceType == 6 && data is ClassTable){
                it.sourceString = data.id.toString()
            }else if(it.sourceType == 5 && data is CalendarItem){
                it.sourceString = data.id.toString()
            }else if(it.sourceType == 7 && data is RssItem){
                it.sourceString = data.title
            }else if(it.sourceType == 8 && data is String){
                it.sourceString = data
            }else if(it.sourceType == 10 && data is DayItem){
                it.sourceString = data.num.toString()
            }
        }
    }
}

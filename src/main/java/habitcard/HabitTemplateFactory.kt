/*
 * Starts from ItemFactory's default template and sizes it from its row and column cells. It then
 * lays three elements over it: a full-size background rect, a bold title taken from the template
 * name, and a number widget below the title. The number widget is also placed in the template's
 * HabitInfo.
 */
package habitcard

import app.card.model.ActionClick
import app.card.model.HabitInfo
import app.card.model.NumWidget
import app.card.model.Rect2
import app.card.model.Template
import app.card.model.TextElement
import app.habit.ItemFactory
import app.widget2.WidgetHelper

/**
 * A new habit card: the habit rides in the template as its extra widget, and the card shows the
 * habit's name and its count. A tap on the card opens the habit; a tap on the count checks it in.
 */
class HabitTemplateFactory {

    fun create(): Template {
        val template = ItemFactory().createDefault()
        val size = WidgetHelper.instance.cellsToSizeF(template.row, template.column)
        // The three elements take this clock reading plus 0, 1 and 2, so their ids are distinct
        // and follow stack order.
        val id = System.currentTimeMillis()
        val background = Rect2().apply {
            elementId = id
            width = size.width
            height = size.height
            actionClick = ActionClick("习惯详情", "habit_detail")
        }
        val title = TextElement(textType = 2, content = template.templateName, size = 20f, isBold = true).apply {
            elementId = id + 1
            x = 16f
            y = 16f
            // The title has a 16-unit margin on each side, so a card 300 wide gives a title 268
            // wide.
            width = size.width - 32f
            height = 32f
        }
        // The count is the habit's own number element, so a check-in shows on the card as is.
        val count = NumWidget(size = 45f).apply {
            elementId = id + 2
            x = 16f
            y = 60f
            width = size.width - 32f
            // The number fills what is left below the title, from y 60 down to a 16-unit bottom
            // margin, so a card 150 high gives a height of 74.
            height = size.height - 76f
            actionClick = ActionClick("打卡", "habit_update_service")
        }
        template.extraWidget = HabitInfo(name = template.templateName, num = count)
        // The first element is the bottom of the stack, so the background goes first and stays
        // behind the text.
        template.elements = mutableListOf(background, title, count)
        return template
    }
}

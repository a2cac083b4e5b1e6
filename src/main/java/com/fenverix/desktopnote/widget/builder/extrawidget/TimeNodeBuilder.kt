/*
 * Builds the widget item that counts down to the next upcoming time node. It takes the first node
 * in nodeList whose time is still in the future. If there is none, it returns a fixed 200x200 card
 * with a message, and both parts open the app's time-node tab. Otherwise it loads info template 3
 * from CountDayFactory and patches its elements by id: the deep link, the label text and the
 * countdown end time. It then returns that template's freeWidget.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import android.view.Gravity
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.apply.countday.CountDayFactory
import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.FreeItem
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Text
import com.fenverix.libmodel.template.model.TimeNodeInfo

class TimeNodeBuilder(
    private val templateBuilder: TemplateBuilder
    , private val timeNodeInfo: TimeNodeInfo
) : BaseWidgetBuilder(
    templateBuilder
) {


    override fun buildWidgetItem(): FreeItem? {

        // A single deep link serves every clickable element, whichever branch below is taken.
        val url = DeepLinkUtil.buildDeeplink(
            "main_activity",
            params = mapOf(
                "second_tab" to "时间节点",
                "tab" to "tab_home"
            )
        )

        // firstOrNull goes in list order, so this is the soonest node only if nodeList is sorted
        // by time.
        val nextNode =
            timeNodeInfo.nodeList.firstOrNull { it.time > System.currentTimeMillis()} ?:
            return FreeItem().apply {
                val bg = Rect("#ffdac8", 20f).apply {
                    width = 200f
                    height = 200f
                    actionClick = ActionClick(url = url)
                }

                val text = Text(2, 22f, "#000000", "所有时间节点已过,前往App数据页添加节点").apply {
                    x = 0f
                    y = 15f
                    width = 170f
                    height = 200f
                    gravity = Gravity.CENTER
                    wrapSize = -1
                    layoutGravity = Gravity.CENTER
                    actionClick = ActionClick(url = url)
                }
                elementList = mutableListOf(bg, text)
            }


        val nextNodeItem = CountDayFactory().getInfoTemplate(3)
        nextNodeItem?.elementList?.forEach {
            when(it.id) {
                1652253962708L -> {
                    it.actionClick = ActionClick(url = url)
                }
                1652254045101L -> {
                    //Next: 下一个节点 剩余时间
                    val text = (it as Text)
                    // Names shorter than 5 characters get an extra line break, probably to fill
                    // the same height. For example, "Exam" (4) produces "Next: Exam\n\n剩余时间:",
                    // while "Birthday" (8) has only one break.
                    text.content = "Next: ${nextNode.name}${if(nextNode.name.length < 5) "\n" else ""}\n剩余时间:"
                }
                1652090289721L,
                1652254145718L -> {
                    //剩余时间文本，倒计时数字
                    (it as Num).end = nextNode.time
                }
            }
        }
        // The patched element list is written back onto freeWidget, which is the object returned.
        // A missing template yields null.
        nextNodeItem?.elementList?.let { nextNodeItem.freeWidget.elementList = it }
        return nextNodeItem?.freeWidget
    }

}

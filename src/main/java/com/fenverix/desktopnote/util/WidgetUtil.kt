/*
 * Asks home-screen widget providers to redraw by sending each provider class its refresh action
 * through BroadcastUtil. refreshWidgetByType sends the group for one type code, while
 * refreshAllWidget sends all eight class–action pairs that types 1 to 5 cover between them.
 * Neither method keeps state; each builds its own BroadcastUtil.
 */
package com.fenverix.desktopnote.util

import com.fenverix.common.util.BroadcastUtil
import com.fenverix.desktopnote.ui.countday.CountDayWidget
import com.fenverix.desktopnote.ui.myclass.ClassWidget
import com.fenverix.desktopnote.ui.myclass.ClassWithWeekWidget
import com.fenverix.desktopnote.ui.note.MarkWidget
import com.fenverix.desktopnote.ui.note.NoteWidget
import com.fenverix.desktopnote.ui.note.NoteWidget2
import com.fenverix.desktopnote.ui.note.NoteWidget3
import com.fenverix.desktopnote.ui.plusday.PlusDayWidget

class WidgetUtil {
    /**
     * Type codes run from 1 to 5. Any other code matches no branch and sends nothing.
     */
    fun refreshWidgetByType(type:Int){
        val util = BroadcastUtil()
        when(type){
            1 ->{
                util.sendBroadcast(MarkWidget::class.java, "refreshMark")
            }
            2 ->{
                // Type 2 fans out to three note widget classes that share the refreshWidget
                // action; type 3 below likewise sends one action to two classes.
                util.sendBroadcast(NoteWidget::class.java, "refreshWidget")
                util.sendBroadcast(NoteWidget2::class.java, "refreshWidget")
                util.sendBroadcast(NoteWidget3::class.java, "refreshWidget")
            }
            3 ->{
                util.sendBroadcast(ClassWidget::class.java, "refreshClassWidget")
                util.sendBroadcast(ClassWithWeekWidget::class.java, "refreshClassWidget")
            }
            4 ->{
                util.sendBroadcast(CountDayWidget::class.java, "refreshCountDayWidget")
            }
            5 ->{
                util.sendBroadcast(PlusDayWidget::class.java, "refreshPlusDayWidget")
            }
        }
    }

    fun refreshAllWidget(){
        val util = BroadcastUtil()
        // Sends the same pairs as calling refreshWidgetByType with 1 through 5, but the note
        // widgets go first and the mark widget fourth.
        util.sendBroadcast(NoteWidget::class.java, "refreshWidget")
        util.sendBroadcast(NoteWidget2::class.java, "refreshWidget")
        util.sendBroadcast(NoteWidget3::class.java, "refreshWidget")
        util.sendBroadcast(MarkWidget::class.java, "refreshMark")
        util.sendBroadcast(ClassWidget::class.java, "refreshClassWidget")
        util.sendBroadcast(ClassWithWeekWidget::class.java, "refreshClassWidget")
        util.sendBroadcast(CountDayWidget::class.java, "refreshCountDayWidget")
        util.sendBroadcast(PlusDayWidget::class.java, "refreshPlusDayWidget")
    }
}

/*
 * Loads one class table entry into the write board editor, saves edits back and updates the
 * widgets that show it. setValue collects the save paths of templates that contain an element with
 * sourceType 6, then fills the title, second title, content and color from the entry and stores it
 * in data. save copies the edited text, color and title onto data and persists it on IO. Unless
 * justSave is set, it then refreshes every widget id linked to the collected paths and reports the
 * result through saveResultLive.
 */
package com.fenverix.desktopnote.source.classtable

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.data.model.ClassTable
import app.helper.logDebug
import app.media.TemplateHelper
import app.repository.ClassTableRepository
import app.repository.WidgetInfoRepository
import app.widget6.WidgetManager
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.source.text.WriteBoardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * WriteBoard ViewModel
 */
class ClassTableWriteTableModel : WriteBoardViewModel<ClassTable>() {

    /**
     * 需要刷新Widget的课程表路径
     */
    private val courseNames = mutableListOf<String>()

    /**
     * 刷新Widget
     */
    fun refreshWidget() {
        // Runs on IO because the repository lookups and widget updates block.
        viewModelScope.launch(Dispatchers.IO) {
            val widgetManager = WidgetManager(DwApplication.getInstance())

            // One path can map to several widget ids, and a path listed twice updates its widgets
            // twice.
            courseNames.forEach {
                WidgetInfoRepository.getWidgetIdsByPath(it).forEach { id ->
                    widgetManager.updateWidget(id)
                }
            }
        }
    }

    override fun setValue(id: Int) {
        super.setValue(id)

        // The template scan runs before the entry lookup, so paths are collected even if the id is
        // not found. Each call adds to courseNames without clearing it.
        viewModelScope.launch(Dispatchers.IO) {
            //找出所有含有当前课程的课表卡片路径
            val templates = TemplateHelper.loadAllTemplates()
            if (templates != null)
                for (template in templates) {
                    if (template.elements.any { it.sourceType == 6 }) {
                        courseNames.add(template.savePath)
                    }
                }

            // A missing id leaves data null and the editor fields unset.
            val data = ClassTableRepository.getById(id) ?: return@launch
            setTitle(data.section)
            setSecondTitle(data.week)
            setContent(data.text)
            setColor(data.backgroundColor)
            // data is assigned only after every setter has run.
            this@ClassTableWriteTableModel.data = data
        }
    }

    override fun save(text: String, color: String, justSave: Boolean) {

        Log.d("ClassTableWriteTableModel测试", "save: ")

        // data!! throws NullPointerException if setValue's load has not finished or found no
        // entry.
        val table = data!!.apply {
            backgroundColor = color
            this.text = text
            // section takes the current title, so an edited title is saved, while week is left
            // unchanged.
            section = this@ClassTableWriteTableModel.getTitle()
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                ClassTableRepository.save(table)

                //修改完成时更新Widget
                if (!justSave) {
                    // refreshWidget starts its own coroutine, so saveResultLive can post true
                    // before the widgets finish updating.
                    refreshWidget()

                    saveResultLive.postValue(true)
                }

            } catch (e: Exception) {
                // Only failures from the repository save reach this catch; errors inside
                // refreshWidget's coroutine do not.
                logDebug("保存出错 ${e.message}", "异常调试")

                // With justSave set, a failure is only logged and no result is posted.
                if (!justSave)
                    saveResultLive.postValue(false)
            }
        }
    }

}

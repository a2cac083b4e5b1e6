/*
 * Edits the class-table widget settings. It parses the class-table template, ties switches and an
 * alpha selector to its widget of type 104, and ties one switch to the global showClassTable
 * setting. Changes to the template stay in memory until onBackPressed runs. That method runs
 * twice: the first pass writes the template on the IO dispatcher and then calls itself again, and
 * the second pass sends the widget update, shows a toast and closes.
 */
package com.fenverix.desktopnote.classtable

import com.example.libui.gone
import com.example.libui.visible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.util.toast
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.Template
import com.fenverix.libmodel.repository.SettingRepository
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClassTableConfigActivity : BaseActivity() {
    /**
     * The listeners below edit this object in memory; only onBackPressed writes it out.
     */
    var template: Template? = null
    /**
     * False means the template has not been written yet, which sends onBackPressed down the save
     * branch.
     */
    private var isSave = false
    private val job = Job()
    /**
     * The Main dispatcher makes the steps after the save run on the UI thread.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)

    override fun getLayoutId(): Int {
        return R.layout.activity_class_table_config
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
        template = TemplateHelper.parseTemplate(TemplateHelper.getClassTablePath())
        // If there is no widget of type 104, setup stops here, and only the back button gets a
        // listener.
        val classItem = template?.widgets?.find { it.widgetType==104 } ?: return

        // Save has no path of its own; it depends on onBackPressed to write the template.
        findViewById<ImageView>(R.id.btn_save).setOnClickListener { onBackPressed() }

        // The switch is the inverse of the stored flag: checked means showClassTable is false, and
        // each toggle stores the negation.
        findViewById<Switch>(R.id.sw_show_class_table).isChecked =
            !SettingRepository.showClassTable
        findViewById<Switch>(R.id.sw_show_class_table).setOnCheckedChangeListener { _, isChecked ->
            SettingRepository.showClassTable = !isChecked
            toast("设置成功，重新启动App生效")
        }

        // Checked maps to 7 columns and unchecked to 5; any other stored column count shows as
        // unchecked.
        findViewById<Switch>(R.id.sw_show_week).isChecked = classItem.classTable.column == 7
        findViewById<Switch>(R.id.sw_show_week).setOnCheckedChangeListener { _, isChecked ->
            classItem.classTable.column = if (isChecked) 7 else 5
        }

        findViewById<TextView>(R.id.tv_alpha).text = classItem.classTable.alpha.toString()
        findViewById<ConstraintLayout>(R.id.btn_alpha).setOnClickListener {
            // Tapping the alpha row shows or hides the selector.
            findViewById<PullSelectorView>(R.id.selector_alpha).
            apply { visible = !visible }
        }
        findViewById<PullSelectorView>(R.id.selector_alpha).gone()
        // The selector covers 0 to 255 and starts at the stored alpha; it starts hidden and opens
        // only from the row tap.
        findViewById<PullSelectorView>(R.id.selector_alpha).create(0, 255, classItem.classTable.alpha, false, false).setColor(
            getColor(
                R.color.light_strong
            ), getColor(
                R.color.strong_10p
            ), getColor(
                R.color.strong
            ), getColor(
                R.color.while_50p
            )
        ).refresh()
        // Each change updates the label and the in-memory alpha; nothing is written until back is
        // pressed.
        findViewById<PullSelectorView>(R.id.selector_alpha).setOnChangeListener {
            findViewById<TextView>(R.id.tv_alpha).text = it.toString()
            classItem.classTable.alpha = it
        }

    }

    override fun onBackPressed() {
        if (!isSave){
            scope.launch {
                withContext(Dispatchers.IO){
                    template?.apply {TemplateHelper.saveTemplate(this)}
                }
                // The flag is set after the write finishes, so the call that follows takes the
                // close branch.
                isSave = true
                onBackPressed()
            }
        }else{
            // When this runs from the save coroutine, cancel does not stop the rest of this block,
            // because nothing in it suspends.
            job.cancel()
            scope.cancel()
            WidgetHelper.sentUpdateBroadcast(TemplateHelper.getClassTablePath())
            // If one or more widgets are bound to the class-table template, the toast reports a
            // widget update; otherwise it reports a plain save.
            if (TemplateHelper.getTemplateBindWidgetCount(TemplateHelper.getClassTablePath()) > 0) {
                toast("小部件已更新")
            } else {
                toast("保存成功")
            }
            super.onBackPressed()
        }
    }
}

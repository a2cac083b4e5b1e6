/*
 * Settings screen for the class-table widget. It reads the saved class-table template and turns
 * its extraWidget into a ClassTableInfo by writing it to JSON and parsing it back. A week switch
 * and an alpha selector both edit that one info object and write the whole template back through
 * saveTemplate. If no template is found, initView returns before any listener is attached.
 */
package com.fenverix.desktopnote.classtable

import com.example.libui.gone
import com.example.libui.visible
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.JsonUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.template.model.ClassTableInfo
import com.fenverix.libmodel.template.model.Template
import kotlinx.android.synthetic.main.fragment_class_table_config.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClassTableConfigFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_class_table_config
    }

    override fun initView() {
        super.initView()
        val template = TemplateHelper.parseTemplate(TemplateHelper.classTablePath) ?: return
        val info =
            JsonUtil.json.fromJson(JsonUtil.toJson(template.extraWidget), ClassTableInfo::class.java)
        // The switch shows as on only for a column count of 7. Toggling it writes 7 or 5 and saves
        // at once.
        sw_show_week.isChecked = info.column == 7
        sw_show_week.setOnCheckedChangeListener { _, isChecked ->
            info.column = if (isChecked) 7 else 5
            saveTemplate(template, info)
        }
        tv_alpha.text = info.alpha.toString()
        btn_alpha.setOnClickListener {
            selector_alpha.visible = !selector_alpha.visible
        }
        context?.also { context ->
            selector_alpha.gone()
            // The selector covers 0 to 255 and starts at the stored alpha. It begins hidden, and
            // btn_alpha toggles it.
            selector_alpha.create(0, 255, info.alpha, false, false).setColor(
                    context.getColor(R.color.light_strong),
                    context.getColor(R.color.strong_10p),
                    context.getColor(R.color.strong),
                    context.getColor(R.color.while_50p)
            ).refresh()
            // Dragging only updates the label and info in memory. Saving waits for the complete
            // listener, so one drag leads to one write.
            selector_alpha.setOnChangeListener { progress ->
                tv_alpha.text = progress.toString()
                info.alpha = progress
            }
            selector_alpha.setOnCompleteListener {
                saveTemplate(template, info)
            }
        }

    }

    fun saveTemplate(template: Template, classTableInfo: ClassTableInfo) {
        GlobalScope.launch(Dispatchers.IO) {
            // The edited info replaces extraWidget before the template is persisted.
            template?.extraWidget = classTableInfo
            TemplateHelper.saveTemplate(template)
        }
    }

}

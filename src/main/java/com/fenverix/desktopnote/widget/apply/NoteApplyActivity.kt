/*
 * Lets the user either pick an existing note in an embedded fragment or create one from a preset
 * template. Either way, the template path goes to the widget config screen. That screen's result
 * is then passed back to this activity's caller.
 */
package com.fenverix.desktopnote.widget.apply

import android.content.Intent
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.note.NoteFragment
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import kotlinx.android.synthetic.main.activity_note_apply.*
import lib.base.note.template.source.PresetTemplates
import lib.base.note.template.source.TemplateRepository

class NoteApplyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_note_apply
    }

    override fun initViews() {
        super.initViews()
        // The fragment reports the path of the chosen note through this callback.
        val fragment = NoteFragment {
            openConfigWith(it)
        }
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_fragment_container, fragment, "select_note")
            commit()
        }
        btn_create.setOnClickListener {
            // If no preset has this name, the click does nothing. Otherwise the preset is saved
            // first, and the path returned by saveTemplate is what gets passed on.
            PresetTemplates().findByName("note_1_template")?.let {
                openConfigWith(TemplateRepository.saveTemplate(it))
            }
        }
    }

    /**
     * The request code is not checked, so any result is forwarded unchanged and the activity
     * closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        onBackPressed()
    }

    private fun openConfigWith(path : String) {
        startActivityForResult(Intent(this@NoteApplyActivity, WidgetConfigActivity::class.java).apply {
            putExtra("template_path", path)
            putExtra("key_need_delete", false)
            putExtra("key_size_type", 20044)
        }, 789)
    }
}

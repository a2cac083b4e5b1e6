/*
 * Lets the user pick an existing note, or create one from the note template, and sends its
 * template path to WidgetConfigActivity. The result that screen returns is passed back to this
 * activity's caller, and then this activity closes.
 */
package com.fenverix.desktopnote.note

import android.content.Intent
import android.widget.TextView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.BaseTemplateFactory
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity

class NoteApplyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_note_apply

    override fun initView() {
        super.initView()

        // Passing a callback makes a tap on a note open the config screen instead of following the
        // note's deep link.
        val noteFragment = NoteFragment() {
            openConfig(it)
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.fl_fragment_container, noteFragment, "select_note")
            .commit()

        // 创建按钮
        findViewById<TextView>(R.id.btn_create).setOnClickListener {
            // Does nothing if the factory has no note template; otherwise it saves the template
            // and opens the config screen with the saved path.
            BaseTemplateFactory().noteTemplate?.let {
                openConfig(TemplateHelper.saveTemplate(it))
            }
        }
    }

    private fun openConfig(path: String) {
        val intent = Intent(this, WidgetConfigActivity::class.java)
        intent.putExtra("template_path", path)
        intent.putExtra("key_need_delete", false)
        intent.putExtra("key_size_type", 20044)
        startActivityForResult(intent, 789)
    }

    /**
     * 接收从WidgetConfigActivity传回来的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded for any request code, not only 789, so the caller gets the
        // config screen's result code and data unchanged.
        setResult(resultCode, data)
        onBackPressed()
    }
}

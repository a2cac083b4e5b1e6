package com.fenverix.desktopnote.habit

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R

class HabitApplyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_habit_apply
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        // The callback receives the chosen template path, returns it with "key_need_delete" set to
        // false, then closes this screen.
        val habitListFragment = HabitListFragment {
            setResult(Activity.RESULT_OK,Intent().apply {
                putExtra("template_path",it)
                putExtra("key_need_delete",false)
            })
            onBackPressed()
        }
        // The fragment is added with its class simple name as the tag, so it can be found later
        // with findFragmentByTag; after a recreation it replaces the restored one, which has lost
        // its callback.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container,habitListFragment,HabitListFragment::class.java.simpleName)
            commit()
        }
    }

}

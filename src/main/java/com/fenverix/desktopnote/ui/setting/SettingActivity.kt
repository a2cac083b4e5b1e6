/*
 * Widget settings screen: three switches and a 0–255 slider load their values from
 * SettingViewModel and write each change back through it. The slider updates the live value while
 * dragging and stores it on release. Both back paths refresh every home-screen widget so the
 * stored changes appear.
 */
package com.fenverix.desktopnote.ui.setting

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenverix.desktopnote.base.BindingActivity
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivitySettingBinding
import com.fenverix.desktopnote.ui.setting.viewmodel.SettingViewModel
import com.fenverix.desktopnote.util.WidgetUtil

class SettingActivity : BindingActivity<ActivitySettingBinding>() {

    private lateinit var vm:SettingViewModel

    override fun initField() {
        super.initField()
        vm = ViewModelProvider(this).get(SettingViewModel::class.java)
        binding.vm = vm
    }

    override fun initView() {
        resetStatusBar(2,binding.statusBar)
        binding.toolbarLeft.setOnClickListener { onBackPressed() }
        // States are set before the listeners attach, so loading them writes nothing back to the
        // repository.
        binding.hideBlankNoteSw.isChecked = vm.hideBlankNote
        binding.showWeekSw.isChecked = vm.showWeek
        binding.showFourDaySw.isChecked = vm.showFourDayNote
        binding.hideBlankNoteSw.setOnCheckedChangeListener { buttonView, isChecked ->
            vm.hideBlankNote = isChecked
        }
        binding.showWeekSw.setOnCheckedChangeListener { buttonView, isChecked ->
            vm.showWeek = isChecked
        }
        binding.showFourDaySw.setOnCheckedChangeListener { _, isChecked ->
            vm.showFourDayNote = isChecked
        }
        // The view model's init block fills alpha with an Int's string form, so the non-null
        // assertion and toInt hold here.
        binding.alphaSelector.setRange(0,255,vm.alpha.value!!.toInt()).refresh()
        // Preview while dragging, persist once the drag completes
        binding.alphaSelector.setOnSlideListener { num ->
            vm.setAlpha(num)
        }
        binding.alphaSelector.setOnSlideEndListener { num ->
            vm.saveAlpha(num)
        }
        binding.alphaSettingBar.setOnClickListener {
            // Any state but GONE, INVISIBLE included, becomes GONE.
            binding.alphaSelector.visibility = if(binding.alphaSelector.visibility == View.GONE){
                View.VISIBLE
            }else{
                View.GONE
            }
        }

    }

    override fun onBackPressed() {
        // The toolbar button also runs this method, so every exit refreshes the widgets before the
        // activity finishes.
        WidgetUtil().refreshAllWidget()
        toast("小部件已经更新啦")
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }
}

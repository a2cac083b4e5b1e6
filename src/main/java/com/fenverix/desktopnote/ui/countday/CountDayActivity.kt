/*
 * Configures a day-count home-screen widget. It reads the widget id from the launching intent,
 * picks a CountDayVm or PlusDayVm according to the provider class that owns that id, and binds it
 * to the layout. Edits from the color row, the date dialog, the layout pager and the history
 * dialog go into the view model. The activity observes the view model's LiveData to redraw the
 * pager previews, fill the history list and select the matching page. initField must run before
 * initView and onObserve, since both read vm. Back navigation, including after a save, reports
 * RESULT_OK with the widget id.
 */
package com.fenverix.desktopnote.ui.countday

import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.fenverix.desktopnote.base.BindingActivity
import com.fenverix.desktopnote.base.MyAdapter
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityCountDayBinding
import com.fenverix.desktopnote.model.bean.CountDay
import com.fenverix.desktopnote.model.bean.PlusDay
import com.fenverix.desktopnote.ui.plusday.PlusDayVm
import com.fenverix.desktopnote.util.BackgroundUtil

class CountDayActivity : BindingActivity<ActivityCountDayBinding>() {
    /**
     * Held as DayViewModel<*> so that either the count-day or the plus-day view model fits; it is
     * assigned in initField.
     */
    lateinit var vm: DayViewModel<*>
    /**
     * Stays -1 until initField reads the real id.
     */
    var appWidgetId = -1
    override fun initField() {
        super.initField()
        // A missing extras bundle and a missing key both end as INVALID_APPWIDGET_ID.
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val manager = AppWidgetManager.getInstance(this)
        // The provider's short class name is relative to the app package; any provider other than
        // CountDayWidget is treated as a plus-day widget.
        when (manager.getAppWidgetInfo(appWidgetId).provider.shortClassName) {
            ".ui.countday.CountDayWidget" -> {
                // ViewModelProvider scopes the view model to this activity, so a configuration
                // change returns the same instance. Type 4 is read back by the history binder to
                // cast rows to CountDay.
                vm = ViewModelProvider(this).get(CountDayVm::class.java).also { it.setWidgetType(4) }
            }
            else -> {
                // Any type other than 4 makes the history binder cast rows to PlusDay.
                vm = ViewModelProvider(this).get(PlusDayVm::class.java).also { it.setWidgetType(5) }
            }
        }
        // Exposes the view model to data-binding expressions in the layout.
        binding.vm = vm
    }

    override fun initView() {
        resetStatusBar(2,findViewById(R.id.statusBar))
        findViewById<TextView>(R.id.toolbar_title).text = "倒数日"
        findViewById<ImageView>(R.id.toolbar_left).setOnClickListener {
            onBackPressed()
        }
        // Both list setups read vm, which initField has already assigned.
        initColorRecyclerView()
        initViewPager()
        // The target-day field and the calendar button open the same dialog, built on the first
        // tap and reused afterwards.
        binding.targetDay1.setOnClickListener {
            if (calenderDialog == null)
                initCalendarDialog()
            calenderDialog?.show()
        }
        binding.showCalender.setOnClickListener {
            if (calenderDialog == null)
                initCalendarDialog()
            calenderDialog?.show()
        }
        // Building this dialog also creates adapterHistory and starts the history load.
        binding.showHistory.setOnClickListener {
            if (historyDialog == null)
                initHistoryDialog()
            historyDialog?.show()
        }
        binding.saveBt.setOnClickListener {
            // The observer on saveFlag closes the screen once it emits true.
            vm.saveDay()
        }
    }

    /**
     * Fills the pager with one live widget preview per layout id from vm.getLayoutList();
     * selecting a page sends that id back to the view model.
     */
    private fun initViewPager() {
        val dataList = arrayListOf<String>("条形布局", "方形布局")
        for (item in dataList) {
            binding.tabLayout.addTab(binding.tabLayout.newTab())
        }
        binding.tabLayout.setupWithViewPager(binding.layoutViewPager)
        adapterViewPager = DnPageAdapter(dataList)
        val layoutList = vm.getLayoutList()
        adapterViewPager.apply {
            setBindBlock { data, container ,position->
                val layoutId = data[position]
                val inflate = LayoutInflater.from(container.context)
                    .inflate(layoutId, null)
                val tvName = inflate.findViewById<TextView>(R.id.name)
                val tvRemainDay = inflate.findViewById<TextView>(R.id.remainDay)
                val imageView = inflate.findViewById<ImageView>(R.id.count_day_bg)
                tvName.text = vm.name.value
                tvRemainDay.text = vm.day.value
                // Falls back to background type 1 while backgroundType has no value.
                imageView.setImageDrawable(ColorDrawable(
                    BackgroundUtil.getBgColor(vm.backgroundType.value ?: 1), 20f))
                val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
                // Converts dp to px with rounding, e.g. at density 2.75 the 64dp case gives
                // 64*2.75+0.5 = 176.5, truncated to 176.
                val scale = container.context.resources.displayMetrics.density
                when (layoutId) {
                    // Strip layouts get a 64dp-tall background; square layouts get a 110dp square
                    // and are the only ones where the target-date view is looked up.
                    R.layout.plus_day_widget , R.layout.count_day_widget -> {
                        layoutParams.height = (64 * scale + 0.5f).toInt()
                        imageView.layoutParams = layoutParams
                    }
                    R.layout.plus_day_widget2 ,R.layout.count_day_widget2 -> {
                        val tvTime = inflate.findViewById<TextView>(R.id.targetTime)
                        tvTime.text = vm.targetDate.value
                        layoutParams.width = (110 * scale + 0.5f).toInt()
                        layoutParams.height = layoutParams.width
                        imageView.layoutParams = layoutParams
                    }
                }
                // The inflated view is the block's result and becomes the page.
                inflate
            }
        }

        binding.layoutViewPager.also {
            it.adapter = adapterViewPager
            // Keeps up to two pages on each side of the current one alive, so previews are not
            // re-created while swiping.
            it.offscreenPageLimit = 2
            it.setPageTransformer(false,DnPageTransformer())
            adapterViewPager.replaceAll(layoutList)
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Page positions index the same layoutList given to the adapter, so selecting page
                // 1 passes layoutList[1] to setLayoutId.
                override fun onPageSelected(position: Int) {vm.setLayoutId(layoutList[position])}
            })
        }
    }

    /**
     * Builds a horizontal row of swatches for background types 1 to 9. Tapping a swatch passes its
     * type to changeBg, and the backgroundType observer rebinds the previews when that value
     * changes.
     */
    private fun initColorRecyclerView() {
        val manager = LinearLayoutManager(this).also { it.orientation = LinearLayoutManager.HORIZONTAL }
        val adapter = MyAdapter<Int>(R.layout.list_color_selector_item)
        adapter.apply {
            setOnBindListener { list, holder, position ->
                val view = holder.itemView.findViewById<View>(R.id.color_view)
                val colorType = list[position]
                val bgColor = BackgroundUtil.getBgColor(colorType)
                val drawable = ColorDrawable(bgColor, 10f)
                view.background = drawable
                // The listener is set on every bind, which replaces a recycled holder's old one so
                // it always carries this row's type.
                holder.itemView.findViewById<FrameLayout>(R.id.color_item).setOnClickListener {
                    changeBg(colorType)
                }
            }
        }
        binding.colorSelectRecy.also {
            it.layoutManager = manager
            it.adapter = adapter
        }
        // The items are background type codes resolved by BackgroundUtil.getBgColor, not color
        // values.
        adapter.replaceAll(listOf(1,2,3,4,5,6,7,8,9))
    }

    override fun initData() {
        super.initData()
        // Loads data for the widget id read in initField.
        vm.refreshData(appWidgetId)
    }


    override fun onObserve() {
        super.onObserve()
        with(vm) {
            // When an entry arrives, any open history dialog is hidden. The pager then jumps to
            // the entry's layout: strip layouts go to page 0, square layouts to page 1, and
            // anything else to 0.
            dayBean.observe(this@CountDayActivity, Observer {
                historyDialog?.apply {
                    if (isShowing) hide()
                }
                logD("刷新数据layoutId = ${vm.getLayoutId()}")
                logD("R.layout.count_day_widget=${R.layout.count_day_widget}")
                binding.layoutViewPager.currentItem = when(getLayoutId()) {
                    R.layout.plus_day_widget ,R.layout.count_day_widget -> {
                        logD("查询到布局为0")
                        0
                    }
                    R.layout.plus_day_widget2 ,R.layout.count_day_widget2 -> {
                        logD("查询到布局为1")
                        1
                    }
                    else -> 0
                }
                updateField()
            })
            // An empty history hides the dialog, shows a toast and reloads through the no-argument
            // refreshData.
            dayBeans.observe(this@CountDayActivity, Observer<List<Any?>> {
                adapterHistory.replaceAll(it)
                if (it.isEmpty()) {
                    historyDialog?.apply {
                        if (isShowing) hide()
                    }
                    toast("找不到历史数据")
                    vm.refreshData()
                }
            })
            // All three preview fields ask the pager adapter to rebind on any change.
            name.observe(this@CountDayActivity, Observer {adapterViewPager.notifyDataSetChanged()})
            targetDate.observe(this@CountDayActivity, Observer {adapterViewPager.notifyDataSetChanged()})
            backgroundType.observe(this@CountDayActivity, Observer {adapterViewPager.notifyDataSetChanged()})
            saveFlag.observe(this@CountDayActivity, Observer {  if (it)onBackPressed() })
        }
    }

    /**
     * Every exit through back, the toolbar button or a save sets RESULT_OK with
     * EXTRA_APPWIDGET_ID, which a widget host needs before it keeps a widget added through a
     * configuration activity.
     */
    override fun onBackPressed() {
        val manager = AppWidgetManager.getInstance(this)
        val options = manager.getAppWidgetOptions(appWidgetId)
        // Bundle.getInt returns 0 for an absent key, so a widget with no size option falls into
        // the else branch.
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        // A widget that already has a size is being edited rather than added
        if (minHeight > 10) {
            // Writing the options back sends the options-changed broadcast to the provider, even
            // though the bundle is unchanged.
            manager.updateAppWidgetOptions(appWidgetId,options)
            toast("小部件修改成功")
        } else {
            toast("小部件添加成功")
        }
        val data = Intent()
        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, data)
        super.onBackPressed()
    }

    /**
     * Assigned only in initHistoryDialog.
     */
    private lateinit var adapterHistory: MyAdapter<Any?>
    private lateinit var adapterViewPager:DnPageAdapter
    /**
     * Called from the color swatches with a type from 1 to 9.
     */
    fun changeBg(type :Int) {
        vm.setBackgroundColorType(type)
    }


    /**
     * Both dialogs are created on first use and then hidden rather than dismissed, so later taps
     * show the same instance.
     */
    private var calenderDialog: Dialog? = null
    private var historyDialog: Dialog? = null

    private fun initCalendarDialog() {
        calenderDialog = Dialog(this)
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null, false)
        calenderDialog?.setContentView(inflate)
        val dp = inflate.findViewById<DatePicker>(R.id.dialog_datePicker)
        val confirm = inflate.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val cancel = inflate.findViewById<TextView>(R.id.dialog_data_pick_cancel)
        // The three values are passed to DatePicker.init as year, month and day; DatePicker months
        // are zero-based.
        vm.getYmdByTime().let {
            // These captured locals stay 0 until the user moves the picker, because the change
            // listener does not fire for the initial values.
            var year = 0;  var month = 0;  var day = 0
            dp.init(it[0], it[1],it[2]) { view, y, m, d ->
                year = y;month = m;day = d
            }
            confirm.setOnClickListener {
                // Only apply when a date was picked
                if (year != 0) {
                    vm.setTargetTime(year, month, day)
                }
                calenderDialog?.hide()
            }
            cancel.setOnClickListener {
                calenderDialog?.hide()
            }
        }
    }

    /**
     * Builds the bottom-sheet history list. It creates adapterHistory, binds each row according to
     * the widget type, and then requests the history, whose result reaches the adapter through the
     * dayBeans observer.
     */
    private fun initHistoryDialog() {
        historyDialog = Dialog(this,R.style.BottomDialog)
        val inflate = LayoutInflater.from(this)
            .inflate(R.layout.dialog_count_day_history, null, false)
        historyDialog?.apply {
            setContentView(inflate)
            window!!.apply {
                setGravity(Gravity.BOTTOM)
                val layoutParams = attributes
                // Matching the parent width makes the dialog span the screen instead of using the
                // default dialog width.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = layoutParams
            }
        }
        val recyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView)
        val cityManager = LinearLayoutManager(this)
        adapterHistory = MyAdapter<Any?>(R.layout.list_count_day)
        adapterHistory.apply {
            setOnBindListener { data, holder, position ->
                val mData: CountDay?
                val plusDay: PlusDay?
                var name = ""
                val targetTime:Long
                var colorType = 0
                // Rows are CountDay for type 4 and PlusDay otherwise; a CountDay's targetTime and
                // a PlusDay's startTime both feed getCountDay.
                when (vm.getWidgetType()) {
                    4 -> {
                        mData = data[position] as CountDay
                        plusDay = null
                        colorType = mData.colorType
                        name = mData.name
                        targetTime = mData.targetTime
                    }
                    else -> {
                        plusDay = data[position] as PlusDay
                        mData = null
                        colorType = plusDay.colorType
                        name = plusDay.name
                        targetTime = plusDay.startTime
                    }
                }

                val linearLayout = holder.itemView.findViewById<View>(R.id.count_day_item_bg)
                val bgColor = BackgroundUtil.getBgColor(colorType)
                val drawable = ColorDrawable(bgColor, 20f)
                linearLayout.background = drawable
                // Tapping a row passes its position and this widget's id to updateDay, and the
                // delete icon passes the same position to deleteDay. Positions therefore refer to
                // the list last given to replaceAll.
                linearLayout.setOnClickListener {
                    vm.updateDay(position,appWidgetId)
                }
                val tvName = holder.itemView.findViewById<TextView>(R.id.count_day_item_name)
                tvName.text = name
                val tvRemainDay = holder.itemView.findViewById<TextView>(R.id.count_day_item_remainDay)
                tvRemainDay.text = vm.getCountDay(targetTime).toString()

                holder.itemView.findViewById<ImageView>(R.id.count_day_item_delete).setOnClickListener {
                    vm.deleteDay(position)
                }
            }
        }
        recyclerView.also {
            it.layoutManager = cityManager
            it.adapter = adapterHistory
        }
        // History is requested only after adapterHistory exists to receive it.
        vm.loadHistoryDay()
    }

    /**
     * Layout resource behind ActivityCountDayBinding.
     */
    override fun getLayoutId(): Int = R.layout.activity_count_day
}

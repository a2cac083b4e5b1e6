/*
 * Turns the template stored for one home-screen widget id into a single RemoteViews tree.
 * buildRemoteViews parses the template, walks its widget items in list order and hands each one to
 * a builder chosen by widget type. Most builders inflate a child layout, fill it, wire the click
 * and margins through buildBaseWidget, and append it to widget_root. Background-colour items and
 * progress bars are not separate views: they are painted into one shared BgBitmap, which is set on
 * the first background-colour item's image after the loop. List-based parts (album, calendar,
 * class table) get their rows from RemoteViews services through setRemoteAdapter on the root.
 */
package com.fenverix.desktopnote.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.widget.RemoteViews

import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.BaseDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.AlbumService
import com.fenverix.desktopnote.album.service.UpdateWallpaperService
import com.fenverix.desktopnote.calendar.service.CalendarUpdateTodayService
import com.fenverix.desktopnote.calendar.service.CalendarWidgetService
import com.fenverix.desktopnote.calendar.service.CalendarWidgetService4
import com.fenverix.desktopnote.calendar.util.CalendarUtil
import com.fenverix.desktopnote.classtable.widget.ClassWidgetService
import com.fenverix.desktopnote.main.MainActivity
import com.fenverix.desktopnote.oneword.OneWordService
import com.fenverix.desktopnote.progressbar.CircleProgressDrawable
import com.fenverix.desktopnote.progressbar.LineProgressDrawable
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.template.TemplateOperation
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.service.NumUpdateService
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.model.Template
import com.fenverix.libmodel.model.WidgetItem
import com.fenverix.libmodel.repository.CalendarRepository
import com.fenverix.libmodel.repository.SettingRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Built for one system widget id. appWidgetId is used to find the template and is passed in some
 * click intents, while request codes for each part's PendingIntent come from that item's widgetId.
 */
class WidgetBuilder(private val context: Context, private val appWidgetId: Int) {
    private val TAG = "WidgetBuilder测试"
    /**
     * Shared canvas for one build pass. It is created from the first background-colour item's
     * bitmap in buildBgBitmap, and later background items and progress bars are drawn onto it. It
     * stays null until such an item is handled, and every add goes through ?., so nothing is
     * painted before then.
     */
    private var bgBitmap: BgBitmap? = null

    /**
     * 编译小部件
     */
    fun buildRemoteViews(): RemoteViews? {
        //初始化一、获取数据
        val template: Template? = TemplateHelper.parseTemplateByWidgetId(appWidgetId)  ?: return null
        // Template is non-null here because the lookup above returns null from the whole method
        // when no template exists for this widget id. It is stored in TemplateOperation before any
        // part is built.
        TemplateOperation.setCurrentTemplate(template)

        //初始化
        val rootRemoteViews = RemoteViews(context.packageName, R.layout.widget_base_layout).apply {
            // Drops the children the base layout declares under widget_root, so the root ends up
            // holding only the parts appended below, in template order.
            removeAllViews(R.id.widget_root)
        }

        val widgetList = template?.widgets
        // Holds only the first background-colour item's views; the composite bitmap is placed
        // there after the loop.
        var bgRemoteView: RemoteViews? = null


        // Order matters here. Each builder appends its view to widget_root in list order, and a
        // progress bar only reaches the shared bitmap if a background-colour item was handled
        // before it. Types not listed in the when add no view.
        for (widgetItem in widgetList!!) {
            when (widgetItem.widgetType) {
                //背景颜色
                109 -> {
                    val bgView = buildBg(rootRemoteViews, widgetItem)
                    if (bgRemoteView == null) bgRemoteView = bgView
                    // Each background-colour item also paints into the shared bitmap: the first
                    // one creates it, and later ones are layered on at their margins.
                    buildBgBitmap(widgetItem)
                }
                //背景
                110, 113 -> {
                    buildBg(rootRemoteViews, widgetItem, R.layout.widget_image_start)
                }
                //文字
                108 -> buildText(rootRemoteViews, widgetItem)
                //倒数日
                102 -> {
                    buildCountDay(rootRemoteViews, widgetItem)
                }
                //进度条
                111 -> {
                    // Adds no view of its own. The full item list is passed so that a data-linked
                    // bar can read values from text items anywhere in the template.
                    buildProgressBitmap(widgetItem, widgetList)
                }
                //相册
                112 -> {
                    buildAlbum(rootRemoteViews, widgetItem)
                }
                //日历
                101 -> {
                    buildCalendar(rootRemoteViews, widgetItem)
                }
                //图片
                107, 114 -> {
                    buildImage(rootRemoteViews, widgetItem)
                }
                //课程表
                104 -> {
                    buildClassTable(rootRemoteViews, widgetItem)
                }
                //一言
                106 -> {
                    buildOneWord(rootRemoteViews, widgetItem)
                }
                //更新壁纸按钮
                115 -> {
                    buildWallPaperBtn(rootRemoteViews)
                }
            }
        }
        // Runs after the loop so the image holds every layer painted during the pass, including
        // progress bars listed after the background item. With no background-colour item, no
        // bitmap is set.
        if (bgRemoteView != null) {
            setBgBitmap(bgRemoteView)
        }
        return rootRemoteViews
    }

    /**
     * Does nothing when no background-colour item created the shared bitmap.
     */
    private fun setBgBitmap(remoteViews: RemoteViews) {
        bgBitmap?.bgBitmap?.let { remoteViews.setImageViewBitmap(R.id.image, it) }
    }

    /**
     * 背景图，该背景图为占位区域，主要用于底部按钮的同步排序
     */
    private fun buildBg(rootRemoteViews: RemoteViews, widgetItem: WidgetItem): RemoteViews {
        // Picks the image layout from the item's scale type: 2 gives fix_center, 4 gives default,
        // and 3 or any other value gives xy. No image is set here; the composite bitmap is set
        // later by setBgBitmap on the first such item.
        val remoteViews = RemoteViews(context.packageName, when (widgetItem.backgroundColor.scaleType) {
            2 -> R.layout.widget_image_fix_center
            3 -> R.layout.widget_image_xy
            4 -> R.layout.widget_image_default
            else -> R.layout.widget_image_xy
        })
        buildBaseWidget(remoteViews, widgetItem)
        // addView appends the child after any parts already added in this pass.
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
        return remoteViews
    }

    /**
     * 背景图，该背景图为占位区域，主要用于底部按钮的同步排序
     */
    private fun buildBg(rootRemoteViews: RemoteViews, widgetItem: WidgetItem, layoutId: Int) {
        val remoteViews = RemoteViews(context.packageName, layoutId)
        // Unlike the other overload, this one paints its own bitmap: a ColorDrawable in the item's
        // colour with its corner radius, sized from the item's width and height, all converted
        // from dp to px.
        val drawable = com.fenverix.common.view.ColorDrawable(Color.parseColor(widgetItem.backgroundColor.color),
            SizeUtil.dp2px(widgetItem.backgroundColor.corner))
        drawable.setSize(SizeUtil.dp2px(widgetItem.backgroundColor.width), SizeUtil.dp2px(widgetItem.backgroundColor.height))
        // Only type 113 gets a border width, so type 110 draws a plain filled shape.
        if (widgetItem.widgetType == 113) {
            drawable.borderWidth = SizeUtil.dp2px(widgetItem.backgroundColor.borderWidth)
        }
        val bitmap = drawable.bitmap
        remoteViews.setImageViewBitmap(R.id.image, bitmap)
        buildBaseWidget(remoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }

    /**
     * 构建更新壁纸按钮
     */
    private fun buildWallPaperBtn(rootRemoteViews: RemoteViews) {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_image_default)
        val iconId: Int = R.drawable.ic_update
        remoteViews.setImageViewResource(R.id.image, iconId)

        //按钮事件
        val actionIntent = Intent(context, UpdateWallpaperService::class.java)
        // The request code is appWidgetId, because an Int's hashCode is its value, so each widget
        // instance gets its own PendingIntent for the wallpaper service. From Android O the
        // service is started as a foreground service, because background service starts are
        // restricted there.
        val pi = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, appWidgetId.hashCode(), actionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(context, appWidgetId.hashCode(), actionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        remoteViews.setOnClickPendingIntent(R.id.image,
            pi)

        // Uses a fixed 20 dp padding on every side. This part skips buildBaseWidget, so template
        // margins and click actions do not apply to it.
        val p = SizeUtil.dp2px(20f)
        remoteViews.setViewPadding(R.id.widget_parent, p, p, p, p)

        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }

    /**
     * 一言小窗构建
     */
    private fun buildOneWord(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_one_word)

        // The content is clickable only when this setting is on. A tap starts OneWordService with
        // this widget's template path, and is_from_internet is true only when oneWordSource equals
        // 2.
        if (SettingRepository.oneWordClickAction) {
            val intent = Intent(context, OneWordService::class.java)
            intent.putExtra("tips", "更新一言小部件")
            intent.putExtra("template_path", TemplateHelper.getPathByWidgetId(appWidgetId))
            intent.putExtra("is_from_internet", SettingRepository.oneWordSource == 2)
            val pi = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The item's widgetId hash as request code keeps this PendingIntent apart from
                // other items' intents. FLAG_UPDATE_CURRENT replaces the extras of an existing
                // match, so the latest template path is sent.
                PendingIntent.getForegroundService(context, widgetItem.widgetId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getService(context, widgetItem.widgetId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            remoteViews.setOnClickPendingIntent(R.id.tv_content, pi)
        }

        remoteViews.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_DIP, SettingRepository.oneWordTextSIze)
        // Null and empty custom text both fall back to the failure message. The let turns an empty
        // string into null so the elvis operator catches it.
        remoteViews.setTextViewText(R.id.tv_content, widgetItem.oneWord?.text?.customText?.let {
            if (it.isNotEmpty()) {
                it
            } else {
                null
            }
        } ?: "一言加载失败，请点击刷新。")

        // The author line uses the same global text size as the content.
        remoteViews.setTextViewTextSize(R.id.tv_author, TypedValue.COMPLEX_UNIT_DIP, SettingRepository.oneWordTextSIze)
        remoteViews.setTextViewText(R.id.tv_author, "——" + widgetItem.oneWord?.author?.customText)


        buildBaseWidget(remoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }

    /**
     * 构建倒数日小组件
     */
    private fun buildCountDay(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        val countDay = widgetItem.countDay
        // Layout types 1 to 3 pick their own layouts, while 4 and any unknown value use layout 4.
        // Only a value of exactly 4 runs the progress branch below.
        val layoutId = when (countDay.layoutType) {
            1 -> R.layout.widget_count_day_1
            2 -> R.layout.widget_count_day_2
            3 -> R.layout.widget_count_day_3
            4 -> R.layout.widget_count_day_4
            else -> R.layout.widget_count_day_4
        }
        val remoteViews = RemoteViews(context.packageName, layoutId)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)

        buildBaseWidget(remoteViews, widgetItem)

        remoteViews.setTextViewText(R.id.tv_name, countDay.name)
        // TimeUtil returns the day count as a string, built from the target time, text type and
        // time format. The same string is shown and, for layout 4, parsed as a number.
        val day = TimeUtil.getCountDistantTime(countDay.text.targetTime, countDay.text.textType, countDay.text.timeRegex)
        remoteViews.setTextViewText(R.id.tv_day, day)

        // lazy defers the Float parse until layout 4 reads it, so other layouts never convert the
        // string.
        val dayNum by lazy { day.toFloat() }
        val themeColor = Color.parseColor(countDay.text.color)
        remoteViews.setTextColor(R.id.tv_day, themeColor)
        remoteViews.setTextColor(R.id.tv_day_desc, themeColor)
        remoteViews.setTextColor(R.id.tv_name, themeColor)
        when (countDay.layoutType) {
            //进度条加横线
            4 -> {
                val progressItemList = countDay.progressBar.items
                // Overwrites the first progress entry with the day count so the bar tracks the
                // countdown. With an empty item list, nothing is set.
                progressItemList.firstOrNull()?.value = dayNum

                // Wraps the count-day bar in a temporary WidgetItem and passes an empty sibling
                // list, so no text items are available as sources. isCenter is passed through to
                // BgBitmap.addBitmap. The bar is painted onto the shared background bitmap, not
                // into this layout.
                buildProgressBitmap(WidgetItem(progressBar = countDay.progressBar), listOf(), isCenter = true)
                // Draws a 6 by 1.25 dp rectangle in the theme colour, with no corner radius, as
                // the divider image.
                val bitmap = com.fenverix.common.view.ColorDrawable(themeColor, 0f)
                bitmap.setSize(SizeUtil.dp2px(6f), SizeUtil.dp2px(1.25f))
                val bitmap1 = bitmap.bitmap
                remoteViews.setImageViewBitmap(R.id.view_line, bitmap1)
            }
            //完整样式
            3 -> {
                remoteViews.setTextViewText(R.id.tv_target_time,
                    TimeUtil.getDataByMs(countDay.text.targetTime, "yyyy-MM-dd"))
                remoteViews.setTextColor(R.id.tv_target_time, themeColor)

                // Decodes the icon from its stored file path on every build.
                val bitmap = BitmapFactory.decodeFile(countDay.icon.path)
                remoteViews.setImageViewBitmap(R.id.iv_widget_icon, bitmap)
            }
            2 -> {
                remoteViews.setTextViewText(R.id.tv_target_time,
                    TimeUtil.getDataByMs(countDay.text.targetTime, "yyyy-MM-dd"))
                remoteViews.setTextColor(R.id.tv_target_time, themeColor)
                remoteViews.setTextColor(R.id.tv_day_desc_2, themeColor)
            }
        }
    }

    /**
     * 构建相册类型小部件
     */
    private fun buildAlbum(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        // Album type 1 uses a stack view and any other value a view flipper. Both layouts are
        // addressed through widget_album.
        val remoteViews: RemoteViews = if (widgetItem.album.type == 1) {
            RemoteViews(context.packageName, R.layout.widget_stack_view)
        } else {
            RemoteViews(context.packageName, R.layout.widget_view_filpper)
        }
        // iv_empty is shown in place of the collection while its adapter has no items.
        remoteViews.setEmptyView(R.id.widget_album, R.id.iv_empty)

        rootRemoteViews.addView(R.id.widget_root, remoteViews)
        buildBaseWidget(remoteViews, widgetItem)

        val intent = Intent(context, AlbumService::class.java)
        // The key is appWidgetId, but the value is the item's widgetId hash, not the system widget
        // id.
        intent.putExtra("appWidgetId", widgetItem.widgetId.hashCode())
        // Set on the root rather than the child. RemoteViews actions run in order against the
        // whole inflated tree, so the child must already be added above for widget_album to be
        // found.
        rootRemoteViews.setRemoteAdapter(R.id.widget_album, intent)
    }

    /**
     * 静态日历小部件构建
     */
    private fun buildCalendar(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        // A missing calendar config returns without adding anything. Column 4 is built by
        // buildCalendar4 and returns; 1, 2 and any other value pick a layout that the run block
        // then adds and wires.
        when (widgetItem.calendar?.column ?: return) {
            1 -> {
                RemoteViews(context.packageName, R.layout.widget_calendar_one)
            }
            2 -> {
                RemoteViews(context.packageName, R.layout.widget_calendar_two)
            }
            4 -> {
                buildCalendar4(rootRemoteViews, widgetItem)
                return
            }
            else -> {
                RemoteViews(context.packageName, R.layout.widget_calendar_third)
            }
        }.run {
            rootRemoteViews.addView(R.id.widget_root, this)
            buildBaseWidget(this, widgetItem)

            // The grid's rows come from CalendarWidgetService, keyed by the item's widgetId hash.
            // As with the album, the child is added before this root-level call, so grid_view can
            // be found.
            val remoteViewsFactoryIntent = Intent(context, CalendarWidgetService::class.java)
            remoteViewsFactoryIntent.putExtra("appWidgetId", widgetItem.widgetId.hashCode())
            rootRemoteViews.setRemoteAdapter(R.id.grid_view, remoteViewsFactoryIntent)

            // The grid gets a template intent that opens WriteBoardActivity; each cell's fill-in
            // intent from the factory is merged into it on tap. FLAG_ACTIVITY_NEW_TASK is needed
            // because the launch comes from outside an activity.
            val intent = Intent(context, WriteBoardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val pendingIntent =
                PendingIntent.getActivity(context, widgetItem.widgetId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
            rootRemoteViews.setPendingIntentTemplate(R.id.grid_view, pendingIntent)
        }
    }

    private fun buildCalendar4(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_calendar_4)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
        buildBaseWidget(remoteViews, widgetItem)

        //没有选中的便签时先更新今日数据
        val dataId = PrefUtil.getInt("key_click_data_id", 0)
        // With no selection, the today-update service is started, and the load below still runs
        // with id 0.
        if (dataId == 0) {
            val intent = Intent(context, CalendarUpdateTodayService::class.java)
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
        var calendarNote: CalendarNote? = null
        // runBlocking on the IO dispatcher blocks the building thread until the repository
        // returns, so calendarNote is set before it is read below.
        runBlocking(Dispatchers.IO) {
            calendarNote = CalendarRepository.loadCalendarById(dataId)
        }
        // When no note loads, the method stops after the layout and base settings were added, with
        // no background, text, click or grid adapter.
        calendarNote ?: return


        //设置背景颜色
        val bgColor =
            if (calendarNote!!.backgroundColor == "#1A000000") {
                Color.parseColor("#1A000000")
            } else {
                ColorUtil.setColorAlpha(calendarNote!!.backgroundColor, widgetItem.calendar.alpha )
            }
        val colorDrawable = com.fenverix.common.view.ColorDrawable(bgColor, 30f)
        // The background measures four times the minimum widget width by twice the minimum height,
        // converted through dp2px. The corner value 30 is passed without dp conversion.
        colorDrawable.setSize(SizeUtil.dp2px(WidgetHelper.getWidgetMinSize()[0] * 4f),
            SizeUtil.dp2px(WidgetHelper.getWidgetMinSize()[1] * 2f))
        val bitmap = colorDrawable.bitmap
        remoteViews.setImageViewBitmap(R.id.iv_background, bitmap)
        remoteViews.setTextColor(R.id.tv_today_text, Color.parseColor(widgetItem.calendar.textColor))
        remoteViews.setTextViewTextSize(R.id.tv_today_text, TypedValue.COMPLEX_UNIT_DIP, widgetItem.calendar.textSize)
        remoteViews.setTextViewText(R.id.tv_today_text, Html.fromHtml(calendarNote!!.text))
        // Element 1 of getChinaDayString for the note's creation time is used as dayOfWeek.
        val dayOfWeek = CalendarUtil.getChinaDayString(calendarNote!!.createTime)[1]
        // Single-digit days are zero-padded: day 7 gives "07" and day 12 stays "12", followed by a
        // space and the weekday.
        remoteViews.setTextViewText(R.id.note_time, "${if (calendarNote!!.day > 9) calendarNote!!.day else "0${calendarNote!!.day}"} $dayOfWeek")

        // Tapping the note text opens the write board in mode 101 with the selected note id.
        val intent = Intent(context, WriteBoardActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("writeBoardType", 101)
        bundle.putInt("dataId", dataId)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent =
            PendingIntent.getActivity(context, widgetItem.widgetId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.tv_today_text, pendingIntent)

        val remoteViewsFactoryIntent = Intent(context, CalendarWidgetService4::class.java)
        remoteViewsFactoryIntent.putExtra("appWidgetId", widgetItem.widgetId.hashCode())
        rootRemoteViews.setRemoteAdapter(R.id.grid_view, remoteViewsFactoryIntent)


        // Unlike the other grids, cell taps here go to CalendarUpdateTodayService, started as a
        // foreground service from Android O, with the factory's fill-in extras merged into the
        // intent.
        val intent2 = Intent(context, CalendarUpdateTodayService::class.java)
        val pendingIntent2 =
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(context, widgetItem.widgetId.hashCode(), intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getService(context, widgetItem.widgetId.hashCode(), intent2, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        rootRemoteViews.setPendingIntentTemplate(R.id.grid_view, pendingIntent2)
    }

    /**
     * 课程表小部件构建
     */
    private fun buildClassTable(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        // Exactly 5 columns use class_widget; any other count uses class_with_week_widget.
        val remoteViews = if (widgetItem.classTable.column == 5) {
            RemoteViews(context.packageName, R.layout.class_widget)
        } else {
            RemoteViews(context.packageName, R.layout.class_with_week_widget)
        }
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
        buildBaseWidget(remoteViews, widgetItem)

        // Rows come from ClassWidgetService, keyed by the item's widgetId hash. Cell taps open the
        // write board through the template intent below.
        val remoteViewsFactoryIntent = Intent(context, ClassWidgetService::class.java)
        remoteViewsFactoryIntent.putExtra("appWidgetId", widgetItem.widgetId.hashCode())
        rootRemoteViews.setRemoteAdapter(R.id.grid_view, remoteViewsFactoryIntent)

        val intent = Intent(context, WriteBoardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent =
            PendingIntent.getActivity(context, widgetItem.widgetId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        rootRemoteViews.setPendingIntentTemplate(R.id.grid_view, pendingIntent)
    }

    /**
     * 文本类型小部件构建
     */
    private fun buildText(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        // Gravity value 1 chooses the horizontally centred layout. Gravity.START and every other
        // value use the start layout.
        val layoutId = when (widgetItem.text.gravity) {
            1 -> R.layout.widget_text_center_h
            Gravity.START -> R.layout.widget_text_start
            else -> R.layout.widget_text_start
        }
        val remoteViews = RemoteViews(context.packageName, layoutId)

        // The text type decides the content: 1 is parsed as HTML, 2 is shown as is, and 3 formats
        // the current time with timeRegex. 9 and 10 are countdowns to targetTime, and 4, 5 and 13
        // show the stored number. 11 and 12 show customText with a fallback, and any other type
        // shows a not-found message.
        remoteViews.setTextViewText(R.id.text, when (widgetItem.text.textType) {
            1 -> {
                Html.fromHtml(widgetItem.text.customText)
            }
            2 -> {
                widgetItem.text.customText
            }
            3 -> {
                TimeUtil.getDataByMs(System.currentTimeMillis(), widgetItem.text.timeRegex)
            }
            9, 10 -> {
                TimeUtil.getCountDistantTime(widgetItem.text.targetTime, widgetItem.text.textType, widgetItem.text.timeRegex)
            }
            4, 5, 13 -> {
                widgetItem.text.num.toString()
            }
            // Only type 11 wires a tap that refreshes through OneWordService, and only when the
            // click setting is on. Its source flag comes from the item, not from the global source
            // setting used in buildOneWord.
            11 -> {
                if (SettingRepository.oneWordClickAction) {
                    val intent = Intent(context, OneWordService::class.java)
                    intent.putExtra("tips", "更新一言小部件")
                    intent.putExtra("template_path", TemplateHelper.getPathByWidgetId(appWidgetId))
                    intent.putExtra("is_from_internet", widgetItem.text.isFromInternet)
                    val pi = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PendingIntent.getForegroundService(context, widgetItem.widgetId.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                    } else {
                        PendingIntent.getService(context, widgetItem.widgetId.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                    remoteViews.setOnClickPendingIntent(R.id.text, pi)
                }
                widgetItem.text.customText?.let{
                    if (it.isNotEmpty()) {
                        it
                    } else {
                        null
                    }
                } ?: "一言加载失败"
            }
            12 -> {
                widgetItem.text.customText?.let{
                    if (it.isNotEmpty()) {
                        it
                    } else {
                        null
                    }
                } ?: "一言加载失败"
            }
            else -> "找不到文字"
        })
        remoteViews.setTextColor(R.id.text, Color.parseColor(widgetItem.text.color))
        remoteViews.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_DIP, widgetItem.text.size)
        // HTML text keeps its margins unchanged; every other text type gets the offset adjustment
        // in buildBaseWidget.
        buildBaseWidget(remoteViews, widgetItem, widgetItem.text.textType == 1)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }

    /**
     * 图片构建
     */
    private fun buildImage(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {
        // The scale type comes from a global setting, so every image item shares it: 1 gives
        // start, 3 gives xy, and 4 or any other value gives default.
        val layoutId = when (SettingRepository.imageScaleType) {
            1 -> R.layout.widget_image_start
            3 -> R.layout.widget_image_xy
            4 -> R.layout.widget_image_default
            else -> R.layout.widget_image_default
        }
        val remoteViews = RemoteViews(context.packageName, layoutId)
        // An empty path shows the bundled example image instead of decoding a file.
        if (widgetItem.image.path.isNotEmpty()) {
            val bitmap = BitmapFactory.decodeFile(widgetItem.image.path)
            remoteViews.setImageViewBitmap(R.id.image, bitmap)
        } else {
            remoteViews.setImageViewResource(R.id.image, R.drawable.widget_example)
        }
        buildBaseWidget(remoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }

    private fun buildBgBitmap(widgetItem: WidgetItem) {
        // When isBindEditText is set, the item's colour is combined with the global note alpha;
        // otherwise the colour string is parsed as is.
        val bgColor =  if (widgetItem.backgroundColor.isBindEditText) {
            ColorUtil.setColorAlpha(widgetItem.backgroundColor.color, SettingRepository.noteAlpha)
        } else {
            Color.parseColor(widgetItem.backgroundColor.color)
        }
        val drawable = com.fenverix.common.view.ColorDrawable(bgColor, SizeUtil.dp2px(widgetItem.backgroundColor.corner))
        drawable.setSize(SizeUtil.dp2px(widgetItem.backgroundColor.width), SizeUtil.dp2px(widgetItem.backgroundColor.height))
        // As in the drawing overload of buildBg, a border is added only for type 113.
        if (widgetItem.widgetType == 113) {
            drawable.borderWidth = SizeUtil.dp2px(widgetItem.backgroundColor.borderWidth)
        }

        val bitmap = drawable.bitmap
        // The first call's bitmap becomes the base and its own margins are ignored. Later bitmaps
        // are added at their start and top margins in px.
        if (bgBitmap == null) {
            bgBitmap = BgBitmap(bitmap)
        } else {
            bgBitmap?.addBitmap(bitmap, SizeUtil.dp2px(widgetItem.marginStart), SizeUtil.dp2px(widgetItem.marginTop))
        }
    }

    /**
     * 画进度条
     */
    private fun buildProgressBitmap(widgetItem: WidgetItem, lis: List<WidgetItem>, isCenter: Boolean = false) {
//获取数据来源
        if (widgetItem.progressBar.type == 3) {
            // Type 3 fills each entry's value from the text item whose widgetId matches its
            // textWidgetItemId: the stored number for text types 4 and 5, the countdown for 9 and
            // 10, and 0 for any other type.
            for (item in widgetItem.progressBar.items) {
                // If any entry has no matching text item, the whole method returns, and no bar is
                // drawn for this item.
                val sourceWidget = lis.firstOrNull { it.widgetId == item.textWidgetItemId }?.text ?: return
                item.value = when (sourceWidget.textType) {
                    4, 5 -> {
                        sourceWidget.num.toFloat()
                    }
                    9 -> {
                        TimeUtil.getCountDistantTime(sourceWidget.targetTime, 9, sourceWidget.timeRegex)
                            .toFloat()
                    }
                    10 -> {
                        TimeUtil.getCountDistantTime(sourceWidget.targetTime, 10,
                            sourceWidget.timeRegex).toFloat()
                    }
                    else -> {
                        0f
                    }
                }

            }
        }

        val drawable: BaseDrawable
        // drawableType 1 draws a line bar that also takes the isForward flag; any other value
        // draws a circle. Both use the item's dp size converted to px, plus its max value and
        // background colour.
        if (widgetItem.progressBar.drawableType == 1) {
            drawable = LineProgressDrawable(SizeUtil.dp2px(widgetItem.progressBar.width),
                SizeUtil.dp2px(widgetItem.progressBar.height))
            drawable.setItemList(widgetItem.progressBar.items, widgetItem.progressBar.isForward)
            drawable.setMaxValue(widgetItem.progressBar.maxValue)
            drawable.setBgColor(widgetItem.progressBar.bgColor)
        } else {
            drawable = CircleProgressDrawable(SizeUtil.dp2px(widgetItem.progressBar.width),
                SizeUtil.dp2px(widgetItem.progressBar.height))
            drawable.setItemList(widgetItem.progressBar.items)
            drawable.setMaxValue(widgetItem.progressBar.maxValue)
            drawable.setBgColor(widgetItem.progressBar.bgColor)
        }
        // The bar is painted onto the shared bitmap at the item's start and top margins. When no
        // background item has created that bitmap yet, nothing is drawn.
        val bitmap = drawable.bitmap
        bgBitmap?.addBitmap(bitmap,
            SizeUtil.dp2px(widgetItem.marginStart), SizeUtil.dp2px(widgetItem.marginTop), isCenter)
    }

    /**
     * 基础配置设置
     */
    private fun buildBaseWidget(remoteViews: RemoteViews, widgetItem: WidgetItem, useOriginLayout: Boolean = false) {
        //设置事件
        val data = when (widgetItem.widgetType) {
            // Chooses the click target: type 102 binds the whole widget_parent, 108 binds the text
            // view, and every other type binds the image view.
            102 -> R.id.widget_parent
            110, 107 -> R.id.image
            108 -> R.id.text
            else -> R.id.image
        }
        // Action types without a branch leave the view with no click. Each PendingIntent uses the
        // item's widgetId hash as its request code.
        when (widgetItem.actionClick.type) {
            //更新数字
            1 -> {
                // Type 1 sends the target template path and item id to NumUpdateService, as a
                // foreground service from Android O.
                val intent = Intent(context, NumUpdateService::class.java)
                intent.putExtra("template_path", widgetItem.actionClick.templatePath)//模板路径
                intent.putExtra("app_widget_item_id", widgetItem.actionClick.widgetItemId)//组件id

                val actionPendingIntent =
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        PendingIntent.getForegroundService(context, widgetItem.widgetId.hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                    } else PendingIntent.getService(context, widgetItem.widgetId.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(data, actionPendingIntent)
            }
            //便签
            3 -> {
                // Type 3 opens the write board in mode 108 for the target item, and also passes
                // the system widget id.
                val intent = Intent(context, WriteBoardActivity::class.java)

                val bundle = Bundle()
                bundle.putInt("writeBoardType", 108)
                bundle.putString("template_path", widgetItem.actionClick.templatePath)
                bundle.putString("app_widget_item_id", widgetItem.actionClick.widgetItemId)
                intent.putExtras(bundle)
                intent.putExtra("appWidgetId", appWidgetId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val pendingIntent =
                    PendingIntent.getActivity(context, widgetItem.widgetId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(data, pendingIntent)
            }
            // 打开应用内页面
            5 -> {
                // An unknown pathKey returns from the whole method, so the margins below are not
                // applied either.
                val cls = DeepLinkUtil.pathMath[widgetItem.actionClick.pathKey] ?: return
                val intent = Intent(context, cls)
                intent.putExtra("app_widget_id", appWidgetId)
                val pendingIntent = PendingIntent.getActivity(context, widgetItem.widgetId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setOnClickPendingIntent(data, pendingIntent)
            }
            //启动打开APP
            2 -> {
                // An empty package name opens this app's main screen. Otherwise the package's
                // launch intent is used, and when the package has none, no click is set.
                val intent = if (widgetItem.actionClick.appPackageName.isEmpty()) {
                    Intent(context, MainActivity::class.java)
                } else {
                    context.packageManager.getLaunchIntentForPackage(widgetItem.actionClick.appPackageName)
                }
                intent?.putExtra("appWidgetId", appWidgetId)

                intent?.let {
                    val pendingIntent =
                        PendingIntent.getActivity(context, widgetItem.widgetId.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT)
                    remoteViews.setOnClickPendingIntent(data, pendingIntent)
                }
            }

        }

        //设置边距
        val mStart = widgetItem.marginStart
        val mEnd = widgetItem.marginEnd
        // Margins are in dp. Unless useOriginLayout is set, the offset is taken off the bottom
        // margin when the bottom exceeds it, or else off the top margin when the top is at least
        // the offset. With offset 10: bottom 30 and top 5 give bottom 20 and top 5; bottom 8 and
        // top 40 give bottom 8 and top 30; bottom 8 and top 5 stay as they are.
        val mBottom = if (widgetItem.marginBottom > widgetItem.offset && !useOriginLayout) {
            widgetItem.marginBottom - widgetItem.offset
        } else {
            widgetItem.marginBottom
        }

        val mTop = if (widgetItem.marginBottom <= widgetItem.offset &&
            widgetItem.marginTop >= widgetItem.offset &&
            !useOriginLayout) {
            widgetItem.marginTop - widgetItem.offset
        } else {
            widgetItem.marginTop
        }

        // The adjusted margins become padding on widget_parent, converted from dp to px.
        remoteViews.setViewPadding(R.id.widget_parent, SizeUtil.dp2px(mStart), SizeUtil.dp2px(mTop), SizeUtil.dp2px(mEnd),
            SizeUtil.dp2px(mBottom))
    }
}

/*
 * Turns the template bound to one home-screen widget into RemoteViews, or into a Bitmap, by
 * choosing a builder from the template's type code. The widget id and refresh flags come from
 * extras on the intent passed in. Before any builder is created, parseExtraParam writes the
 * template's extra parameters onto the matching elements of its free widget, changing them in
 * place. Type-specific builders produce a FreeItem, and FreeItemBuilder renders it into
 * rootRemoteViews. The builders get this instance, so template and rootRemoteViews are state they
 * share.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.apply.WidgetApplyActivity
import com.fenverix.desktopnote.widget.builder.element.FreeItemBuilder
import com.fenverix.desktopnote.widget.builder.extrawidget.AlbumBuilder
import com.fenverix.desktopnote.widget.builder.extrawidget.CalendarBuilder
import com.fenverix.desktopnote.widget.builder.extrawidget.ClassTableBuilder
import com.fenverix.desktopnote.widget.builder.extrawidget.NoteBuilder
import com.fenverix.desktopnote.widget.builder.extrawidget.TimeNodeBuilder
import com.fenverix.libmodel.bmob.report.ReportHelper
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.AlbumInfo
import com.fenverix.libmodel.template.model.CalendarInfo
import com.fenverix.libmodel.template.model.ClassTableInfo
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.ExtraInfo
import com.fenverix.libmodel.template.model.FreeItem
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.ProgressBar
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Template
import com.fenverix.libmodel.template.model.Text
import com.fenverix.libmodel.template.model.TimeNodeInfo

/**
 * Each instance is tied to one update request: the intent extras are read lazily, once, on first
 * use.
 */
class TemplateBuilder(val context: Context, private val infoIntent: Intent) {
    /**
     * Falls back to -1 when the intent carries no widget id, and that id is then used for the
     * template lookup.
     */
    val appWidgetId by lazy { infoIntent.getIntExtra("app_widget_id", -1) }
    val isFromApp by lazy { infoIntent.getBooleanExtra("key_app_refresh", false) }
    val focusRefresh by lazy {
        infoIntent.getBooleanExtra(
            "key_focus_refresh",
            false
        )
    }
    /**
     * Only assigned on a successful parse in buildRemoteViews; buildWidgetBitmap takes its
     * template as a parameter and leaves this field as it was, possibly null.
     */
    var template: Template? = null
    /**
     * Assigned only in buildRemoteViews, so reading it before that call throws, as it is lateinit.
     */
    lateinit var rootRemoteViews: RemoteViews

    fun buildRemoteViews(): RemoteViews? {
        // The second part of the pair is a status string, and only "success" makes the first part
        // usable.
        val parsePair = TemplateHelper.parseTemplateByWidgetId(appWidgetId)
        if (parsePair.second == "success") {
            template = parsePair.first
        } else if (parsePair.second.startsWith("read template")) {//模板文件读取/解析失败
            ReportHelper.reportError(TAG, "parse template fail: ${parsePair.second}")
            return null
        } else if (parsePair.second.startsWith("getPathByWidgetId")) {//找不到模板path
            logD("getPathByWidgetId fail", TAG)
            return null
        }
        logD("templatePath=${template?.path}", TAG)
        // Any status besides the three checked above falls through here and returns null, unless
        // an earlier call on this instance already set template.
        val tempInfo = template ?: return null
        // widget_root is emptied so that item views added by the builders start from a clean
        // container.
        rootRemoteViews =
            RemoteViews(context.packageName, R.layout.widget_base_layout).apply {
                removeAllViews(R.id.widget_root)
            }
        // Failures while building items are caught here and reported with only the first stack
        // frame from the com.fenverix.desktopnote package, so a crash yields null instead of
        // escaping to the widget host. On success the filled rootRemoteViews is returned.
        return runCatching {
            // An unknown templateType gives no builder, and a builder may return no FreeItem;
            // either way the empty root views are returned as a success.
            val freeItem = getWidgetBuilder(tempInfo)?.buildWidgetItem()
            logD("freeItem=${freeItem?.elementInfoList?.size}", TAG)
            freeItem?.let {
                FreeItemBuilder(this@TemplateBuilder, it).buildWidgetItem()
            }
        }.exceptionOrNull()?.let {
            var error = "startWork fail: ${it.message}"
            for (elem in it.stackTrace) {//只留com.shine56.desktopnote第一个类
                if (elem.className.contains("com.fenverix.desktopnote")) {
                    error += "@${elem.className}-${elem.methodName}-${elem.lineNumber}"
                    break
                }
            }
            ReportHelper.reportError(TAG, "build item(type=${tempInfo.templateType}) fail: $error")
            return null
        } ?: rootRemoteViews
    }

    /**
     * Unlike buildRemoteViews, nothing here catches exceptions, and no error report is sent.
     */
    fun buildWidgetBitmap(
        template: Template,
        focusUpdateData: Boolean = false
    ): Bitmap? {
        val widgetBuilder = getWidgetBuilder(template) ?: return null
        val freeItemBuilder =
            if (template.templateType == 122) {
                widgetBuilder as FreeItemBuilder
            } else {
                val freeItem = widgetBuilder.buildWidgetItem()
                logD("freeItem is null : ${freeItem == null}", TAG)
                freeItem?.let { FreeItemBuilder(this, it) }
            }
        // focusUpdateData is passed through, and the second argument is always false on this path.
        return freeItemBuilder?.buildWidgetBitmap(focusUpdateData, false)
    }

    /**
     * parseExtraParam runs first for every type, including unknown ones that then yield null.
     */
    private fun getWidgetBuilder(tempInfo: Template): BaseWidgetBuilder? {
        parseExtraParam(tempInfo.extraParamInfo, tempInfo.freeWidget)
        return when (tempInfo.templateType) {
            122 -> {
                // This early return yields the same result as the other branches; the free widget
                // it renders has already been updated by parseExtraParam.
                return FreeItemBuilder(this, tempInfo.freeWidget)
            }
            101 -> {
                // extraWidget is turned into JSON and read back as the typed info class that the
                // builder expects, and the other info-based branches do the same.
                CalendarBuilder(
                    this, JsonUtil.json.fromJson(
                        JsonUtil.toJson(tempInfo.extraWidget),
                        CalendarInfo::class.java
                    )
                )
            }

            104 -> {
                ClassTableBuilder(
                    this,
                    JsonUtil.json.fromJson(
                        JsonUtil.toJson(tempInfo.extraWidget),
                        ClassTableInfo::class.java
                    )
                )
            }

            119 -> {
                TimeNodeBuilder(
                    this, JsonUtil.json.fromJson(
                        JsonUtil.toJson(tempInfo.extraWidget),
                        TimeNodeInfo::class.java
                    )
                )
            }

            105 -> {
                NoteBuilder(this, tempInfo)
            }

            112 -> {
                AlbumBuilder(
                    this, JsonUtil.json.fromJson(
                        JsonUtil.toJson(tempInfo.extraWidget),
                        AlbumInfo::class.java
                    )
                )
            }

            else -> null
        }
    }

    /**
     * Each parameter lists element ids and a type code. Each id is matched against the free
     * widget's elements, and the value is written onto the match. An id with no match gives a null
     * element, which the type checks and safe calls below simply skip.
     */
    private fun parseExtraParam(extraInfo: ExtraInfo, freeWidget: FreeItem) {
        val elementList = freeWidget.elementList
        extraInfo.extraParamList.forEach {
            it.elementIds.forEach { id ->
                val element = getElement(id.toLong(), elementList)
                when (it.type) {
                    401 -> {
                        setTextParam(element, it.valueStr)
                    }

                    402 -> {
                        (element as? Image)?.path = it.valueStr
                    }

                    404 -> {
                        setColorParam(element, it.valueStr)
                    }

                    405 -> {
                        setTypeParam(element, it.valueInt)
                    }

                    406 -> {
                        setIntParam(element, it.valueInt)
                    }

                    407 -> {
                        if (element is Text) {
                            element.typeFace = it.valueStr
                        }
                    }

                    // A valueStr that is not a number makes toLong throw, which buildRemoteViews
                    // catches and reports.
                    403 -> {
                        (element as? Num)?.end = it.valueStr.toLong()
                    }
                    408 -> {
                        // For example, "open:home" gives ActionClick("open", "home"), and "a:b:c"
                        // keeps only "a" and "b". A value without a colon leaves the element's
                        // actionClick unchanged.
                        val valueList = it.valueStr.split(":")
                        if (valueList.size > 1) {
                            element?.actionClick =
                                ActionClick(valueList[0], valueList[1])
                        }
                    }
                }
            }
        }
        freeWidget.elementList = elementList
    }

    /**
     * Code 406 sets the size on Text and Num elements; any other element kind is ignored.
     */
    private fun setIntParam(element: Element?, it: Int) {
        when (element) {
            is Text -> {
                element.size = it
            }

            is Num -> {
                element.size = it
            }
        }
    }

    private fun setTextParam(element: Element?, value: String) {
        if (element is Text) {
            element.content = value
        }
    }

    /**
     * Code 405 sets the source type on Text elements and the number type on Num elements.
     */
    private fun setTypeParam(element: Element?, value: Int) {
        if (element is Text) {
            element.sourceType = value
            // Text of type 11 gets its deeplink rebuilt from the new source, so a click carries
            // it. template_path is empty when template is null, as it is in buildWidgetBitmap on a
            // new instance.
            if (element.textType == 11) {
                val deepLink = DeepLinkUtil.buildDeeplink(
                    "one_word_update_service",
                    params = mapOf(
                        "words_source" to element.sourceType.toString(),
                        "template_path" to (template?.path ?: "")
                    )
                )
                element.actionClick.deeplink = deepLink
            }
        } else if (element is Num) {
            element.numType = value
        }
    }

    /**
     * Code 404 handles Text, Num, Rect and ProgressBar elements; other kinds are left alone.
     */
    private fun setColorParam(element: Element?, value: String) {
        when (element) {
            is Text -> {
                element.color = value
            }

            is Num -> {
                element.color = value
            }

            is Rect -> {
                element.color = value
            }

            is ProgressBar -> {
                // The background takes the color passed through setColorStrAlpha with 80, while
                // every value segment takes the color unchanged.
                element.bgColor = ColorUtil.setColorStrAlpha(value, 80)
                element.valueList.forEach { item ->
                    item.color = value
                }
            }
        }
    }

    /**
     * A linear search that returns the first element with the id, or null when none matches.
     */
    private fun getElement(id: Long, elementList: List<Element>): Element? {
        return elementList.find { it.id == id }
    }

    /**
     * Uses only its arguments, not the intent or the parsed template. A click opens
     * WidgetApplyActivity for this widget. Using the widget id as the request code keeps each
     * widget's PendingIntent separate, and FLAG_UPDATE_CURRENT replaces the extras of an existing
     * one.
     */
    fun getEmptyView(context: Context, appWidgetId: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_unbind_view).apply {
            val intent = Intent(context, WidgetApplyActivity::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val pendingIntent =
                PendingIntent.getActivity(
                    context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            setOnClickPendingIntent(R.id.widget_parent, pendingIntent)
        }
    }

    companion object {
        /**
         * Used as the tag for logD calls and error reports.
         */
        const val TAG = "TemplateBuilder"
    }
}

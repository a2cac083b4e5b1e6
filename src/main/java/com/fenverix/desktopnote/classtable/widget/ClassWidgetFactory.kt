/*
 * Builds the cells of the class timetable home-screen widget list. loadData must run first. It
 * parses the class-table template's extraWidget settings into classTableInfo and picks the
 * five-column or seven-column set of tables. getItemView then reads that same classTableInfo to
 * choose the layout and background alpha. It turns each ClassTable into a RemoteViews cell with
 * HTML text, a coloured bitmap background and click extras carrying the record id.
 */
package com.fenverix.desktopnote.classtable.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.widget.RemoteViews
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logD
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.factory.BaseItemFactory
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.repository.ClassTableRepository
import com.fenverix.libmodel.template.model.ClassTableInfo

class ClassWidgetFactory(private val mContext: Context) : BaseItemFactory(mContext) {

    /**
     * Stays null when the template cannot be parsed; cells then use the week layout and alpha 60.
     */
    private var classTableInfo: ClassTableInfo? = null
    override suspend fun loadData(): List<*> {
        classTableInfo = TemplateHelper.parseTemplate(TemplateHelper.classTablePath)?.let {
            // Serialising extraWidget to JSON and reading it back as ClassTableInfo converts it to
            // the typed model.
            JsonUtil.json.fromJson(JsonUtil.toJson(it.extraWidget), ClassTableInfo::class.java)
        }
        // Only a column value of exactly 5 selects the 1To5 tables. Any other value, null
        // included, loads the 1To7 set.
        return if (classTableInfo?.column == 5) ClassTableRepository.loadTables_1To5()
        else ClassTableRepository.loadTables_1To7()
    }

    override fun getItemView(dataList: List<*>, position: Int): RemoteViews {
        val classList = dataList as List<ClassTable>
        val classBase = if (classTableInfo?.column == 5) {
            RemoteViews(mContext.packageName, R.layout.item_time_table)
        } else {
            RemoteViews(mContext.packageName, R.layout.item_time_table_week)
        }
        val cMode = classList[position]
        classBase.setTextViewText(R.id.class_text, Html.fromHtml(cMode.text, Html.FROM_HTML_MODE_COMPACT))
        val color = cMode.backgroundColor
        logD("classTableInfo?.alpha=${classTableInfo?.alpha}")
        // "#1A000000" is used as stored. Any other colour gets its alpha replaced by
        // classTableInfo.alpha, or 60 when unset.
        val colorInt = if (color == "#1A000000") Color.parseColor(color)
        else ColorUtil.setColorAlpha(Color.parseColor(color), classTableInfo?.alpha ?: 60)
        val icon = ColorDrawable(colorInt, 0f)
        // Draws a 200 by 200 bitmap of the colour, which the ImageView scales.
        icon.setSize(200, (200 * 1f).toInt())
        classBase.setImageViewBitmap(R.id.clazz_background, icon.bitmap)
        val intent = Intent()
        intent.putExtra("dataId", cMode.id)
        intent.putExtra("writeBoardType", 104)
        intent.putExtra("key_is_from_desktop", true)
        // These extras merge into the list's pending-intent template, so tapping class_body
        // carries this cell's id.
        classBase.setOnClickFillInIntent(R.id.class_body, intent)
        return classBase
    }


}

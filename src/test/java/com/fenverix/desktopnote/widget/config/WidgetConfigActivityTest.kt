/*
 * Tests WidgetConfigActivity, the screen opened with a widget id and a template path, which lists
 * the template's extra parameters as rows. A row opens its editor: a text dialog, a colour dialog,
 * or a media picker followed by a crop screen whose results travel back as activity results. Apply
 * writes the new values into the template file, closes the screen and redraws the widget. The
 * tests compare the widget against a template drawn by WidgetRig. MediaRows answers media-store
 * queries so the picker finds exactly one photo.
 */
package com.fenverix.desktopnote.widget.config

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.card.model.ExtraInfo
import app.card.model.ExtraParam
import app.card.model.Image
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.ColorUtils
import app.helper.FileUtil
import app.media.TemplateHelper
import app.widget2.WidgetRig
import app.widget2.WidgetRig.context
import com.fenverix.common.view.ClipImageView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.image.ClipImageActivity
import com.fenverix.desktopnote.source.image.MediaSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetConfigActivityTest {

    /** The media store as the pickers read it: one photo row, the newest first. */
    class MediaRows : ContentProvider() {
        override fun onCreate() = true
        /**
         * The cursor has exactly the requested columns; only queries on the external images URI
         * get a row, its cells read from row by column name, with null for columns the map lacks,
         * and other URIs get an empty cursor.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p!!).apply { if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) addRow(p.map { row[it] }) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Filled by the test before the provider is registered.
             */
            val row = mutableMapOf<String, Any?>()
        }
    }

    private fun <T : Activity> started(from: Activity, type: Class<T>): Pair<Intent, T> {
        // Pops the latest startActivityForResult request; the same intent builds the started
        // activity so it sees the caller's extras, and is returned so the result can be routed
        // back later.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * The i-th attached child, which is adapter position i only while the list sits at its top.
     */
    private fun row(list: RecyclerView, i: Int): View = list.getChildAt(i)

    private fun dialogView(activity: androidx.fragment.app.FragmentActivity, tag: String): View {
        // The dialog fragment is added asynchronously, so its view is awaited before use.
        WidgetRig.waitFor { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** The widget's tap opens its configuration with the widget id and its template; it lists [rows] rows. */
    private fun openConfig(path: String, id: Int, rows: Int): Pair<WidgetConfigActivity, RecyclerView> {
        val config = Robolectric.buildActivity(WidgetConfigActivity::class.java, Intent()
            .putExtra("template_path", path).putExtra("app_widget_id", id)).setup().get()
        val params = config.findViewById<RecyclerView>(R.id.rv_param)
        // Waits until the parameter list has laid out the expected number of rows.
        WidgetRig.waitFor { params.childCount == rows }
        return config to params
    }

    private fun typeText(config: WidgetConfigActivity, params: RecyclerView, position: Int, text: String) {
        row(params, position).performClick()
        dialogView(config, "PARAM_TEXT").run {
            findViewById<EditText>(R.id.et_text).setText(text)
            findViewById<View>(R.id.btn_confirm).performClick()
        }
    }

    @Test
    fun aPlacedWidgetGetsANewTextColourAndCroppedPhotoAndIsRedrawn() {
        val text = TextElement(textType = 2, content = "标题", size = 18f).apply { x = 10f; y = 10f; width = 200f; height = 40f; elementId = 2 }
        val image = Image().apply { x = 220f; y = 10f; width = 80f; height = 80f; elementId = 3 }
        val template = TemplateHelper.createTemplate().apply {
            templateType = 101
            (elements[0] as Rect2).colors = listOf("#ff3f51b5")
            elements[0].elementId = 1
            elements = elements.apply { add(text); add(image) }
            // Three parameters, each tied to element ids: the text (2), the background rect (1)
            // and the image (3); the screen shows one row for each, in this order.
            extraParamInfo = ExtraInfo(listOf(
                ExtraParam(401, "标题", listOf(2), "标题"),
                ExtraParam(404, "背景", listOf(1), "#ff3f51b5"),
                ExtraParam(402, "图片", listOf(3), "")
            ))
        }
        // the app's start makes its folders
        File(FileUtil.getTemplateCoverDir()).mkdirs()
        // The first bitmap the widget shows is kept to prove the later redraw changed it.
        val id = WidgetRig.bind(template)
        val before = WidgetRig.shownBitmap(id)!!
        // a photo in the media store
        val photo = File(context.filesDir, "DCIM/red.png").apply { parentFile!!.mkdirs() }
        // A 120x60 solid red PNG under the app's files folder; its path goes into the media row as
        // DATA.
        Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        MediaRows.row.putAll(mapOf(MediaStore.MediaColumns._ID to 7L, MediaStore.MediaColumns.DATA to photo.path,
            MediaStore.MediaColumns.DISPLAY_NAME to "red.png", MediaStore.MediaColumns.DATE_ADDED to 1L))
        // Registering MediaRows under MediaStore.AUTHORITY routes media queries to it.
        Robolectric.buildContentProvider(MediaRows::class.java).create(MediaStore.AUTHORITY)

        val (config, params) = openConfig(template.savePath!!, id, rows = 3)
        typeText(config, params, 0, "新的标题")

        row(params, 1).performClick()
        dialogView(config, "PARAM_COLOR").run {
            val colors = findViewById<RecyclerView>(R.id.recycler_color)
            WidgetRig.waitFor { colors.childCount > 0 }
            colors.getChildAt(0).findViewById<View>(R.id.color_item).performClick()
            findViewById<View>(R.id.btn_confirm).performClick()
        }
        // The expected colour value: the first default colour with alpha forced to 255.
        val picked = ColorUtils.applyAlpha(ColorUtils.getDefaultColors()[0], 255)

        // the photo is picked from the media store and cropped to the frame
        row(params, 2).performClick()
        // The photo row starts MediaSelectActivity for a result; its intent is kept to route the
        // result back to the config screen.
        val (pickIntent, picker) = started(config, MediaSelectActivity::class.java)
        val grid = picker.findViewById<RecyclerView>(R.id.rv_image)
        WidgetRig.waitFor { grid.childCount == 1 }
        row(grid, 0).findViewById<View>(R.id.iv_image).performClick()
        // Tapping the photo starts ClipImageActivity from the picker, also for a result.
        val (clipIntent, clip) = started(picker, ClipImageActivity::class.java)
        val frame = clip.findViewById<ClipImageView>(R.id.clipImageView)
        WidgetRig.waitFor { frame.drawable is BitmapDrawable }
        clip.findViewById<View>(R.id.use_image).performClick()
        WidgetRig.waitFor { clip.isFinishing }
        // Results go back innermost first: the crop's result finishes the picker, and only then
        // does the picker's result reach the config screen.
        shadowOf(picker).receiveResult(clipIntent, shadowOf(clip).resultCode, shadowOf(clip).resultIntent)
        assertTrue(picker.isFinishing)
        shadowOf(config).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        config.findViewById<View>(R.id.btn_apply).performClick()
        WidgetRig.waitFor { config.isFinishing }

        val saved = TemplateHelper.loadTemplate(template.savePath!!)!!
        val values = saved.extraParamInfo.extraParamList.map { it.valueStr }
        assertEquals(listOf("新的标题", picked), values.take(2))
        // splitImages must yield exactly one path in its first part, a new cropped file distinct
        // from the source photo.
        val cropped = File(app.media.ImageListCodec.splitImages(values[2]).first.single())
        assertTrue(cropped.exists())
        assertNotEquals(photo.path, cropped.path)
        // the widget on the desktop now shows the template as configured: the new text drawn in
        val expected = TemplateHelper.loadTemplate(template.savePath!!)!!.apply {
            elements = elements.apply { (single { it is TextElement } as TextElement).content = "新的标题" }
            extraParamInfo.extraParamList = extraParamInfo.extraParamList.drop(1)
        }
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)?.sameAs(WidgetRig.drawn(expected)) == true }
        // It must also differ from the bitmap shown before the configuration.
        assertFalse(WidgetRig.shownBitmap(id)!!.sameAs(before))
    }

    @Test
    fun aHiddenParameterDoesNotShiftWhichParameterARowEdits() {
        val text = TextElement(textType = 2, content = "标题", size = 18f).apply { x = 10f; y = 10f; width = 200f; height = 40f; elementId = 2 }
        val template = TemplateHelper.createTemplate().apply {
            templateType = 101
            elements = elements.apply { add(text) }
            // the app links of an icon list are kept hidden from the list of rows
            extraParamInfo = ExtraInfo(listOf(
                ExtraParam(416, "链接", listOf(3), "1:dw://a"),
                ExtraParam(401, "标题", listOf(2), "标题")
            ))
        }
        File(FileUtil.getTemplateCoverDir()).mkdirs()
        val id = WidgetRig.bind(template)
        // The type 416 parameter is kept out of the rows, so only one row shows, and row 0 edits
        // the second parameter.
        val (config, params) = openConfig(template.savePath!!, id, rows = 1)
        typeText(config, params, 0, "新的标题")
        config.findViewById<View>(R.id.btn_apply).performClick()
        WidgetRig.waitFor { config.isFinishing }
        val values = TemplateHelper.loadTemplate(template.savePath!!)!!.extraParamInfo.extraParamList.map { it.valueStr }
        // The hidden parameter's value is unchanged, and the text parameter now holds the typed
        // title.
        assertEquals(listOf("1:dw://a", "新的标题"), values)
    }

    @Test
    fun aWidgetTapWithoutItsTemplateClosesTheScreen() {
        // Without a template path, the screen finishes during setup.
        val config = Robolectric.buildActivity(WidgetConfigActivity::class.java, Intent().putExtra("app_widget_id", 5)).setup().get()
        assertTrue(config.isFinishing)
    }
}

/*
 * Puts the day's Bing image into a widget template when started with a template path. startWork
 * builds a date-keyed image path and returns early if that file already exists. Otherwise it
 * downloads the image, saves it as a rounded PNG and records it in an album JSON file. It then
 * points matching Image elements at the file, saves the template and broadcasts a widget update.
 */
package com.fenverix.desktopnote.image.service

import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.view.RoundRectCrop
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import com.fenverix.libmodel.model.AlbumData
import com.fenverix.libmodel.template.model.Image
import java.io.File
import java.io.FileOutputStream

class ImageLoadService : BaseWidgetService() {

    private val albumId = "image_every_day_bing"

    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {

        // Without a template path there is nothing to update, so the service does no work.
        val templatePath = intent?.getStringExtra("template_path") ?: return
        val time = TimeUtil.getDataByMs(System.currentTimeMillis(), "yyyy-MM-dd")
        // The name changes once per calendar day, so one file is kept per day.
        val imagePath = TemplateHelper.buildImagePath("bing_$time")

        logD("templatePath=${templatePath}")

        // A later start on the same day stops here, skipping the download, the template rewrite
        // and the broadcast.
        if (File(imagePath).exists()) return

        // Any download or write error is caught and dropped, and the template update below still
        // runs.
        runCatching {
            loadImage(imagePath)
        }

        // If parsing gives null, nothing is saved, but the update broadcast is still sent.
        TemplateHelper.parseTemplate(templatePath)?.let { template ->
            template.elementList.apply {
                forEach {
                    if (it is Image) {
                        // Only Image elements whose sourceType equals 201 get the new path; every
                        // other element keeps its value.
                        if (it.sourceType == 201) it.path = imagePath
                    }
                }
            }.also { template.freeWidget.elementList = it }

            TemplateHelper.saveTemplate(template)
        }

        WidgetHelper.sentUpdateBroadcast(templatePath)
    }

    private suspend fun loadImage(filePath: String) {
        val bingUrl = OneImageRepo.getBingUrl()

        val url = bingUrl.bing.url

        val requestOption = RequestOptions.bitmapTransform(RoundRectCrop(SizeUtil.dp2px(12F)))

        // submit().get() blocks this thread until Glide has fetched and decoded the image, and the
        // 12dp rounded crop is baked into the saved bitmap.
        val targetBitmap = Glide.with(this)
            .asBitmap()
            .apply(requestOption)
            .load(url)
            .submit()
            .get()
        val fos = FileOutputStream(filePath)
        targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()

        var albumData: AlbumData? = null

        val albumJsonFile = File("${FileUtil.ALBUM_DIR_PATH}/${albumId}.json")

        // The first saved image creates the album with an empty list. Later images are appended to
        // the album parsed from the existing file.
        if (!albumJsonFile.exists()) {
            albumData = AlbumData(
                albumId, System.currentTimeMillis(), "每日一图-必应", arrayListOf()
            )
        } else {
            // If the read gives null, albumData stays null and the add below is skipped.
            FileUtil.readStr(albumJsonFile.path)?.let {
                albumData = JsonUtil.json.fromJson(it, AlbumData::class.java)
            }
        }

        albumData?.pathList?.add(filePath)

        val str = JsonUtil.toJson(albumData)

        FileUtil.writeStr(str, albumJsonFile.path)
    }
}

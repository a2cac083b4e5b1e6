/*
 * Fetches the Bing image URL over Retrofit and stores the image on disk at most once per day.
 * getBingUrl suspends on the HTTP call. getBingImagePath blocks its caller with runBlocking and
 * returns at once if today's file exists. Otherwise it downloads the image, rounds its corners and
 * saves it, then appends the path to the album JSON named after ALBUM_ID. Errors are swallowed, so
 * callers can only check the file to tell whether it worked.
 */
package com.fenverix.desktopnote.image.service

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.RoundRectCrop
import com.fenverix.desktopnote.model.network.ServiceCreator
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.model.AlbumData
import kotlinx.coroutines.runBlocking
import retrofit2.await
import java.io.File
import java.io.FileOutputStream

object OneImageRepo {
    private const val TAG = "OneImageRepo"

    const val ALBUM_ID = "image_every_day_bing"

    /**
     * Computed on each access, so it always carries the current date.
     */
    val imagePath
        get() = TemplateHelper.buildImagePath(
            "bing_" + TimeUtil.getDataByMs(System.currentTimeMillis(), "yyyy-MM-dd")
        )

    private val oneImageApi = ServiceCreator.create(OneImageApi::class.java, 5)

    /**
     * await suspends until the response arrives and throws if the call fails; getBingImagePath
     * catches that.
     */
    suspend fun getBingUrl() = oneImageApi.getBingImageUrl().await()

    fun getBingImagePath(): Unit =
        runBlocking {
            val path = imagePath
            // The file name already carries the date, so an existing file means today's image is
            // cached.
            if (File(path).exists()) return@runBlocking

            runCatching {
                loadImage(path)
            }
        }

    private suspend fun loadImage(filePath: String) {
        val bingUrl = getBingUrl()

        val url = bingUrl.bing.url

        val requestOption = RequestOptions.bitmapTransform(RoundRectCrop(SizeUtil.dp2px(12F)))

        val targetBitmap = Glide.with(DwApplication.context)
            .asBitmap()
            .apply(requestOption)
            .load(url)
            .submit()
            .get()
        val fos = FileOutputStream(filePath)
        targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()

        var albumData: AlbumData? = null

        // This is the same album file ImageLoadService writes, since both use the same id string.
        val albumJsonFile = File("${FileUtil.ALBUM_DIR_PATH}/${ALBUM_ID}.json")

        if (!albumJsonFile.exists()) {
            albumData = AlbumData(
                ALBUM_ID, System.currentTimeMillis(), "每日一图-必应", arrayListOf()
            )
        } else {
            FileUtil.readStr(albumJsonFile.path)?.let {
                albumData = JsonUtil.json.fromJson(it, AlbumData::class.java)
            }
        }

        // The path is added without a duplicate check; the daily existence check keeps repeats
        // out.
        albumData?.pathList?.add(filePath)

        val str = JsonUtil.toJson(albumData)

        FileUtil.writeStr(str, albumJsonFile.path)
    }
}

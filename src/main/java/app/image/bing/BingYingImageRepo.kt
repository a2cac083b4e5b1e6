/*
 * Downloads the day's picture, rounds its corners, saves it under a date-stamped file and adds
 * that path to an album. tryLoadBingYingImage blocks the caller while doing this and skips all of
 * it once today's file exists. Within loadImage the steps run in order: fetch the info, load the
 * bitmap, write the file, then update the album.
 */
package app.image.bing

import album.store.AlbumStore
import app.data.model.AlbumData
import app.helper.DisplayHelper
import app.helper.FileUtil
import app.helper.logDebug
import app.media.TemplateHelper
import app.net.ApiClient
import app.ui.RoundRectCrop
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.app.DwApplication
import datetime.DateUtils
import kotlinx.coroutines.runBlocking
import retrofit2.await
import java.io.File

object BingYingImageRepo {
    val instance: BingYingImageRepo get() = this

    private val api = ApiClient.createService(BingApiService::class.java, 5)
    /**
     * Named for the current day on each read, so a process left running past midnight fetches the
     * new day's picture.
     */
    val cacheFileName get() = TemplateHelper.getImagePath("bing_${DateUtils.format2(System.currentTimeMillis(), "yyyy-MM-dd")}")

    /**
     * await suspends on the Retrofit call and throws on HTTP or network errors.
     */
    suspend fun fetchBingInfo(): BingInfo = api.getBingInfo().await()

    suspend fun loadImage(fileName: String) {
        val url = fetchBingInfo().image.url
        val options = RequestOptions.bitmapTransform(RoundRectCrop(DisplayHelper.dpToPxFloat(12.0f)))
        // get() blocks until Glide delivers the bitmap, so this path must stay off the main
        // thread.
        val bitmap = Glide.with(DwApplication.context).asBitmap()
            .apply(options)
            .load(url)
            .submit()
            .get()
        FileUtil.saveBitmap(fileName, bitmap)
        // The album is created on first use. Each saved picture then appends its path.
        val album = AlbumStore.loadAlbum("image_every_day_bing") ?: AlbumData(
            createTime = System.currentTimeMillis(),
            albumId = "image_every_day_bing",
            name = "每日一图-必应",
            pathList = mutableListOf())
        album.pathList.add(fileName)
        AlbumStore.saveAlbum(album)
    }

    fun tryLoadBingYingImage() {
        // runBlocking makes the caller wait for the whole download.
        runBlocking {
            if (!File(cacheFileName).exists()) {
                try {
                    loadImage(cacheFileName)
                } catch (e: Throwable) {
                    logDebug("${e.message}", "OneImageRepo")
                }
            }
        }
    }


}

/*
 * Checks that a tapped music action on a widget card plays a song and that a second tap pauses it,
 * with the card's cover switching pictures each time. The song is registered with Robolectric's
 * media player shadow, and a create listener captures the player the service makes, so its shadow
 * state and data source can be checked. The card is a template with one added image element, bound
 * to a widget and read back from its saved file. TapRig delivers each tap through the trampoline
 * activity to the service.
 */
package com.fenverix.desktopnote.widget.service

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.widget.ImageView
import app.card.model.ActionClick
import app.card.model.Image
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.service.UpdateWallpaperServiceTest.Companion.album
import com.fenverix.desktopnote.widget.service.UpdateWallpaperServiceTest.Companion.picture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MusicPlayServiceTest {
    private val rig = TapRig()

    @Test
    fun theMusicActionPlaysTheSongThenPausesIt() {
        val song = "/sdcard/Music/song.mp3"
        // MediaInfo gives the song a 60000 ms duration and no preparation delay, so the shadow
        // player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), ShadowMediaPlayer.MediaInfo(60_000, 0))
        var player: MediaPlayer? = null
        // The listener runs for every MediaPlayer made afterwards, so player ends up as the one
        // the service created.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        // the cover album of a music card: picture 0 while paused, picture 1 while playing
        val covers = listOf(picture(Color.GRAY, "paused"), picture(Color.GREEN, "playing"))
        album("albumId_play_album_1", covers)
        val template = TemplateHelper.createTemplate()
        val cover = Image(path = covers[0], albumId = "albumId_play_album_1").apply {
            elementId = 7; sourceType = 204; x = 20f; y = 20f; width = 100f; height = 100f
            actionClick = ActionClick("播放", "music_play_service&element_id=7&key_music_path=$song&key_start_time=1000&key_end_time=30000")
        }
        template.elements = template.elements.apply { add(cover) }
        val id = WidgetRig.bind(template)
        val path = WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path!! }
        // Index 1 is the added cover, because the new template already holds one element at index
        // 0.
        val coverPath = { (saved(path).elements[1] as Image).path }
        // the cover is an image view of its own over the card
        val shownCover = {
            val views = mutableListOf<ImageView>()
            fun walk(v: android.view.View) {
                if (v is ImageView && v.id == R.id.image) views.add(v)
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(WidgetRig.views(id))
            (views.lastOrNull()?.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
        }

        rig.tap(id, 0)
        // Waits for the service's player to be started; while no player exists the check yields
        // null and keeps waiting.
        WidgetRig.waitFor { player?.let { shadowOf(it).state } == State.STARTED }
        val shadow = shadowOf(player!!)
        assertEquals(DataSource.toDataSource(song), shadow.dataSource)
        // Both the saved path and the shown pixel must change, so the saved template and the
        // redrawn view are each checked.
        WidgetRig.waitFor { coverPath() == covers[1] && shownCover() == Color.GREEN }

        rig.tap(id, 0)
        // paused at the start of the range, to play it from there next time
        WidgetRig.waitFor { shadow.state == State.PAUSED && shadow.currentPositionRaw == 1000 }
        WidgetRig.waitFor { coverPath() == covers[0] && shownCover() == Color.GRAY }
    }
}

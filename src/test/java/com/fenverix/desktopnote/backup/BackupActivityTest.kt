/*
 * Drives BackupActivity through its real screen: each test opens it from the me tab, taps a row,
 * confirms the dialog and reads the toast that ends the work. The @Before step writes one template
 * that refers to a picture, an album holding the same picture, and one row in each of three
 * tables. A backup packs all of this into a zip, which is either copied to external storage or
 * uploaded to a WebDavServer, and a restore unpacks it again. Database calls go through offMain.
 */
package com.fenverix.desktopnote.backup

import android.Manifest
import android.app.AlertDialog
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import album.store.AlbumStore
import app.card.model.Image
import app.data.model.AlbumData
import app.data.model.CalendarItem
import app.data.model.ClassTable
import app.data.model.OneWords
import app.helper.FileUtil
import app.media.TemplateHelper
import app.repository.WebDavSettings
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.view.MeFragment
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.libmodel.dao.DwDatabase
import com.fenverix.liblaunch.LaunchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import webdav.WebDavServer
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class BackupActivityTest {
    /**
     * A getter, so each use asks DwDatabase for its current instance.
     */
    private val db get() = DwDatabase.getDatabase()
    /**
     * The file a local backup copies to and a local restore reads from.
     */
    private val localCopy get() = File(Environment.getExternalStorageDirectory(), "DesktopNote/backup/dn_backup.zip")
    /**
     * Set in makeData so that assertDataIsBack can match the restored template by its id.
     */
    private lateinit var templateId: String

    @Before
    fun makeData() {
        // Wipes the files folder and any earlier local copy first, so a restore can only find what
        // this test backed up.
        File(FileUtil.getFilesPath()).deleteRecursively()
        localCopy.delete()
        // Recreates the folders the app makes at launch; the image folder must exist before
        // pic.png is written into it.
        LaunchViewModel().createDirectories()
        // Three known bytes, so a restored picture can be checked byte for byte.
        val pic = File(FileUtil.getImageDir(), "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The template's image element points at pic.png, so the backup holds a template together
        // with its picture.
        val template = TemplateHelper.createTemplate().apply {
            templateName = "便签"
            elements = elements.apply { add(Image(path = pic.path)) }
        }
        TemplateHelper.saveTemplate(template)
        templateId = template.templateId
        // The album lists the same picture path, so one image file is shared by a template and an
        // album.
        AlbumStore.saveAlbum(AlbumData("trip", name = "旅行", pathList = mutableListOf(pic.path)))
        offMain {
            // Emptying the tables before inserting means each test starts with exactly one row per
            // table.
            clearTables()
            db.calendarDao().insertAll(listOf(CalendarItem(text = "看牙医", day = 5)))
            db.classTableDao().insertAll(listOf(ClassTable(text = "语文")))
            db.oneWordDao().insertAll(listOf(OneWords(text = "山高水长")))
        }
    }

    private fun clearTables() {
        db.calendarDao().deleteAll(); db.classTableDao().deleteAll(); db.oneWordDao().deleteAll()
    }

    /** Clearing the app's data: files and tables go; the next start makes the folders again. */
    private fun clearAppData() {
        File(FileUtil.getFilesPath()).deleteRecursively()
        offMain { clearTables() }
        // Recreating the folders matches the next launch of the app; the restore writes back into
        // them.
        LaunchViewModel().createDirectories()
    }

    private fun assertDataIsBack() {
        // single fails if the restore left no template or more than one.
        val template = TemplateHelper.loadAllTemplates()!!.single()
        assertEquals(templateId to "便签", template.templateId to template.templateName)
        assertEquals(listOf<Byte>(1, 2, 3), File(FileUtil.getImageDir(), "pic.png").readBytes().toList())
        assertEquals("旅行", AlbumStore.loadAlbum("trip")!!.name)
        offMain {
            assertEquals(listOf("看牙医"), db.calendarDao().getAll().map { it.text })
            assertEquals(listOf("语文"), db.classTableDao().getAll().map { it.text })
            assertEquals(listOf("山高水长"), db.oneWordDao().getAll().map { it.text })
        }
    }

    /** The me tab's backup row opens the screen. */
    private fun openBackupScreen(): BackupActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val me = MeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        me.requireView().findViewById<View>(R.id.ll_back_up).performClick()
        // The intent is only recorded, so the screen is built from it, as the row would start it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(BackupActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(BackupActivity::class.java, intent).setup().get()
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Taps a row, confirms its dialog and returns the toast that ends the work. */
    private fun run(screen: BackupActivity, row: Int): String {
        // The reset makes sure the toast read below comes from this tap and not from an earlier
        // run.
        ShadowToast.reset()
        screen.findViewById<View>(row).performClick()
        // The latest shown dialog is the one the row just opened; confirming it starts the work in
        // the background.
        latestDialog().findViewById<View>(R.id.dialog_confirm_confirm).performClick()
        // waitUntil polls until the work posts its toast, which marks the end of the backup or the
        // restore.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Enters one WebDAV setting: the row opens a text dialog, the text is typed in, and the
     * confirm button stores it.
     */
    private fun write(screen: BackupActivity, row: Int, text: String) {
        screen.findViewById<View>(row).performClick()
        latestDialog().findViewById<EditText>(R.id.dialog_write_edit).setText(text)
        latestDialog().findViewById<View>(R.id.dialog_write_confirm).performClick()
    }

    private fun grantStorage() {
        // Only the local tests grant storage; the WebDAV test uploads without it.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun aLocalBackupBringsTheDataBackAfterTheAppDataIsCleared() {
        grantStorage()
        val screen = openBackupScreen()
        assertEquals("备份成功", run(screen, R.id.backup_local_put))

        // the archive holds the templates with their pictures, the albums and the tables as JSON
        val entries = ZipFile(localCopy).use { zip -> zip.entries().toList().map { it.name }.toSet() }
        assertTrue(entries.toString(), entries.containsAll(listOf(
            "templates/$templateId.json", "images/pic.png", "album/trip.json",
            "db/calendar.json", "db/classTable.json", "db/oneWord.json"
        )))
        // the archive made in the app's folder is removed once the copy is made
        assertFalse(File(FileUtil.getBackupDir(), "dn_backup.zip").exists())

        clearAppData()
        // A newly opened screen does the restore, as it would after a fresh start.
        assertEquals("恢复成功", run(openBackupScreen(), R.id.backup_local_get))
        assertDataIsBack()
    }

    @Test
    fun aWebDavBackupBringsTheDataBackAfterTheAppDataIsCleared() {
        WebDavServer().use { server ->
            val screen = openBackupScreen()
            // This WebDavServer accepts dav with davpass; the last test shows that a wrong
            // password is refused.
            write(screen, R.id.backup_url, server.base)
            write(screen, R.id.backup_name, "dav")
            write(screen, R.id.backup_pas, "davpass")
            assertEquals("备份成功", run(screen, R.id.backup_put))
            // The upload goes to the same relative backup path inside the server's folder as the
            // local copy uses.
            assertTrue(File(server.dir, "DesktopNote/backup/dn_backup.zip").isFile)

            clearAppData()
            // the settings stay in the preferences, which the cleared folders do not hold
            assertEquals(server.base, WebDavSettings().getWebDavUrl())
            assertEquals("恢复成功", run(openBackupScreen(), R.id.backup_get))
            assertDataIsBack()
        }
    }

    @Test
    fun aRestoreKeepsTheFilesStillThereAndReplacesTheTables() {
        grantStorage()
        val screen = openBackupScreen()
        assertEquals("备份成功", run(screen, R.id.backup_local_put))

        // after the backup: the picture changes, the album goes, a note is added
        File(FileUtil.getImageDir(), "pic.png").writeBytes(byteArrayOf(9))
        AlbumStore.deleteAlbum("trip")
        offMain { db.calendarDao().insertAll(listOf(CalendarItem(text = "新写的", day = 6))) }

        assertEquals("恢复成功", run(screen, R.id.backup_local_get))
        // a file still in place is not overwritten, a missing one comes back
        assertEquals(listOf<Byte>(9), File(FileUtil.getImageDir(), "pic.png").readBytes().toList())
        assertEquals("旅行", AlbumStore.loadAlbum("trip")!!.name)
        // the tables are emptied and filled with the backup's rows
        offMain { assertEquals(listOf("看牙医"), db.calendarDao().getAll().map { it.text }) }
    }

    @Test
    fun aRestoreWithoutABackupAndABackupRefusedByTheServerFail() {
        grantStorage()
        val screen = openBackupScreen()
        // Restoring with no local copy fails and leaves the existing template as it was.
        assertEquals("恢复失败", run(screen, R.id.backup_local_get))
        assertEquals("便签", TemplateHelper.loadAllTemplates()!!.single().templateName)

        WebDavServer().use { server ->
            write(screen, R.id.backup_url, server.base)
            write(screen, R.id.backup_name, "dav")
            // With the wrong password the upload fails and nothing is created on the server, not
            // even the top folder.
            write(screen, R.id.backup_pas, "wrong")
            assertEquals("备份失败", run(screen, R.id.backup_put))
            assertFalse(File(server.dir, "DesktopNote").exists())
        }
    }
}

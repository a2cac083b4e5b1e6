/*
 * Checks how CloudDbQueryHelper.querySettings handles the Settings rows. The test writes a
 * Settings.json under the app's files folder for the zone to read, queries, and checks the cover
 * switch and help url. It then queries again with the notice row gone.
 */
package app.clouddb

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudDbQueryHelperTest {
    private val settings = File(RuntimeEnvironment.getApplication().filesDir, "agconnect/clouddb/AppVersion200/Settings.json")

    @Test
    fun theNoticeRowSetsTheCoverSwitchAndAStoreWithoutItKeepsTheLastOne() = runBlocking {
        // Closes any zone an earlier test opened, so the query starts from the file written below.
        CloudManager.closeZones()
        settings.parentFile!!.mkdirs()
        settings.writeText(
            """[{"title":"update_app","helpUrl":"201","tips":"","enableCover":true},
                {"title":"新版公告","helpUrl":"https://help.example/guide","tips":"","enableCover":false}]"""
        )
        CloudDbQueryHelper.querySettings()
        assertFalse(CloudDbQueryHelper.isCoverEnabled())
        assertEquals("https://help.example/guide", CloudDbQueryHelper.helpUrl)

        // The second store has only the update_app row, and both values must stay as the first
        // query left them.
        settings.writeText("""[{"title":"update_app","helpUrl":"201","tips":"","enableCover":true}]""")
        CloudDbQueryHelper.querySettings()
        assertFalse(CloudDbQueryHelper.isCoverEnabled())
        assertEquals("https://help.example/guide", CloudDbQueryHelper.helpUrl)
    }
}

/*
 * Follows the way from the me tab to the about screen and on to the open source list. Each step
 * clicks a view, catches the started intent through the activity shadow, and builds the next
 * screen from that intent. The last step checks the library names in row order and that clicking a
 * row starts a view intent for that library.
 */
package com.fenverix.desktopnote.about

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.view.MeFragment
import com.fenverix.desktopnote.source.PageHost.items
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Test
    fun theAboutRowOpensAboutWhoseOpenSourceRowListsTheLibraries() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val me = MeFragment()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        me.requireView().findViewById<View>(R.id.ll_about).performClick()
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built explicitly from that intent.
        val toAbout = shadowOf(host).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, toAbout.component!!.className)

        val about = Robolectric.buildActivity(AboutActivity::class.java, toAbout).setup().get()
        about.findViewById<View>(R.id.about_open_source_address).performClick()
        val toOpenSource = shadowOf(about).nextStartedActivity
        assertEquals(OpenSourceActivity::class.java.name, toOpenSource.component!!.className)

        val openSource = Robolectric.buildActivity(OpenSourceActivity::class.java, toOpenSource).setup().get()
        // The row views must follow the adapter order, since the names are compared with the list
        // below in sequence.
        val rows = items(openSource.findViewById<RecyclerView>(R.id.open_resource_recy))
        assertEquals(
            listOf("Gson", "RxJava", "sardine", "retrofit", "okhttp", "Glide", "richTextX"),
            rows.map { it.findViewById<TextView>(R.id.library_name).text.toString() }
        )
        // a row opens its library's address
        rows[2].performClick()
        // Index 2 is the sardine row, so the intent must be ACTION_VIEW with that library's
        // address as its data.
        val link = shadowOf(openSource).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://github.com/lookfirst/sardine", link.dataString)
    }
}

/*
 * Checks how MainActivity switches tabs and how it restores them. The first test delivers each
 * "tab" extra through newIntent and expects only that tab's fragment visible and only its icon
 * tinted with the strong colour. The second test recreates the activity and counts fragments by
 * class name, requiring each tab and each home page to exist once. tabs maps each extra value to
 * the fragment tag, which is also the class's simple name, and to the icon view.
 */
package com.fenverix.desktopnote.main

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.widget.ImageView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.view.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val tabs = mapOf(
        "tab_home" to Pair("HomeFragment", R.id.iv_home),
        "tab_lab" to Pair("LabFragment", R.id.iv_lab),
        "tab_shelf" to Pair("WidgetListFragment", R.id.iv_shelf),
        "tab_me" to Pair("MeFragment", R.id.iv_me)
    )

    @Test
    fun theTabExtraShowsThatTabOnlyAndColoursItsIcon() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // PorterDuffColorFilter equality compares colour and mode, so a filter built here can be
        // asserted equal to the icon's filter.
        val active = PorterDuffColorFilter(activity.getColor(R.color.strong), PorterDuff.Mode.SRC_ATOP)
        val inactive = PorterDuffColorFilter(activity.getColor(R.color.week), PorterDuff.Mode.SRC_ATOP)
        // The list ends on home, so every tab in it is reached by switching away from another tab.
        for (tab in listOf("tab_lab", "tab_shelf", "tab_me", "tab_home")) {
            controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("tab", tab))
            // Runs the main looper so the fragment transaction started by the new intent has been
            // committed before the checks.
            shadowOf(Looper.getMainLooper()).idle()
            for ((name, fragmentAndIcon) in tabs) {
                val fragment = activity.supportFragmentManager.findFragmentByTag(fragmentAndIcon.first)!!
                // A fragment must be hidden exactly when its name differs from the requested tab.
                assertEquals("$tab: ${fragmentAndIcon.first}", name != tab, fragment.isHidden)
                val icon = activity.findViewById<ImageView>(fragmentAndIcon.second)
                assertEquals("$tab: icon of $name", if (name == tab) active else inactive, icon.colorFilter)
            }
        }
    }

    @Test
    fun aRecreatedScreenHoldsEachTabAndHomePageOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // After recreation the fragment manager holds the restored fragments; a count above 1
        // would mean new ones were added beside them.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = controller.get().supportFragmentManager.fragments
        for (name in tabs.values.map { it.first }) assertEquals(name, 1, fragments.count { it::class.java.simpleName == name })
        // single() fails if recreation left zero or several HomeFragments; its child manager must
        // hold each page once.
        val pages = fragments.filterIsInstance<HomeFragment>().single().childFragmentManager.fragments
        for (name in listOf("DataCenterFragment", "WidgetManagerFragment")) assertEquals(name, 1, pages.count { it::class.java.simpleName == name })
    }

}

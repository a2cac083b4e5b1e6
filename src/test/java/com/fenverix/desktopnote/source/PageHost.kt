/*
 * Hosts a page fragment in a Robolectric FragmentActivity, drives the main looper while polling
 * for work the pages finish on other threads, runs blocks off the main thread and lays out a
 * RecyclerView so each item has a view. Tests call host first, then waitUntil after every action
 * whose effect lands later, and items whenever they need the rows of a list.
 */
package com.fenverix.desktopnote.source

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Test helpers: a data-centre page hosted in an activity, as the pager of the data centre holds
 * it, and waiting for the pages' background loads and saves.
 */
object PageHost {

    /**
     * commitNow attaches the fragment before returning, so its view exists at once; the tag,
     * "page" by default, is how tests find the fragment again after recreate.
     */
    fun <F : Fragment> host(fragment: F, tag: String = "page"): ActivityController<FragmentActivity> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, tag).commitNow()
        return controller
    }

    /**
     * Runs the main looper until condition holds; the pages load and save on the IO threads.
     */
    fun waitUntil(condition: () -> Boolean) {
        // Ten seconds from the first call, measured on the wall clock, not on the paused
        // Robolectric clock.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // a file the app writes on a worker may be read half written: that read only counts at the end
            val met = runCatching(condition)
            // A condition that threw counts as not met while time remains.
            if (met.getOrDefault(false)) return
            // Past the limit, a condition that threw rethrows its own exception through
            // getOrThrow, and one that returned false ends in the "timed out" error.
            if (System.currentTimeMillis() >= end) met.getOrThrow().let { error("timed out") }
            Thread.sleep(10)
        }
    }

    /**
     * Runs block on a thread of its own, as the database may not be used on the main thread.
     */
    fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    /**
     * The item views of the list, laid out on a phone-sized screen.
     */
    fun items(list: RecyclerView): List<View> {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
        // Only positions that fit in the 4000-pixel height get a view holder; for any other
        // position the !! throws.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }
}

/*
 * Shows a scrollable list of third-party libraries, with each row giving the name, author and
 * description. Tapping a row opens the library's address in whatever app handles it. setupViews
 * wires the toolbar back button, then builds a BaseAdapter2 on the list_library layout, attaches a
 * LibraryItemBinder as its row binder and finally hands it the fixed list from createLibraries.
 * Views are looked up through findViewCached, which keeps each found view in viewCache so that
 * repeated lookups by the same id skip findViewById.
 */
package com.fenverix.desktopnote.about

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.update.Library
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter2
import com.fenverix.desktopnote.R

class OpenSourceActivity : BaseActivity() {

    /**
     * Maps view ids to views already found; filled lazily by findViewCached, and no shown code
     * ever removes an entry.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int {
        return R.layout.activity_open_source
    }

    override fun setupViews() {
        super.setupViews()

        // onClick
        findViewCached<ImageView>(R.id.about_toolbar_left).setOnClickListener {
            finish()
        }

        // init recyclerView
        val adapter = BaseAdapter2<Library>(R.layout.list_library)
        val linearLayoutManager = LinearLayoutManager(this)
        adapter.setBinder(LibraryItemBinder())
        findViewCached<RecyclerView>(R.id.open_resource_recy).layoutManager = linearLayoutManager
        findViewCached<RecyclerView>(R.id.open_resource_recy).adapter = adapter
        adapter.setData(createLibraries())
    }

    /**
     * Display order follows the add calls rather than the declarations; for example RxJava is
     * declared fifth but is added second, so it appears second on screen.
     */
    private fun createLibraries(): List<Library> {
        val list = ArrayList<Library>()
        val gson = Library("Gson", "https://github.com/google/gson", "Gson is a Java library that can be used to convert Java Objects into their JSON representation. " +
            "It can also be used to convert a JSON string to an equivalent Java object. Gson can work with arbitrary Java objects including " +
            "pre-existing objects that you do not have source-code of.", "google")
        val sardine = Library("sardine", "https://github.com/lookfirst/sardine", "Sardine is useful for interacting with a webdav server and is much easier to programmatically manage remote files than with FTP.", "lookfirst")
        val retrofit = Library("retrofit", "https://github.com/square/retrofit", "A type-safe HTTP client for Android and Java.", "square")
        val bmob = Library("bmob", "https://github.com/bmob/bmob-android-im-sdk", "The bmob back-end cloud provides a complete set of back-end solutions for mobile applications", "bmob")
        val rxJava = Library("RxJava", "https://github.com/ReactiveX/RxJava", "RxJava is a Java VM implementation of Reactive Extensions: a library for composing asynchronous and event-based programs by using observable sequences.", "ReactiveX")
        val glide = Library("Glide", "https://github.com/bumptech/glide", "Glide is a fast and efficient open source media management and image loading framework for Android that wraps media decoding, memory and disk caching, and resource pooling into a simple and easy to use interface.", "bumptech")
        val okhttp = Library("okhttp", "https://github.com/square/okhttp", "HTTP is the way modern applications network. It’s how we exchange data & media. Doing HTTP efficiently makes your stuff load faster and saves bandwidth.", "square")
        val richTextX = Library("richTextX", "https://git.example/sample-dev/RichTextX", "Using richtextx, you can easily edit rich text and display HTML text in Android applications with a small amount of code.", "sample-dev")

        list.add(gson);list.add(rxJava);list.add(sardine);list.add(retrofit)
        list.add(okhttp);list.add(glide);list.add(richTextX)
        return list
    }

    // Looks a view up once and keeps it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // Only non-null lookups are stored, so an id absent from the layout is searched again on
        // every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * The adapter calls this function object with the full list, a row holder and the row
     * position; it is inner so the click handler can use the activity as the launch context.
     */
    private inner class LibraryItemBinder : (List<Library>, BaseAdapter2.MyHolder, Int) -> Unit {

        override fun invoke(list: List<Library>, holder: BaseAdapter2.MyHolder, p: Int) {
            val itemView = holder.itemView
            // p indexes list directly, so it must lie in 0 until list.size.
            val library = list[p]
            val name = itemView.findViewById<TextView>(R.id.library_name)
            val authorName = itemView.findViewById<TextView>(R.id.library_author)
            val des = itemView.findViewById<TextView>(R.id.library_des)

            name.text = library.name; authorName.text = library.author; des.text = library.des

            // Each rebind sets a new listener that replaces the old one, so a recycled row opens
            // the library it currently shows.
            itemView.setOnClickListener {

                openLibraryUrl(library, this@OpenSourceActivity)
            }
        }

        /**
         * Sends a generic ACTION_VIEW intent with the parsed URL as its data, leaving the choice
         * of handling app to the system.
         */
        private fun openLibraryUrl(library: Library, activity: OpenSourceActivity) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(library.url)
            activity.startActivity(intent)
        }
    }
}

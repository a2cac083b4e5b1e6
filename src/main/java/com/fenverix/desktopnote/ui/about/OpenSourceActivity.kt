/*
 * Shows a scrollable list of third-party libraries, each row giving a name, author and description
 * and opening the library's URL when tapped. buildLibraryList creates the Library entries in
 * display order, and replaceAll passes them to a BaseAdapter. The adapter's onBindListener fills
 * each row from list[position] and attaches the click handler. The status bar is adjusted in
 * initWindow, while the toolbar and list are set up in initView.
 */
package com.fenverix.desktopnote.ui.about

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityOpenSourceBinding
import com.fenverix.desktopnote.model.bean.Library

class OpenSourceActivity : BaseActivity<ActivityOpenSourceBinding>() {
    override fun getLayoutId() = R.layout.activity_open_source

    override fun initWindow() {
        super.initWindow()
        // Done in initWindow here, whereas AboutActivity makes the same call in initView.
        resetStatusBar(2, binding.statusBar)
    }

    override fun initView() {
        super.initView()
        binding.aboutToolbarLeft.setOnClickListener { finish() }

        val openResourceRecy: RecyclerView = binding.openResourceRecy
        // The row layout must contain library_name, library_author and library_des, because the
        // bind listener looks them up by id.
        val adapter = BaseAdapter<Library>(R.layout.list_library)
        val layoutManager = LinearLayoutManager(this)
        // Called for every bind with the adapter's current list, so rows recycled by the
        // RecyclerView are refilled and get a new click listener each time.
        adapter.onBindListener = { list, holder, position ->
            val item = list[position]
            val itemName = holder.itemView.findViewById<TextView>(R.id.library_name)
            val itemAuthor = holder.itemView.findViewById<TextView>(R.id.library_author)
            val itemDes = holder.itemView.findViewById<TextView>(R.id.library_des)

            itemName.text = item.name
            itemAuthor.text = item.author
            itemDes.text = item.des

            holder.itemView.setOnClickListener {
                // ACTION_VIEW with a web URI lets the system choose an app to open the link;
                // startActivity throws if no installed app can handle it.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(item.url)
                startActivity(intent)
            }
        }
        // Layout manager and adapter are attached before the data arrives, so the list appears as
        // soon as replaceAll supplies it.
        openResourceRecy.layoutManager = layoutManager
        openResourceRecy.adapter = adapter
        adapter.replaceAll(buildLibraryList())
    }

    /**
     * The constructor arguments are name, author, description and URL, in that order, matching the
     * item.name, item.author, item.des and item.url reads in the bind listener.
     */
    private fun buildLibraryList(): List<Library> {
        val list = mutableListOf<Library>()
        val gson = Library(
            "Gson", "google",
            "Gson is a Java library that can be used to convert Java Objects into their JSON representation." +
                    " It can also be used to convert a JSON string to an equivalent Java object." +
                    " Gson can work with arbitrary Java objects including pre-existing objects that you do not have source-code of.",
            "https://github.com/google/gson"
        )

        val sardine = Library(
            "sardine", "lookfirst",
            "Sardine is useful for interacting with a webdav server and is much easier to programmatically manage remote files than with FTP.",
            "https://github.com/lookfirst/sardine"
        )

        val retrofit = Library(
            "retrofit", "square", "A type-safe HTTP client for Android and Java.",
            "https://github.com/square/retrofit"
        )

        val bmobIm = Library(
            "bmob", "bmob",
            "The bmob back-end cloud provides a complete set of back-end solutions for mobile applications",
            "https://github.com/bmob/bmob-android-im-sdk"
        )

        val rxJava = Library(
            "RxJava", "ReactiveX",
            "RxJava is a Java VM implementation of Reactive Extensions: a library for composing asynchronous and event-based programs by using observable sequences.",
            "https://github.com/ReactiveX/RxJava"
        )

        val glide = Library(
            "Glide", "bumptech",
            "Glide is a fast and efficient open source media management and image loading framework for Android that wraps media decoding, memory and disk caching, and resource pooling into a simple and easy to use interface.",
            "https://github.com/bumptech/glide"
        )
        val okhttp = Library(
            "okhttp", "square",
            "HTTP is the way modern applications network. It’s how we exchange data & media. Doing HTTP efficiently makes your stuff load faster and saves bandwidth.",
            "https://github.com/square/okhttp"
        )
        val richText = Library(
            "richTextX", "shine56",
            "Using richtextx, you can easily edit rich text and display HTML text in Android applications with a small amount of code.",
            "https://github.com/shine56/RichTextX"
        )

        // The add order sets the row order on screen: Gson first, then RxJava, sardine, retrofit,
        // okhttp, Glide and richTextX, which gives seven rows.
        list.add(gson)
        list.add(rxJava)
        list.add(sardine)
        list.add(retrofit)
        list.add(okhttp)
        list.add(glide)
        list.add(richText)
        // The mutable list is returned typed as List, so callers see a read-only view.
        return list
    }
}

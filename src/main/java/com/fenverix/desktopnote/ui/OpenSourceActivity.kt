/*
 * Shows a fixed list of third-party libraries in a scrolling list, and opens a library's web
 * address when its row is tapped. onCreate gives a MyAdapter a bind callback that fills the name,
 * author and description of each row. It then attaches the adapter to the RecyclerView and loads
 * it with the entries from buildLibraryList.
 */
package com.fenverix.desktopnote.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.base.BaseActivity
import com.fenverix.desktopnote.base.MyAdapter
import com.fenverix.desktopnote.model.bean.Library

class OpenSourceActivity:BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_source)
        resetStatusBar(2,findViewById(R.id.statusBar))


        findViewById<ImageView>(R.id.about_toolbar_left).setOnClickListener { finish() }

        //初始化列表
        val recycler = findViewById<RecyclerView>(R.id.open_resource_recy)
        val adapter = MyAdapter<Library>(R.layout.list_library)

        val manager = LinearLayoutManager(this)

        // The callback gets the adapter's list and a position. The click listener is set again on
        // every bind, so each row's listener holds the item for the row it currently shows.
        adapter.setOnBindListener { list, holder, position ->

            val view = holder.itemView
            val item = list[position]

            val name = view.findViewById<TextView>(R.id.library_name)
            val author = view.findViewById<TextView>(R.id.library_author)
            val des = view.findViewById<TextView>(R.id.library_des)

            name.text = item.name
            author.text = item.author
            des.text = item.des

            view.setOnClickListener {
                // The intent carries only the parsed URL with ACTION_VIEW, so the system chooses
                // which installed app opens it.
                startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                    val uri = Uri.parse(item.url)
                    setData(uri)
                }
                )
            }
        }

        recycler.layoutManager = manager
        recycler.adapter = adapter

        // Data is loaded after the adapter is attached, and rows appear in list order: Gson,
        // sardine, then retrofit.
        adapter.replaceAll(buildLibraryList())
    }

    /**
     * Builds a new list on each call, and the order of the add calls sets the display order.
     */
    private fun buildLibraryList() : List<Library>{
        val libraries = ArrayList<Library>()

        val gson = Library("Gson",
                "google",
                "Gson is a Java library that can be used to convert Java Objects into their JSON representation. It can also be used to convert a JSON string to an equivalent Java object. Gson can work with arbitrary Java objects including pre-existing objects that you do not have source-code of.",
                "https://github.com/google/gson")

        val sardine = Library("sardine",
                "lookfirst",
                "Sardine is useful for interacting with a webdav server and is much easier to programmatically manage remote files than with FTP.",
                "https://github.com/lookfirst/sardine")

        val retrofit = Library("retrofit",
                "square, Inc",
                "A type-safe HTTP client for Android and Java.",
                "https://github.com/square/retrofit")

        libraries.add(gson)
        libraries.add(sardine)
        libraries.add(retrofit)

        return libraries
    }
}

/*
 * Bottom-anchored dialog that loads AppInfo entries from SystemInfoHelper on the IO dispatcher,
 * shows them in a RecyclerView, and passes the tapped entry to a caller-supplied callback before
 * closing itself. Call setOnSelectListener before any tap so the callback is in place. The load
 * job is kept in loadJob so onDestroyView can stop it.
 */
package com.fenverix.desktopnote.date

import android.view.Gravity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.libui.gone
import com.example.libui.show
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.util.AppInfo
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectAppsFragment() : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_select_apps
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    private lateinit var adapter: BaseAdapter<AppInfo>

    /**
     * This stays null until setOnSelectListener is called. A tap with no listener only dismisses
     * the dialog.
     */
    private var onSelect: ((AppInfo) -> Unit)? = null

    /**
     * This holds the loader's parent job so that a load still running when the view is torn down
     * can be cancelled.
     */
    private var loadJob: Job? = null

    /**
     * 点击回调
     */
    fun setOnSelectListener(listener: (AppInfo) -> Unit) {
        onSelect = listener
    }

    override fun initView() {
        adapter = BaseAdapter(R.layout.item_apps_list)
        adapter.setOnBindListener { data, holder, position ->
            val app = data[position]
            holder.apply {
                val icon = findViewById<ImageView>(R.id.appIcon)
                val name = findViewById<TextView>(R.id.appName)
                icon.setImageDrawable(app.icon)
                name.text = app.name
                setOnClickListener {
                    onSelect?.invoke(app)
                    // The callback is cleared after its first call, so a second tap that lands
                    // before the dialog is gone cannot deliver another selection.
                    onSelect = null
                    dismiss()
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CenterLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Short-lived scope for loading the app list; cancelled once loading is done or the view is destroyed
        val parentJob = Job().also { loadJob = it }
        val scope = CoroutineScope(Dispatchers.Main + parentJob)
        scope.launch {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).show()
            // The result comes back on Main, so replaceAll and the progress bar updates run on the
            // UI thread.
            val data = withContext(Dispatchers.IO) { SystemInfoHelper.getAppsInfo() }
            adapter.replaceAll(data)
            requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
            parentJob.cancel()
            scope.cancel()
        }
    }

    override fun onDestroyView() {
        // Cancelling before super stops the coroutine from reaching requireView after the view is
        // destroyed.
        loadJob?.cancel()
        super.onDestroyView()
    }
}

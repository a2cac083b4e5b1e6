/*
 * Shows a bottom dialog listing app info from SystemInfoHelper.getAppsInfo. The list loads on the
 * IO dispatcher while a progress bar is visible, then fills the adapter on the main thread.
 * Tapping a row passes its AppInfo to the listener from setOnSelectListener and dismisses the
 * dialog. The load runs in its own Job, which onDestroyView cancels if the load is still running.
 */
package com.fenverix.desktopnote.template.edit.progressbar

import android.view.Gravity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helper.AppInfo
import app.helper.SystemInfoHelper
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.example.libui.hide
import com.example.libui.show

class SelectAppsFragment : BaseDialogFragment() {

    private lateinit var adapter: BaseAdapter<AppInfo>
    /**
     * Cleared after the first call, so the listener fires at most once per dialog.
     */
    private var onAppSelected: ((AppInfo) -> Unit)? = null
    private var loadJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_apps
    }

    override fun initView() {
        adapter = BaseAdapter(R.layout.item_apps_list)
        adapter.apply {
            setBindListener { data, itemView, position ->
                val appIcon = itemView.findViewById<ImageView>(R.id.appIcon)
                val appName = itemView.findViewById<TextView>(R.id.appName)

                val item = data[position]
                appIcon.setImageDrawable(item.icon)
                appName.text = item.label

                itemView.setOnClickListener {
                    onAppSelected?.invoke(item)
                    // Nulled before dismiss, so a second tap during dismissal does not call the
                    // listener again.
                    onAppSelected = null
                    dismiss()
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = CenterLayoutManager(requireContext(), 3)
                this.adapter = this@SelectAppsFragment.adapter
        }

        // One-shot scope: loads the app list off the main thread, then cancels itself
        val job = Job()
        // Kept so onDestroyView can cancel a load that is still running.
        loadJob = job
        val scope = CoroutineScope(job + Dispatchers.Main)
        scope.launch {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
            progressBar.show()
            // App enumeration leaves the main thread, and the coroutine resumes on Main for the
            // adapter and view updates.
            val data = withContext(Dispatchers.IO){
                SystemInfoHelper.instance.getAppsInfo()
            }
            adapter.replaceData(data)
            requireView().findViewById<ProgressBar>(R.id.progress_bar).hide()
            // The work is done, so the job and its scope are cancelled and nothing else can launch
            // in them.
            job.cancel()
            scope.cancel()
        }
    }

    fun setOnSelectListener(listener: (AppInfo) -> Unit) {
        onAppSelected = listener
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onDestroyView() {
        // Cancelling here stops a coroutine suspended in withContext before it reaches requireView
        // on a destroyed view.
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()

    }


}

/*
 * Shows installed non-system apps with icon, name and a check box, and stores the chosen package
 * name in the activity-scoped ClipImageVm. onCreateView inflates the layout and creates the
 * adapter and view model before onViewCreated calls initView. initView then installs the bind
 * callback, attaches the adapter and fills it once from getPackages. Checking a row unchecks the
 * box remembered in the view model, so a single row is meant to be selected.
 */
package com.fenverix.desktopnote.ui.image

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.app.DnApplication
import com.fenverix.desktopnote.R

class SelectAppsFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter : BaseAdapter<AppInfo>
    private lateinit var vm: ClipImageVm

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_select_apps, container, false)

        recyclerView = root.findViewById(R.id.recyclerView)
        adapter = BaseAdapter<AppInfo>(R.layout.item_app_list)
        // Scoped to the host activity, so each fragment of that activity asking for ClipImageVm
        // gets the same instance and sees the chosen package.
        vm = ViewModelProvider(activity!!).get(ClipImageVm::class.java)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        adapter.setOnBindListener { list, holder, i ->
            val info = list[i]
            val appIcon = holder.itemView.findViewById<ImageView>(R.id.appIcon)
            val appName = holder.itemView.findViewById<TextView>(R.id.appName)
            val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkBox)

            appIcon.setImageDrawable(info.icon)
            appName.text = info.name
            // Drop the old listener before setting isChecked, because a recycled holder still
            // carries its former row's listener and would otherwise write that row's package into
            // the view model.
            checkBox.setOnCheckedChangeListener(null)
            val s = vm.packageName.value
            s?.let {
                checkBox.isChecked = s == info.packageName
            }
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                when {
                    isChecked -> {
                        // Unchecking the previous box fires its own listener, which sets the
                        // package to null before the lines below store the new box and package.
                        vm.lastCheckBox?.isChecked = false
                        vm.lastCheckBox = checkBox
                        vm.setPackageName(info.packageName)
                    }
                    else -> vm.setPackageName(null)
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this@SelectAppsFragment.activity!!)
        recyclerView.adapter = adapter

        adapter.replaceAll(getPackages())
    }

    /**
     * Runs on the calling thread and loads a label and an icon for every non-system package.
     */
    private fun getPackages(): List<AppInfo> {
        val packageManager = DnApplication.context.packageManager

        val packages = packageManager.getInstalledPackages(0)
        val result = ArrayList<AppInfo>()
        for (packageInfo in packages) {
            // 忽略系统应用
            if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) continue
            val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            val packageName = packageInfo.packageName
            val icon = packageInfo.applicationInfo.loadIcon(packageManager)
            result.add(AppInfo(icon, appName, packageName))
        }
        return result
    }
}

/*
 * Base for guide overlays: a centered, undimmed dialog that cannot be cancelled and closes when
 * its root layout is tapped. With autoDismiss it also closes three seconds after show. Each time
 * it stops, it calls removeAnim on the anchor view and stores the subclass's getGuideKey as true
 * in PrefUtil.
 */
package com.fenverix.common.dialog

import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.fenverix.common.R
import com.fenverix.common.pref.PrefUtil
import com.example.libui.removeAnim

abstract class GuideDialog : BaseDialogFragment() {
    var anchorView: View? = null
    abstract fun getGuideKey(): String
    var autoDismiss = false
    override fun getLayoutId() = R.layout.dialog_guide
    override fun getGravity() = Gravity.CENTER

    override fun onInitViews() {
        super.onInitViews()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        (findCachedView(R.id.con_guide_root) as ConstraintLayout).setOnClickListener {
            this@GuideDialog.dismiss()
        }
        dialog?.window?.setDimAmount(0f)
    }

    override fun onStop() {
        anchorView?.removeAnim()
        // This is written on every stop, not only on dismiss, so sending the app to the background
        // while the guide is showing also sets the key.
        PrefUtil.putBoolean(getGuideKey(), true)
        super.onStop()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        if (autoDismiss) {
            // The delay is only posted if anchorView was set before show; with no anchor the
            // dialog does not close by itself.
            anchorView?.postDelayed({
                this@GuideDialog.dismissAllowingStateLoss()
            }, 3000)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    open fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // Before the view exists, this returns null and caches nothing.
            view = this.view?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}

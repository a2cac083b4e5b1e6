/*
 * Provides a base fragment whose subclasses supply only a layout resource and optional setup
 * hooks. The view is inflated from getLayoutRes without attaching it to the container, then
 * onViewCreated runs initViews, initData and initEvents in that order. The show and hide helpers
 * run each fragment transaction with the enter and exit animations held in one two-element array,
 * which setAnimations replaces. The other helpers get view models scoped to the fragment or its
 * host activity, and start activities from the fragment's activity.
 */
package com.fenverix.common.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenverix.common.R

abstract class BaseFragment: Fragment() {

    /**
     * Index 0 is the enter animation and index 1 the exit animation for every transaction started
     * here.
     */
    private var animations: IntArray = intArrayOf(R.anim.alpha_in, R.anim.alpha_out)
    private var needsAttach = false

    abstract fun getLayoutRes(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    open fun initViews() {}

    open fun initData() {}

    open fun initEvents() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three hooks run synchronously here, so initData and initEvents can rely on initViews
        // having finished.
        initViews()
        initData()
        initEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    open fun addAndShow(supportFragmentManager: FragmentManager, container: ViewGroup) {
        val builder = supportFragmentManager.beginTransaction()
        // Adding only when not yet added keeps a fragment from being added twice, so an added
        // fragment is just shown again. The container must have an id, because the add targets
        // container.id.
        if (!isAdded) {
            needsAttach = true
            builder.add(container.id, this)
        }
        builder.setCustomAnimations(animations[0], animations[1]).show(this).commit()
    }

    fun <T : ViewModel> getFragmentViewModel(clazz: Class<T>): T {
        return ViewModelProvider(this).get<T>(clazz)
    }

    fun <T : ViewModel> getActivityViewModel(clazz: Class<T>): T {
        // Throws if the fragment is not attached to an activity, because activity is
        // force-unwrapped.
        return ViewModelProvider(activity!!).get<T>(clazz)
    }

    fun hideWithAnimation() {
        // Skips the transaction when the fragment is not added or is already hidden.
        if (isAdded && !isHidden) {
            val builder = fragmentManager?.beginTransaction()
            builder?.setCustomAnimations(animations[0], animations[1])?.hide(this)?.commit()
        }
    }

    fun <T> launchActivity(clazz: Class<T>) {
        startActivity(Intent(activity, clazz))
    }

    fun <T> launchActivityWithExtras(clazz: Class<T>, bundle: Bundle) {
        val intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun setAnimations(enterAnim: Int, exitAnim: Int) {
        // Affects only transactions begun after this call.
        this.animations = IntArray(2)
        animations[0] = enterAnim
        animations[1] = exitAnim
    }

    fun showWithAnimation() {
        // Unlike hideWithAnimation, this has no added or hidden check. With no fragment manager,
        // nothing is committed.
        val builder = fragmentManager?.beginTransaction()
        builder?.setCustomAnimations(animations[0], animations[1])?.show(this)?.commit()
    }

    fun getColor2(@ColorRes colorRes: Int): Int{
        return requireContext().getColor(colorRes)
    }

}

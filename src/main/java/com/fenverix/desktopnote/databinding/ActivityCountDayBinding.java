/*
 * Declares the typed view references and the view model variable for the count-day layout; a
 * concrete subclass supplies the views through the constructor and implements setVm. Every view
 * field is final and set once in the constructor, so it stays the same for the binding's whole
 * life, and @NonNull states that the layout always contains it.
 */
package com.fenverix.desktopnote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.ui.countday.DayViewModel;

/**
 * Binding for activity_count_day: ten views and the DayViewModel variable mVm. The views come in
 * the order of the subclass's super call.
 */
public abstract class ActivityCountDayBinding extends ViewDataBinding {
    @Bindable
    protected DayViewModel mVm;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView colorSelectRecy;
    @NonNull
    public final androidx.viewpager.widget.ViewPager layoutViewPager;
    @NonNull
    public final android.widget.LinearLayout linearLayout;
    @NonNull
    public final android.widget.EditText name;
    @NonNull
    public final android.widget.FrameLayout saveBt;
    @NonNull
    public final android.widget.FrameLayout showCalender;
    @NonNull
    public final android.widget.FrameLayout showHistory;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final android.widget.TextView targetDay1;
    /**
     * Typed only as View, so toolbar offers no layout-specific methods without a cast.
     */
    @NonNull
    public final android.view.View toolbar;

    protected ActivityCountDayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView colorSelectRecy
        , androidx.viewpager.widget.ViewPager layoutViewPager
        , android.widget.LinearLayout linearLayout
        , android.widget.EditText name
        , android.widget.FrameLayout saveBt
        , android.widget.FrameLayout showCalender
        , android.widget.FrameLayout showHistory
        , com.google.android.material.tabs.TabLayout tabLayout
        , android.widget.TextView targetDay1
        , android.view.View toolbar
    ) {
        // The base class receives the binding component, the root view and the local field count
        // first, and the view fields are stored after that.
        super(_bindingComponent, _root, _localFieldCount);
        this.colorSelectRecy = colorSelectRecy;
        this.layoutViewPager = layoutViewPager;
        this.linearLayout = linearLayout;
        this.name = name;
        this.saveBt = saveBt;
        this.showCalender = showCalender;
        this.showHistory = showHistory;
        this.tabLayout = tabLayout;
        this.targetDay1 = targetDay1;
        this.toolbar = toolbar;
    }

    public abstract void setVm(@Nullable DayViewModel Vm);

    @Nullable
    public DayViewModel getVm() {
        return mVm;
    }
}

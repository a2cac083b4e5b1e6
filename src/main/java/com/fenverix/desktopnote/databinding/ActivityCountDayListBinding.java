/*
 * Declares the binding type for the activity_count_day_list layout, exposing its `newCountDay`
 * button and `toolbar` view as final fields. It also offers static inflate and bind factories.
 * Each factory that takes no component forwards to its deprecated overload with DataBindingUtil's
 * default component. That overload inflates or binds through ViewDataBinding using
 * R.layout.activity_count_day_list and casts the result to this type.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityCountDayListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button newCountDay;
    @NonNull
    public final android.view.View toolbar;

    /**
     * The subclass passes in the views it found in the layout. _localFieldCount goes unchanged to
     * ViewDataBinding as the number of observed local fields.
     */
    protected ActivityCountDayListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button newCountDay
        , android.view.View toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.newCountDay = newCountDay;
        this.toolbar = toolbar;
    }
    @NonNull
    public static ActivityCountDayListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityCountDayListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // not added to it.
        return (ActivityCountDayListBinding)androidx.databinding.ViewDataBinding.<ActivityCountDayListBinding>inflateInternal(inflater, com.fenverix.desktopnote.R.layout.activity_count_day_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCountDayListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityCountDayListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the new view is not attached to any parent.
        return (ActivityCountDayListBinding)androidx.databinding.ViewDataBinding.<ActivityCountDayListBinding>inflateInternal(inflater, com.fenverix.desktopnote.R.layout.activity_count_day_list, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityCountDayListBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityCountDayListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to a view that is already inflated, rather than inflating a new one, using this
        // layout's id.
        return (ActivityCountDayListBinding)bind(bindingComponent, view, com.fenverix.desktopnote.R.layout.activity_count_day_list);
    }
}

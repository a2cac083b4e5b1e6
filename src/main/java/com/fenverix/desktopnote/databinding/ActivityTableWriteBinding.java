/*
 * Declares the typed binding for the activity_table_write layout: one final field per view with an
 * id, plus two bindable variables, an activity and a view model. The static inflate and bind
 * factories create instances by handing the fixed layout id to ViewDataBinding, which builds the
 * matching subclass. Callers then pass the activity and view model through setActivity and setVm.
 * The subclass stores them in mActivity and mVm and refreshes the views from them, while the
 * getters just read those fields back.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.R;
import com.fenverix.desktopnote.ui.timetable.TableWriteActivity;
import com.fenverix.desktopnote.ui.timetable.TableWriteVm;

public abstract class ActivityTableWriteBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout doneBt;
    @NonNull
    public final ImageView doneLogo;
    @NonNull
    public final EditText etNoteWrite;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final FrameLayout list;
    @NonNull
    public final NestedScrollView nestedScrollView2;
    @NonNull
    public final TextView noteDateText;
    @NonNull
    public final ConstraintLayout noteWriteParent;
    @NonNull
    public final View occupiedView;
    @NonNull
    public final View statusBar;
    @NonNull
    public final FrameLayout task1;
    @NonNull
    public final View task1Logo;
    @NonNull
    public final FrameLayout task2;
    @NonNull
    public final View task2Logo;
    @NonNull
    public final FrameLayout task3;
    @NonNull
    public final View task3Logo;
    @NonNull
    public final View view2;
    @NonNull
    public final View wakeUp;
    @NonNull
    public final ImageView writeBack;
    @NonNull
    public final ImageView writeComplete;
    @NonNull
    public final TextView writeTitle;
    @NonNull
    public final ConstraintLayout writeToolbar;
    /**
     * Written by the subclass's setActivity; null until a caller sets it, so getActivity can
     * return null.
     */
    @Bindable
    protected TableWriteActivity mActivity;
    /**
     * Written by the subclass's setVm; null until a caller sets it, and the week and title texts
     * stay empty while it is null.
     */
    @Bindable
    protected TableWriteVm mVm;

    /**
     * Receives the views already found in the inflated hierarchy and stores each in its field.
     * _localFieldCount tells the base class how many observable slots to track; the subclass
     * passes one, for the view model's table LiveData.
     */
    protected ActivityTableWriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout doneBt, ImageView doneLogo, EditText etNoteWrite, LinearLayout linearLayout2,
        FrameLayout list, NestedScrollView nestedScrollView2, TextView noteDateText,
        ConstraintLayout noteWriteParent, View occupiedView, View statusBar, FrameLayout task1,
        View task1Logo, FrameLayout task2, View task2Logo, FrameLayout task3, View task3Logo,
        View view2, View wakeUp, ImageView writeBack, ImageView writeComplete, TextView writeTitle,
        ConstraintLayout writeToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doneBt = doneBt;
        this.doneLogo = doneLogo;
        this.etNoteWrite = etNoteWrite;
        this.linearLayout2 = linearLayout2;
        this.list = list;
        this.nestedScrollView2 = nestedScrollView2;
        this.noteDateText = noteDateText;
        this.noteWriteParent = noteWriteParent;
        this.occupiedView = occupiedView;
        this.statusBar = statusBar;
        this.task1 = task1;
        this.task1Logo = task1Logo;
        this.task2 = task2;
        this.task2Logo = task2Logo;
        this.task3 = task3;
        this.task3Logo = task3Logo;
        this.view2 = view2;
        this.wakeUp = wakeUp;
        this.writeBack = writeBack;
        this.writeComplete = writeComplete;
        this.writeTitle = writeTitle;
        this.writeToolbar = writeToolbar;
    }

    /**
     * The subclass implementation also marks a dirty flag and requests a rebind, so assigning
     * mActivity directly would not refresh the click listeners.
     */
    public abstract void setActivity(@Nullable TableWriteActivity activity);

    @Nullable
    public TableWriteActivity getActivity() {
        return mActivity;
    }

    /**
     * As with setActivity, the subclass marks a dirty flag and rebinds, which re-reads the table
     * and moves the LiveData observer to the new view model.
     */
    public abstract void setVm(@Nullable TableWriteVm vm);

    @Nullable
    public TableWriteVm getVm() {
        return mVm;
    }

    @NonNull
    public static ActivityTableWriteBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the two-argument overload below, which passes a null root and false
        // attachToRoot, so the new hierarchy has no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTableWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the deprecated four-argument overload but with the default component; when
        // attachToRoot is true the new views are added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTableWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // This overload and the next both pass the fixed layout id, which is how the library picks
        // the matching binding class.
        return ViewDataBinding.<ActivityTableWriteBinding>inflateInternal(inflater, R.layout.activity_table_write, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityTableWriteBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityTableWriteBinding>inflateInternal(inflater, R.layout.activity_table_write, null, false, component);
    }

    /**
     * Binds to a view that was already inflated; the view is expected to be the root of
     * activity_table_write, since the layout id passed below decides which binding is made.
     */
    public static ActivityTableWriteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTableWriteBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding registered for this layout id.
        return (ActivityTableWriteBinding)bind(component, view, R.layout.activity_table_write);
    }
}

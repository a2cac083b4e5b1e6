/*
 * Declares the binding type for the activity_note layout, holding the note screen's drawer,
 * navigation view, toolbar views, note RecyclerView and month label as final fields, plus a
 * bindable NoteVm. The subclass supplies the views through the constructor and implements setVm.
 * The static factories either inflate R.layout.activity_note or bind an existing view, with the
 * component-free overloads forwarding to the deprecated ones using DataBindingUtil's default
 * component.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenverix.desktopnote.ui.note.viewmodel.NoteVm;

public abstract class ActivityNoteBinding extends ViewDataBinding {
    /**
     * This field backs getVm. It is written only by the subclass's setVm, which also marks the
     * binding dirty.
     */
    @Bindable
    protected NoteVm mVm;
    @NonNull
    public final android.widget.FrameLayout chooseColumn;
    @NonNull
    public final android.widget.ImageView chooseColumnLogo;
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.FrameLayout leftMore;
    @NonNull
    public final com.google.android.material.navigation.NavigationView navView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView noteRecy;
    @NonNull
    public final android.view.View statusBar;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout toolbar;
    @NonNull
    public final android.widget.TextView tvChooseYm;

    /**
     * Each view argument is stored in the field of the same name, in the order the subclass lists
     * them. _localFieldCount goes unchanged to ViewDataBinding.
     */
    protected ActivityNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout chooseColumn
        , android.widget.ImageView chooseColumnLogo
        , androidx.drawerlayout.widget.DrawerLayout drawerLayout
        , android.widget.ImageView imageView
        , android.widget.FrameLayout leftMore
        , com.google.android.material.navigation.NavigationView navView
        , androidx.recyclerview.widget.RecyclerView noteRecy
        , android.view.View statusBar
        , androidx.constraintlayout.widget.ConstraintLayout toolbar
        , android.widget.TextView tvChooseYm
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chooseColumn = chooseColumn;
        this.chooseColumnLogo = chooseColumnLogo;
        this.drawerLayout = drawerLayout;
        this.imageView = imageView;
        this.leftMore = leftMore;
        this.navView = navView;
        this.noteRecy = noteRecy;
        this.statusBar = statusBar;
        this.toolbar = toolbar;
        this.tvChooseYm = tvChooseYm;
    }
    /**
     * Implementations store the view model in mVm and request a rebind so the views show its data.
     */
    public abstract void setVm(@Nullable com.fenverix.desktopnote.ui.note.viewmodel.NoteVm Vm);
    @Nullable
    public com.fenverix.desktopnote.ui.note.viewmodel.NoteVm getVm() {
        return mVm;
    }
    @NonNull
    public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the new view is not
        // added to it.
        return (ActivityNoteBinding)androidx.databinding.ViewDataBinding.<ActivityNoteBinding>inflateInternal(inflater, com.fenverix.desktopnote.R.layout.activity_note, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the inflated view is left unattached.
        return (ActivityNoteBinding)androidx.databinding.ViewDataBinding.<ActivityNoteBinding>inflateInternal(inflater, com.fenverix.desktopnote.R.layout.activity_note, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityNoteBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNoteBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to an already inflated view using the activity_note layout id.
        return (ActivityNoteBinding)bind(bindingComponent, view, com.fenverix.desktopnote.R.layout.activity_note);
    }
}

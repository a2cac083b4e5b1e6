/*
 * Gives the open-source screen's code final, non-null references to its views, set once in the
 * constructor and never changed, so they are ready as soon as the binding exists.
 */
package com.fenverix.desktopnote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the open-source list layout: its five views, in the order of the subclass's super
 * call. It has no variables.
 */
public abstract class ActivityOpenSourceBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout aboutToolbar;
    @NonNull
    public final android.widget.ImageView aboutToolbarLeft;
    @NonNull
    public final android.widget.TextView aboutToolbarTitle;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView openResourceRecy;
    /**
     * A plain View, so it can be passed to BaseActivity.resetStatusBar or setViewHeight to take
     * the status bar's height.
     */
    @NonNull
    public final android.view.View statusBar;

    protected ActivityOpenSourceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout aboutToolbar
        , android.widget.ImageView aboutToolbarLeft
        , android.widget.TextView aboutToolbarTitle
        , androidx.recyclerview.widget.RecyclerView openResourceRecy
        , android.view.View statusBar
    ) {
        // Base setup comes first, and then each view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutToolbar = aboutToolbar;
        this.aboutToolbarLeft = aboutToolbarLeft;
        this.aboutToolbarTitle = aboutToolbarTitle;
        this.openResourceRecy = openResourceRecy;
        this.statusBar = statusBar;
    }
}

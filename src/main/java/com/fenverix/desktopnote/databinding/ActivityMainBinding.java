/*
 * Only forwards the binding component, the root view and the local field count to ViewDataBinding,
 * and nothing else can be reached through it.
 */
package com.fenverix.desktopnote.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the old main layout; it names no views and no variables.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

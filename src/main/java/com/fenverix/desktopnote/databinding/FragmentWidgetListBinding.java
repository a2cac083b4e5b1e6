/*
 * Exposes a ConstraintLayout field as the root view through the ViewBinding contract.
 */
package com.fenverix.desktopnote.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentWidgetListBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    public @NonNull ConstraintLayout getRoot() {
        // Returns the public field directly, so any later assignment to rootLayout changes what
        // getRoot returns.
        return rootLayout;
    }
}

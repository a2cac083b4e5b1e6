/*
 * Wraps the widget_fix_default_image layout as a typed holder. Both inflate overloads build the
 * view tree and hand its root to bind. bind looks up the image view by ID and returns a binding
 * whose rootView and widgetParent point at the same FrameLayout. Whether callers inflate afresh or
 * bind a view inflated elsewhere, the path ends in bind, so a layout without the image ID fails
 * there.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class WidgetFixDefaultImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final FrameLayout widgetParent;

    private WidgetFixDefaultImageBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView image, @NonNull FrameLayout widgetParent) {
        this.rootView = rootView;
        this.image = image;
        this.widgetParent = widgetParent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetFixDefaultImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetFixDefaultImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params for that
        // parent while leaving attaching to the next step; a true attachToParent with a null
        // parent throws on addView.
        View root = inflater.inflate(R.layout.widget_fix_default_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetFixDefaultImageBinding bind(@NonNull View rootView) {
        // Leaves the block to the error path when a required view is missing.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // The root itself is reused as widgetParent, so a root that is not a FrameLayout fails
            // here with ClassCastException.
            FrameLayout widgetParent = (FrameLayout) rootView;

            return new WidgetFixDefaultImageBinding((FrameLayout) rootView, image, widgetParent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

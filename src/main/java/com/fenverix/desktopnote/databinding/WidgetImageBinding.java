/*
 * Turns the widget_image layout into a holder with direct references. inflate loads it, optionally
 * adds it to a parent, and passes the root to bind, which finds the image view and fails at once
 * if it is absent. getRoot and widgetParent expose the same FrameLayout instance.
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

public final class WidgetImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final FrameLayout widgetParent;

    private WidgetImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
            @NonNull FrameLayout widgetParent) {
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
    public static WidgetImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent means the root gets no layout params from a container and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetImageBinding bind(@NonNull View rootView) {
        // Leaves the block to the error path when a required view is missing.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // widgetParent needs no separate lookup because the root is cast directly, so binding
            // a root of another view type throws ClassCastException before any binding is built.
            FrameLayout widgetParent = (FrameLayout) rootView;

            return new WidgetImageBinding((FrameLayout) rootView, image, widgetParent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

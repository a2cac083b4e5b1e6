/*
 * Binds the widget_fix_xy_image layout to typed fields. Both inflate overloads load the layout and
 * delegate to bind, which requires a view with ID image and treats the root itself as a
 * FrameLayout. The returned object holds the root twice, as rootView behind getRoot and as
 * widgetParent, plus the ImageView it found.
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

public final class WidgetFixXyImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final FrameLayout widgetParent;

    private WidgetFixXyImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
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
    public static WidgetFixXyImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetFixXyImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can build layout params for it; attaching is
        // done by hand below, and a true attachToParent with a null parent throws on addView.
        View root = inflater.inflate(R.layout.widget_fix_xy_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetFixXyImageBinding bind(@NonNull View rootView) {
        // Leaves the block to the error path when a required view is missing.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            FrameLayout widgetParent = (FrameLayout) rootView;

            return new WidgetFixXyImageBinding((FrameLayout) rootView, image, widgetParent);
        }
        // Resolves the failing numeric ID to its full resource name so the exception message says
        // which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

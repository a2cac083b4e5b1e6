/*
 * Binds the widget_text layout, whose root FrameLayout holds a TextView with ID text. Both inflate
 * overloads end in bind, which looks up that TextView and reuses the root as widgetParent. If the
 * TextView cannot be found, bind throws NullPointerException naming the ID.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class WidgetTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView text;

    @NonNull
    public final FrameLayout widgetParent;

    private WidgetTextBinding(@NonNull FrameLayout rootView, @NonNull TextView text,
            @NonNull FrameLayout widgetParent) {
        this.rootView = rootView;
        this.text = text;
        this.widgetParent = widgetParent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred to addView below so bind always receives the inflated layout root
        // rather than the parent; a true flag with a null parent throws there.
        View root = inflater.inflate(R.layout.widget_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetTextBinding bind(@NonNull View rootView) {
        // Leaves the block to the error path when a required view is missing.
        int id;
        missingId: {
            id = R.id.text;
            // findViewById searches the root and its descendants, so the TextView may sit at any
            // depth under the FrameLayout.
            TextView text = rootView.findViewById(id);
            if (text == null) {
                break missingId;
            }

            FrameLayout widgetParent = (FrameLayout) rootView;

            return new WidgetTextBinding((FrameLayout) rootView, text, widgetParent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

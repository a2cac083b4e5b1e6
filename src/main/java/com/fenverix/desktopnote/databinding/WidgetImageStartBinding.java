/*
 * Binds the widget_image_start layout, looking up a single ImageView with id image. inflate
 * creates the view tree and passes its root to bind. bind throws a NullPointerException with that
 * id's name if the view is missing, and otherwise wraps the root. The root is cast to FrameLayout
 * and exposed as both rootView and widgetParent, the same instance.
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

public final class WidgetImageStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetImageStartBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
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
  public static WidgetImageStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetImageStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from it; a true
    // attachToParent then requires parent to be non-null for addView.
    View root = inflater.inflate(R.layout.widget_image_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetImageStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a FrameLayout.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetImageStartBinding((FrameLayout) rootView, image, widgetParent);
    }
    // The single lookup means id here is always R.id.image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the widget_image_fix_center layout, whose only looked-up child is the ImageView with id
 * image. inflate builds the tree and defers to bind. bind throws a NullPointerException naming
 * that id if the view is absent, and otherwise wraps the root. The root is cast to FrameLayout and
 * kept as both rootView and widgetParent, which are the same object.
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

public final class WidgetImageFixCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetImageFixCenterBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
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
  public static WidgetImageFixCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetImageFixCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done
    // separately and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_image_fix_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetImageFixCenterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetImageFixCenterBinding((FrameLayout) rootView, image, widgetParent);
    }
    // id can only be R.id.image here, since that is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

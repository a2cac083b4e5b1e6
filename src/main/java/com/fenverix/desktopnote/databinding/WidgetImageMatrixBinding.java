/*
 * Binds the widget_image_matrix layout, whose only looked-up child is the ImageView with id image.
 * The inflate overloads create the tree and call bind. bind returns an instance when that view
 * exists and otherwise throws a NullPointerException naming the id. The root must be a FrameLayout
 * and is stored both as rootView and as widgetParent, one object under two names.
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

public final class WidgetImageMatrixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetImageMatrixBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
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
  public static WidgetImageMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetImageMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; addView runs afterwards when attachToParent is true, so
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_image_matrix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetImageMatrixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // A root of another type makes this cast throw ClassCastException.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetImageMatrixBinding((FrameLayout) rootView, image, widgetParent);
    }
    // With one lookup, id is always R.id.image when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

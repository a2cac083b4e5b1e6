/*
 * Binds image_widget, a RelativeLayout root with one looked-up ImageView whose id is
 * desktop_image. The imageBody field does not come from a lookup: it is the root itself. As a
 * result, imageBody and getRoot return the same object.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ImageWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView desktopImage;

  /**
   * Same object as rootView; bind assigns it from the root rather than by id.
   */
  @NonNull
  public final RelativeLayout imageBody;

  private ImageWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView desktopImage,
      @NonNull RelativeLayout imageBody) {
    this.rootView = rootView;
    this.desktopImage = desktopImage;
    this.imageBody = imageBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.image_widget, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageWidgetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The only id lookup; its absence is the only case that reaches the exception.
      id = R.id.desktop_image;
      ImageView desktopImage = rootView.findViewById(id);
      if (desktopImage == null) {
        break missingId;
      }

      // No findViewById here, so this view cannot be reported missing. A root that is not a
      // RelativeLayout throws ClassCastException at this cast.
      RelativeLayout imageBody = (RelativeLayout) rootView;

      return new ImageWidgetBinding((RelativeLayout) rootView, desktopImage, imageBody);
    }
    // id can only be desktop_image at this point, resolved to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the widget_bg layout, a FrameLayout root with one ImageView, and exposes the root a second
 * time as widgetParent. inflate creates the tree and passes it to bind, where only the image
 * lookup can end in the missing-view exception.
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

public final class WidgetBgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetBgBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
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
  public static WidgetBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBgBinding bind(@NonNull View rootView) {
    // Records which id is being searched, so the message after the labeled block can name it.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // widgetParent is the root cast again, so it equals getRoot() and needs no lookup; a root
      // that is not a FrameLayout throws ClassCastException here.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetBgBinding((FrameLayout) rootView, image, widgetParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

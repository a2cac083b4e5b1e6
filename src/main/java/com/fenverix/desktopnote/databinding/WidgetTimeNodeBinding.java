/*
 * Wraps the root FrameLayout of the widget_time_node layout without looking up any children, so
 * bind cannot fail on a missing id. inflate builds the tree and passes its root to bind, which
 * stores it as both rootView and widgetParent.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class WidgetTimeNodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetTimeNodeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout widgetParent) {
    this.rootView = rootView;
    this.widgetParent = widgetParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTimeNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTimeNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives only layout params here; attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.widget_time_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTimeNodeBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what keeps a null root out of both
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WidgetTimeNodeBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}

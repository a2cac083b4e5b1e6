/*
 * Binds the widget_text_start layout, looking up a single TextView with id text. The inflate
 * overloads build the view tree and call bind. bind wraps the root when the view exists and
 * otherwise throws a NullPointerException naming the id. The root must be a FrameLayout and fills
 * both rootView and widgetParent, which refer to the same view.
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

public final class WidgetTextStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetTextStartBinding(@NonNull FrameLayout rootView, @NonNull TextView text,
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
  public static WidgetTextStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTextStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from it; addView
    // then runs only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_text_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTextStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      TextView text = (TextView) rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a FrameLayout.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetTextStartBinding((FrameLayout) rootView, text, widgetParent);
    }
    // Only R.id.text can be missing, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the widget_progress_bar layout: inflate creates the view tree, optionally
 * adding it to a parent, and passes its root to bind, which finds the image view by ID and reuses
 * the root FrameLayout as widgetParent.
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

public final class WidgetProgressBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView widgetIvProgressbar;

  @NonNull
  public final FrameLayout widgetParent;

  private WidgetProgressBarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView widgetIvProgressbar, @NonNull FrameLayout widgetParent) {
    this.rootView = rootView;
    this.widgetIvProgressbar = widgetIvProgressbar;
    this.widgetParent = widgetParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetProgressBarBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block leaves id holding the ID that was not found, for the
    // error below.
    missingId: {
      id = R.id.widget_iv_progressbar;
      ImageView widgetIvProgressbar = rootView.findViewById(id);
      if (widgetIvProgressbar == null) {
        break missingId;
      }

      // The root is itself widgetParent; a root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout widgetParent = (FrameLayout) rootView;

      return new WidgetProgressBarBinding((FrameLayout) rootView, widgetIvProgressbar,
          widgetParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the mark_widget layout: a background image, a title and a text view inside
 * a RelativeLayout root. inflate builds the tree and passes it to bind. bind resolves the three
 * child views by id and reuses the root as markBody, so markBody and getRoot() return the same
 * object. A missing child stops binding with an exception that names its id.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class MarkWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView markBg;

  @NonNull
  public final RelativeLayout markBody;

  @NonNull
  public final TextView markText;

  @NonNull
  public final TextView markTitle;

  private MarkWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView markBg,
      @NonNull RelativeLayout markBody, @NonNull TextView markText, @NonNull TextView markTitle) {
    this.rootView = rootView;
    this.markBg = markBg;
    this.markBody = markBody;
    this.markText = markText;
    this.markTitle = markTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mark_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mark_bg;
      // findViewById also checks the root itself, so the lookup succeeds whether the id sits on
      // the root or on any descendant.
      ImageView markBg = rootView.findViewById(id);
      if (markBg == null) {
        break missingId;
      }

      // The root view itself is the mark body.
      RelativeLayout markBody = (RelativeLayout) rootView;

      id = R.id.mark_text;
      TextView markText = rootView.findViewById(id);
      if (markText == null) {
        break missingId;
      }

      id = R.id.mark_title;
      TextView markTitle = rootView.findViewById(id);
      if (markTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as markBody, after the same
      // RelativeLayout cast. A root of another type fails at the earlier cast with
      // ClassCastException, before the text views are looked up.
      return new MarkWidgetBinding((RelativeLayout) rootView, markBg, markBody, markText,
          markTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds three TextViews of the widget_poetry layout, looked up by tv_author, tv_content and
 * tv_dynasty in that order. inflate builds the tree and calls bind. bind returns an instance only
 * when all three exist and otherwise throws a NullPointerException naming the first id that is
 * missing. This binding has no widgetParent field, so the root is reachable only through getRoot.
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

public final class WidgetPoetryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDynasty;

  private WidgetPoetryBinding(@NonNull FrameLayout rootView, @NonNull TextView tvAuthor,
      @NonNull TextView tvContent, @NonNull TextView tvDynasty) {
    this.rootView = rootView;
    this.tvAuthor = tvAuthor;
    this.tvContent = tvContent;
    this.tvDynasty = tvDynasty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPoetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPoetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens afterwards through addView, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_poetry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPoetryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so it names the missing view on failure.
    int id;
    missingId: {
      id = R.id.tv_author;
      TextView tvAuthor = (TextView) rootView.findViewById(id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_dynasty;
      TextView tvDynasty = (TextView) rootView.findViewById(id);
      if (tvDynasty == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, which throws ClassCastException if the layout root
      // is another type.
      return new WidgetPoetryBinding((FrameLayout) rootView, tvAuthor, tvContent, tvDynasty);
    }
    // If, say, only tv_dynasty is absent, id was last set to R.id.tv_dynasty, so the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

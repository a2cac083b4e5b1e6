/*
 * Binds the activity_widget_apply layout, whose root is a LinearLayout containing two
 * RecyclerViews and two TextViews. inflate creates the tree and passes it to bind. bind resolves
 * the four IDs in order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ActivityWidgetApplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDwList;

  @NonNull
  public final RecyclerView rvTemplateList;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tvEasterEgg;

  private ActivityWidgetApplyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDwList, @NonNull RecyclerView rvTemplateList,
      @NonNull TextView textView4, @NonNull TextView tvEasterEgg) {
    this.rootView = rootView;
    this.rvDwList = rvDwList;
    this.rvTemplateList = rvTemplateList;
    this.textView4 = textView4;
    this.tvEasterEgg = tvEasterEgg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the returned root is detached and the caller must
   * add it to a window or container.
   */
  @NonNull
  public static ActivityWidgetApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_widget_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetApplyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If rv_dwList is missing, the chain stops right here with id still equal to R.id.rv_dwList,
      // and the message names that resource.
      id = R.id.rv_dwList;
      RecyclerView rvDwList = rootView.findViewById(id);
      if (rvDwList == null) {
        break missingId;
      }

      id = R.id.rv_templateList;
      RecyclerView rvTemplateList = rootView.findViewById(id);
      if (rvTemplateList == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tv_easter_egg;
      TextView tvEasterEgg = rootView.findViewById(id);
      if (tvEasterEgg == null) {
        break missingId;
      }

      // The cast matches the LinearLayout root type; a tree with any other root type throws
      // ClassCastException here.
      return new ActivityWidgetApplyBinding((LinearLayout) rootView, rvDwList, rvTemplateList,
          textView4, tvEasterEgg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

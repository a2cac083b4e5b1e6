/*
 * Binds the fragment_calendar_config layout, a LinearLayout root holding 22 required child views,
 * to public final fields: clickable rows and containers, icons, three PullSelectorView sliders, a
 * Switch and their labels. Inflation goes through the inflate overloads into bind. bind looks each
 * id up in a fixed order, stops at the first absent one and otherwise builds the holder through
 * the private constructor. Callers then read the fields directly, and none of them is reassigned
 * after construction.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.common.view.PullSelectorView;
import com.fenverix.desktopnote.R;

public final class FragmentCalendarConfigBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the passed root to it; getRoot returns this same
   * instance.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnAlpha, btnItemHeight and btnSize are ConstraintLayouts, while btnColor, btnColumn and
   * btnRecent are FrameLayouts. Each field type must match the class used in the layout, or the
   * typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout btnAlpha;

  @NonNull
  public final FrameLayout btnColor;

  @NonNull
  public final FrameLayout btnColumn;

  @NonNull
  public final ConstraintLayout btnItemHeight;

  @NonNull
  public final FrameLayout btnRecent;

  @NonNull
  public final ConstraintLayout btnSize;

  @NonNull
  public final ImageView imageView1095;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final ImageView ivColor;

  /**
   * The three PullSelectorView fields come from the shared common view package, so their layout
   * entries must use that class or a subclass of it.
   */
  @NonNull
  public final PullSelectorView selectorAlpha;

  @NonNull
  public final PullSelectorView selectorItemHeight;

  @NonNull
  public final PullSelectorView selectorSize;

  /**
   * Typed as android.widget.Switch, so the sw_show_blank view must be that class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final Switch swShowBlank;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1095;

  @NonNull
  public final TextView textViewItem;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvColumn;

  @NonNull
  public final TextView tvItemHeight;

  @NonNull
  public final TextView tvRecent;

  @NonNull
  public final TextView tvSize;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found in the layout.
   */
  private FragmentCalendarConfigBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout btnAlpha, @NonNull FrameLayout btnColor,
      @NonNull FrameLayout btnColumn, @NonNull ConstraintLayout btnItemHeight,
      @NonNull FrameLayout btnRecent, @NonNull ConstraintLayout btnSize,
      @NonNull ImageView imageView1095, @NonNull ImageView imageView2, @NonNull ImageView imageView23,
      @NonNull ImageView ivColor, @NonNull PullSelectorView selectorAlpha,
      @NonNull PullSelectorView selectorItemHeight, @NonNull PullSelectorView selectorSize,
      @NonNull Switch swShowBlank, @NonNull TextView textView, @NonNull TextView textView1095,
      @NonNull TextView textViewItem, @NonNull TextView tvAlpha, @NonNull TextView tvColumn,
      @NonNull TextView tvItemHeight, @NonNull TextView tvRecent, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.btnAlpha = btnAlpha;
    this.btnColor = btnColor;
    this.btnColumn = btnColumn;
    this.btnItemHeight = btnItemHeight;
    this.btnRecent = btnRecent;
    this.btnSize = btnSize;
    this.imageView1095 = imageView1095;
    this.imageView2 = imageView2;
    this.imageView23 = imageView23;
    this.ivColor = ivColor;
    this.selectorAlpha = selectorAlpha;
    this.selectorItemHeight = selectorItemHeight;
    this.selectorSize = selectorSize;
    this.swShowBlank = swShowBlank;
    this.textView = textView;
    this.textView1095 = textView1095;
    this.textViewItem = textViewItem;
    this.tvAlpha = tvAlpha;
    this.tvColumn = tvColumn;
    this.tvItemHeight = tvItemHeight;
    this.tvRecent = tvRecent;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent and hence no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root itself rather than the parent;
    // attachment happens through addView below, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_calendar_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarConfigBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.btn_alpha;
      // Each lookup assigns to a typed local, so a view with this id but the wrong class throws
      // ClassCastException here rather than breaking out to the missing-view error.
      ConstraintLayout btnAlpha = rootView.findViewById(id);
      if (btnAlpha == null) {
        break missingId;
      }

      id = R.id.btn_color;
      FrameLayout btnColor = rootView.findViewById(id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_column;
      FrameLayout btnColumn = rootView.findViewById(id);
      if (btnColumn == null) {
        break missingId;
      }

      id = R.id.btn_item_height;
      ConstraintLayout btnItemHeight = rootView.findViewById(id);
      if (btnItemHeight == null) {
        break missingId;
      }

      id = R.id.btn_recent;
      FrameLayout btnRecent = rootView.findViewById(id);
      if (btnRecent == null) {
        break missingId;
      }

      id = R.id.btn_size;
      ConstraintLayout btnSize = rootView.findViewById(id);
      if (btnSize == null) {
        break missingId;
      }

      id = R.id.imageView1095;
      ImageView imageView1095 = rootView.findViewById(id);
      if (imageView1095 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = rootView.findViewById(id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = rootView.findViewById(id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.selector_alpha;
      PullSelectorView selectorAlpha = rootView.findViewById(id);
      if (selectorAlpha == null) {
        break missingId;
      }

      id = R.id.selector_item_height;
      PullSelectorView selectorItemHeight = rootView.findViewById(id);
      if (selectorItemHeight == null) {
        break missingId;
      }

      id = R.id.selector_size;
      PullSelectorView selectorSize = rootView.findViewById(id);
      if (selectorSize == null) {
        break missingId;
      }

      id = R.id.sw_show_blank;
      Switch swShowBlank = rootView.findViewById(id);
      if (swShowBlank == null) {
        break missingId;
      }

      // findViewById searches the whole tree under the root, so the generic textView id must be
      // unique in this layout for the intended view to be bound.
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView1095;
      TextView textView1095 = rootView.findViewById(id);
      if (textView1095 == null) {
        break missingId;
      }

      id = R.id.textView_item;
      TextView textViewItem = rootView.findViewById(id);
      if (textViewItem == null) {
        break missingId;
      }

      id = R.id.tv_alpha;
      TextView tvAlpha = rootView.findViewById(id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tv_column;
      TextView tvColumn = rootView.findViewById(id);
      if (tvColumn == null) {
        break missingId;
      }

      id = R.id.tv_item_height;
      TextView tvItemHeight = rootView.findViewById(id);
      if (tvItemHeight == null) {
        break missingId;
      }

      id = R.id.tv_recent;
      TextView tvRecent = rootView.findViewById(id);
      if (tvRecent == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded. The cast requires the passed view to be the
      // LinearLayout root itself, so binding a child of this layout throws ClassCastException.
      return new FragmentCalendarConfigBinding((LinearLayout) rootView, btnAlpha, btnColor,
          btnColumn, btnItemHeight, btnRecent, btnSize, imageView1095, imageView2, imageView23,
          ivColor, selectorAlpha, selectorItemHeight, selectorSize, swShowBlank, textView,
          textView1095, textViewItem, tvAlpha, tvColumn, tvItemHeight, tvRecent, tvSize);
    }
    // id still holds the id assigned just before the break. For example, if btn_color and tv_size
    // are both absent, the lookup stops at btn_color and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the full package:type/entry name, so the exception message names the
    // exact missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

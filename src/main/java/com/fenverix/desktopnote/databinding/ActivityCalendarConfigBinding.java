/*
 * Holds typed, final references to the views of the activity_calendar_config layout, so callers
 * reach them without their own lookups. Control runs from inflate to bind to the private
 * constructor. Both inflate overloads build the view tree from the layout resource and hand its
 * root to bind. bind looks up twenty-five child IDs in a fixed order and stores each result. An
 * instance is created only when every lookup succeeds, so each public field is non-null once a
 * binding exists, and the root must itself be a ConstraintLayout because bind casts it.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.common.view.PullSelectorView;
import com.fenverix.desktopnote.R;

public final class ActivityCalendarConfigBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; bind supplies it already cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAlpha;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout btnColor;

  @NonNull
  public final FrameLayout btnColumn;

  @NonNull
  public final ConstraintLayout btnItemHeight;

  @NonNull
  public final FrameLayout btnRecent;

  @NonNull
  public final ImageView btnSave;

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

  @NonNull
  public final PullSelectorView selectorAlpha;

  @NonNull
  public final PullSelectorView selectorItemHeight;

  @NonNull
  public final PullSelectorView selectorSize;

  @NonNull
  public final Switch swHideBlank;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1095;

  @NonNull
  public final TextView textViewItem;

  @NonNull
  public final FrameLayout toolbar;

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
   * Private, so the only path to an instance is bind, which has already tested every argument for
   * null; the constructor does no checks of its own and just stores each reference in its matching
   * final field.
   */
  private ActivityCalendarConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAlpha, @NonNull ImageView btnBack,
      @NonNull FrameLayout btnColor, @NonNull FrameLayout btnColumn,
      @NonNull ConstraintLayout btnItemHeight, @NonNull FrameLayout btnRecent,
      @NonNull ImageView btnSave, @NonNull ConstraintLayout btnSize,
      @NonNull ImageView imageView1095, @NonNull ImageView imageView2,
      @NonNull ImageView imageView23, @NonNull ImageView ivColor,
      @NonNull PullSelectorView selectorAlpha, @NonNull PullSelectorView selectorItemHeight,
      @NonNull PullSelectorView selectorSize, @NonNull Switch swHideBlank,
      @NonNull TextView textView, @NonNull TextView textView1095, @NonNull TextView textViewItem,
      @NonNull FrameLayout toolbar, @NonNull TextView tvAlpha, @NonNull TextView tvColumn,
      @NonNull TextView tvItemHeight, @NonNull TextView tvRecent, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.btnAlpha = btnAlpha;
    this.btnBack = btnBack;
    this.btnColor = btnColor;
    this.btnColumn = btnColumn;
    this.btnItemHeight = btnItemHeight;
    this.btnRecent = btnRecent;
    this.btnSave = btnSave;
    this.btnSize = btnSize;
    this.imageView1095 = imageView1095;
    this.imageView2 = imageView2;
    this.imageView23 = imageView23;
    this.ivColor = ivColor;
    this.selectorAlpha = selectorAlpha;
    this.selectorItemHeight = selectorItemHeight;
    this.selectorSize = selectorSize;
    this.swHideBlank = swHideBlank;
    this.textView = textView;
    this.textView1095 = textView1095;
    this.textViewItem = textViewItem;
    this.toolbar = toolbar;
    this.tvAlpha = tvAlpha;
    this.tvColumn = tvColumn;
    this.tvItemHeight = tvItemHeight;
    this.tvRecent = tvRecent;
    this.tvSize = tvSize;
  }

  /**
   * Returns the same root passed to the constructor, typed as ConstraintLayout rather than plain
   * View, so call sites need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the returned root is
   * detached and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ActivityCalendarConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalendarConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always false here and done explicitly below, so bind receives the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_calendar_config, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView is called on null
    // and throws a NullPointerException after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree inflated from this layout, not only one created by inflate, and stops
   * at the first missing child.
   */
  @NonNull
  public static ActivityCalendarConfigBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the ID that
    // failed to resolve and can be named in the exception.
    int id;
    // Each lookup sets id first, then breaks out of this block on null. Example: if btn_color is
    // absent, btn_alpha and btn_back resolve, id becomes R.id.btn_color, findViewById returns
    // null, and control jumps straight to the getResourceName call with that ID.
    missingId: {
      id = R.id.btn_alpha;
      // findViewById searches rootView and all its descendants, so a match anywhere in the tree
      // counts; with duplicate IDs the first one found is used.
      ConstraintLayout btnAlpha = rootView.findViewById(id);
      if (btnAlpha == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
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

      id = R.id.btn_save;
      ImageView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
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

      id = R.id.sw_hide_blank;
      Switch swHideBlank = rootView.findViewById(id);
      if (swHideBlank == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      FrameLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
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

      // Reached only when all twenty-five lookups returned non-null; the cast throws
      // ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityCalendarConfigBinding((ConstraintLayout) rootView, btnAlpha, btnBack,
          btnColor, btnColumn, btnItemHeight, btnRecent, btnSave, btnSize, imageView1095,
          imageView2, imageView23, ivColor, selectorAlpha, selectorItemHeight, selectorSize,
          swHideBlank, textView, textView1095, textViewItem, toolbar, tvAlpha, tvColumn,
          tvItemHeight, tvRecent, tvSize);
    }
    // Maps the failing numeric ID back to its qualified resource name, so the message is readable
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so callers never get a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the plus_day_widget layout under a RelativeLayout root: a LinearLayout
 * body, a background image, and text views for a name and a remaining-day value. inflate builds
 * the tree and calls bind, which looks up the four views in order and throws on the first absent
 * one. It uses the same ids, body, count_day_bg, name and remainDay, as the plus_day_widget2
 * holder, but here body is typed as a LinearLayout.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class PlusDayWidgetBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final LinearLayout body;

    public final ImageView countDayBg;

    public final TextView name;

    public final TextView remainDay;

    private PlusDayWidgetBinding(RelativeLayout rootView,
            LinearLayout body,
            ImageView countDayBg,
            TextView name,
            TextView remainDay) {
        this.rootView = rootView;
        this.body = body;
        this.countDayBg = countDayBg;
        this.name = name;
        this.remainDay = remainDay;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PlusDayWidgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlusDayWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.plus_day_widget, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PlusDayWidgetBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.body;
            // If the view with id body is not a LinearLayout, this assignment throws
            // ClassCastException rather than reaching the missing-view path.
            LinearLayout body = rootView.findViewById(id);
            if (body == null) {
                break missingId;
            }

            id = R.id.count_day_bg;
            ImageView countDayBg = rootView.findViewById(id);
            if (countDayBg == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.remainDay;
            TextView remainDay = rootView.findViewById(id);
            if (remainDay == null) {
                break missingId;
            }

            return new PlusDayWidgetBinding((RelativeLayout) rootView, body, countDayBg, name, remainDay);
        }
        // Example: for a tree with body and count_day_bg but no name, bind breaks out with id set
        // to R.id.name, so that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

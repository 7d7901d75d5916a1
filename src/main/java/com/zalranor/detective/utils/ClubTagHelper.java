/*
 * Builds one small TextView per tag and appends each to the given FlexboxLayout, which wraps them
 * into rows. Every label has white 10sp text, dp-based padding and a rounded background in that
 * tag's colour. Children already in the layout are kept, because the method only adds.
 */
package com.zalranor.detective.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.model.source.response.ClubConfigResponse;

import java.util.List;

/**
 * Shows a club's tags as small labels, each filled with the tag's own colour.
 */
public class ClubTagHelper {

    public static void addTagViews(FlexboxLayout layout, Context context, List<ClubConfigResponse.TagsResponse> tags) {
        // A null list adds nothing, and an empty list adds nothing through the loop.
        if (tags == null) {
            return;
        }
        // The dp sizes are converted to pixels once, before the loop, so every label shares the
        // same radius, margin and padding.
        int radius = DisplayUtils.dp2px(context, 3);
        int margin = DisplayUtils.dp2px(context, 4);
        int paddingH = DisplayUtils.dp2px(context, 6);
        int paddingV = DisplayUtils.dp2px(context, 2);
        for (ClubConfigResponse.TagsResponse tag : tags) {
            TextView label = new TextView(context);
            label.setText(tag.getName());
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setGravity(Gravity.CENTER);
            label.setPadding(paddingH, paddingV, paddingH, paddingV);
            label.setBackground(DrawableUtils.createRoundRectDrawable(radius, tag.getColor()));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Margins sit only on the right and bottom, so the gaps fall between labels and
            // between rows and leave no offset at the layout's top-left edge.
            params.setMargins(0, 0, margin, margin);
            layout.addView(label, params);
        }
    }
}

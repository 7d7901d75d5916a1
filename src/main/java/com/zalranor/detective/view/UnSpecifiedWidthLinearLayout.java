/*
 * LinearLayout that always measures with an UNSPECIFIED width, so children take their content
 * width whatever the parent offers, while the height follows the parent's spec.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that could ignore the width specified by parent
 */

public class UnSpecifiedWidthLinearLayout extends LinearLayout {

	public UnSpecifiedWidthLinearLayout(Context context) {
		this(context, null);
	}

	public UnSpecifiedWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size bits of this spec are zero, so only the UNSPECIFIED mode matters.
		super.onMeasure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
	}
}

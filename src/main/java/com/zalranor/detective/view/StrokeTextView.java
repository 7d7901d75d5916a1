/*
 * Draws outlined text by keeping a second TextView, built from the same attributes, whose paint
 * strokes the glyph outlines, and drawing it just before this view's own text. Text, size, layout
 * params, measurement and layout bounds are copied into that second view so both render the same
 * glyphs in the same box. The outline color and width come from stvStrokeColor and stvStrokeWidth,
 * and the outline copy is hidden whenever the text is empty.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.zalranor.detective.R;
import com.zalranor.detective.view.traditional.TransTextView;

public class StrokeTextView extends TransTextView {

	/**
	 * Never added to a parent; this view measures, lays out and draws it by hand.
	 */
	private TextView	strokeView	= null;
	/**
	 * True only when stvStrokeColor was given; otherwise the outline keeps following the text
	 * color.
	 */
	private boolean		strokeColorSet	= false;

	public StrokeTextView(Context context) {
		this(context, null);
	}

	public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		strokeView = new TextView(context, attrs, defStyleAttr);
		strokeView.setBackground(null);
		strokeView.setBackgroundResource(0);
		initStroke(attrs);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// strokeView is still null while the superclass constructor runs, and that constructor may
		// call this override.
		if (strokeView != null) {
			strokeView.setTextSize(size);
		}
	}

	@Override
	public void setTextColor(@ColorInt int color) {
		super.setTextColor(color);
		if (strokeView != null && !strokeColorSet) {
			strokeView.setTextColor(color);
		}
	}

	private void initStroke(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

		int strokeColor = a.getColor(R.styleable.StrokeTextView_stvStrokeColor, getCurrentTextColor());
		strokeColorSet = a.hasValue(R.styleable.StrokeTextView_stvStrokeColor);
		// Defaults to 2 pixels; getDimension turns a dp or sp value from XML into pixels.
		float strokeWidth = a.getDimension(R.styleable.StrokeTextView_stvStrokeWidth, 2);
		boolean radius = a.getBoolean(R.styleable.StrokeTextView_stvStrokeRound, false);

		a.recycle();

		TextPaint tp = strokeView.getPaint();
		tp.setStrokeWidth(strokeWidth);

		tp.setStyle(Paint.Style.STROKE);
		tp.setAntiAlias(true);

		// stvStrokeRound switches to round caps; the join stays miter either way.
		if (radius) {
			tp.setStrokeCap(Paint.Cap.ROUND);
			tp.setStrokeJoin(Paint.Join.MITER);
		}
		strokeView.setTextColor(strokeColor);
		strokeView.setGravity(getGravity());

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// The copy shares the same params object so its sizing rules match this view's.
		strokeView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence txt = strokeView.getText();
		// Catches text that reached this view without the setText override before the copy is
		// measured with the same specs.
		if (txt == null || !txt.equals(getText())) {
			strokeView.setText(getText());
			postInvalidate();
		}
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		syncStrokeText();
	}

	private void syncStrokeText() {
		if (strokeView != null) {//防止TextView构造时报空指针异常
			// Empty text marks the copy INVISIBLE, which also makes onDraw skip it.
			if (TextUtils.isEmpty(getText())) {
				strokeView.setVisibility(View.INVISIBLE);
			} else {
				strokeView.setVisibility(View.VISIBLE);
				strokeView.setBackground(null);
				strokeView.setBackgroundResource(0);
				CharSequence txt = strokeView.getText();
				if (txt == null || !txt.equals(getText())) {
					strokeView.setText(getText());
				}
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The copy receives the same bounds, so its size matches this view's.
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn first, so the filled text from super.onDraw lies on top of it.
		if (strokeView.getVisibility() == VISIBLE) {
			strokeView.draw(canvas);
		}

		super.onDraw(canvas);
	}
}

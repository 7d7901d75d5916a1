/*
 * A title bar that inflates its own layout with a back icon, left text, title, subtitle, right
 * text and right icon. It reads a title, right text and right icon from XML attributes. Taps on
 * the four clickable views go through one onClick, which forwards them to a CommonClickListener
 * whose methods do nothing by default. Setters for the subtitle, right text and right icon also
 * show or hide their view depending on whether there is content.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

//通用标题栏：返回键、标题、副标题、左右文字按钮和右侧图标
public class CommonToolBar extends RelativeLayout implements View.OnClickListener {

    private ImageView leftIv;
    private TextView leftTvAction;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView rightTvAction;
    private ImageView rightIv;
    private CommonClickListener commonClickListener;

    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, this view becomes the parent of the inflated views, so
        // the findViewById calls that follow find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this, true);
        leftIv = findViewById(R.id.iv_back);
        leftTvAction = findViewById(R.id.tv_left);
        titleTv = findViewById(R.id.tv_title);
        subTitleTv = findViewById(R.id.tv_sub_title);
        rightTvAction = findViewById(R.id.tv_right);
        rightIv = findViewById(R.id.iv_right);
        leftIv.setOnClickListener(this);
        leftTvAction.setOnClickListener(this);
        rightTvAction.setOnClickListener(this);
        rightIv.setOnClickListener(this);

        // With null attrs, as from the one-argument constructor, the title and right text read as
        // null and the icon as 0. The right text and icon start hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonToolBar);
        setTitle(a.getString(R.styleable.CommonToolBar_ctbTitle));
        setRightAction(a.getString(R.styleable.CommonToolBar_ctbRightText));
        setRightIv(a.getResourceId(R.styleable.CommonToolBar_ctbRightIcon, 0));
        // The TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    public void setCommonClickListener(CommonClickListener commonClickListener) {
        this.commonClickListener = commonClickListener;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public String getTitle() {
        // Returns the text as shown, so an unset or null title gives an empty string.
        return titleTv.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        subTitleTv.setText(subTitle);
        // Null or empty text hides the subtitle, so passing "" removes it instead of leaving an
        // empty row.
        subTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setRightAction(String text) {
        rightTvAction.setText(text);
        rightTvAction.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    //0 隐藏右侧图标
    public void setRightIv(int resId) {
        // Any non-zero resId is treated as a drawable and makes the icon visible.
        if (resId == 0) {
            rightIv.setVisibility(GONE);
        } else {
            rightIv.setImageResource(resId);
            rightIv.setVisibility(VISIBLE);
        }
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getLeftTvAction() {
        return leftTvAction;
    }

    public TextView getRightTvAction() {
        return rightTvAction;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (commonClickListener == null) {
            return;
        }
        // Views are compared by identity. Only these four views have this as their click listener.
        if (v == leftIv) {
            commonClickListener.onBack(v);
        } else if (v == leftTvAction) {
            commonClickListener.onLeftTextAction(v);
        } else if (v == rightTvAction) {
            commonClickListener.onRightTextAction(v);
        } else if (v == rightIv) {
            commonClickListener.onRightImgAction(v);
        }
    }

    /**
     * The methods are empty so that callers override only the actions they handle.
     */
    public abstract static class CommonClickListener {

        public void onBack(View v) {
        }

        public void onLeftTextAction(View v) {
        }

        public void onRightTextAction(View v) {
        }

        public void onRightImgAction(View v) {
        }
    }
}

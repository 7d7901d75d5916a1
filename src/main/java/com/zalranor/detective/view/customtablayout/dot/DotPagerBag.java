/*
 * Wraps one tab title and one optional badge in a frame. Setters store the title, badge, anchor
 * rules and margin. onLayout lets the frame place the title, then moves the badge against the
 * title's bounds. Page callbacks pass to the inner title, and onSelected may also drop the badge.
 * horMargin is read only when a title is added, so it must be set before setInnerPagerTitleView.
 */
package com.zalranor.detective.view.customtablayout.dot;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * Holds a tab title (with horMargin on each side) and an optional badge view placed by its rules
 * relative to the title's right edge and top. The page events go on to the title; with auto
 * cancel the badge goes away when the tab is selected.
 */
public class DotPagerBag extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge;
    private int horMargin;

    public DotPagerBag(Context context) {
        super(context);
        // Lets a badge placed on the title's right edge draw past this frame's bounds.
        setClipChildren(false);
    }

    public void setHorMargin(int margin) {
        horMargin = margin;
    }

    public void setInnerPagerTitleView(IPagerTitleView titleView) {
        if (innerPagerTitleView instanceof View) {
            removeView((View) innerPagerTitleView);
        }
        innerPagerTitleView = titleView;
        // A title that is not a View still gets page callbacks, but it is never added to the frame
        // or used to place the badge.
        if (titleView instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = horMargin;
            params.rightMargin = horMargin;
            // Index 0 keeps the title under a badge that was already added.
            addView((View) titleView, 0, params);
        }
    }

    public void setBadgeView(View view) {
        if (badgeView != null) {
            removeView(badgeView);
        }
        badgeView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xBadgeRule = rule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yBadgeRule = rule;
    }

    public void setAutoCancelBadge(boolean autoCancel) {
        autoCancelBadge = autoCancel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null || !(innerPagerTitleView instanceof View)) {
            return;
        }
        View title = (View) innerPagerTitleView;
        // By default the badge is centred on the title's right edge, at the title's top. For
        // example, a title right of 120 and a badge width of 16 give x 112.
        int x = title.getRight() - badgeView.getMeasuredWidth() / 2;
        int y = title.getTop();
        // Only a CONTENT_RIGHT rule moves x, to the inner edge of the title's right padding plus
        // the offset; other anchors keep the default.
        if (xBadgeRule != null && xBadgeRule.getAnchor() == BadgeAnchor.CONTENT_RIGHT) {
            x = title.getRight() - title.getPaddingRight() + xBadgeRule.getOffset();
        }
        if (yBadgeRule != null && yBadgeRule.getAnchor() == BadgeAnchor.CONTENT_TOP) {
            // A TextView's content top is taken as the top of one line centred in it: a height of
            // 40 and a line height of 20 give 10. Other views use their top padding.
            int contentTop = title instanceof TextView
                    ? (title.getHeight() - ((TextView) title).getLineHeight()) / 2 : title.getPaddingTop();
            y = title.getTop() + contentTop + yBadgeRule.getOffset();
        }
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            // The badge stays gone until setBadgeView is called again.
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}

/*
 * Badge styling is built in code in init, so both constructors produce the same look, but only the
 * target constructor attaches the badge. Placement is computed from badgePosition by
 * createBadgeParams. applyTo uses it once, and setBadgePosition reuses it when the badge already
 * sits in a FrameLayout. show and hide only toggle visibility.
 */
package com.milefen.b2b2c.buyer.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red rounded label that shows a count over a target view. The target is moved into a
 * FrameLayout that takes its place in the parent (same index and layout params), and the badge
 * is added on top of it at the chosen corner. The badge starts hidden.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int BADGE_COLOR = Color.parseColor("#CCFF0000");

    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Distance from the container's edges in pixels, set in init from the display density.
     */
    private int margin;

    /**
     * Built from XML, the badge is styled but not attached to any target, and it keeps its default
     * visibility.
     */
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates a hidden badge attached to target. Nothing is attached when target has no parent.
     */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        if (target != null) {
            applyTo(target);
        }
    }

    private void init() {
        // Sizes are in dp converted by density. For example, at density 2.0 the margin and padding
        // are 10 px, the minimum width is 32 px and the corner radius is 16 px.
        float density = getResources().getDisplayMetrics().density;
        margin = (int) (5 * density);
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (16 * density));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        background.setCornerRadius(8 * density);
        setBackground(background);
    }

    /** Wraps target in a FrameLayout and puts this badge on top of it. */
    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent leaves everything unchanged, including the badge's
        // visibility.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The index is taken before removal so that the container takes exactly the target's old
        // slot.
        int index = group.indexOfChild(target);
        // The target must leave its parent first, since a view that still has a parent cannot be
        // added to the container.
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        // The container gets the target's original params, so the parent lays it out where the
        // target used to be.
        group.addView(container, index, params);

        // The container takes the target's margins and weights, so the target keeps only a size.
        int width = params == null || params.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.width;
        // Missing params and zero sizes, as used with weights, become MATCH_PARENT so the target
        // fills the container. For example, width 0 with weight 1 gives a full-width target.
        int height = params == null || params.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.height;
        container.addView(target, new FrameLayout.LayoutParams(width, height));

        // Hidden before it is added, so attaching never shows the badge until show is called.
        setVisibility(View.GONE);
        container.addView(this, createBadgeParams());
        group.invalidate();
    }

    private FrameLayout.LayoutParams createBadgeParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unknown values fall through to the top-right default; the centre position gets no
        // margins.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(margin, margin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(margin, 0, 0, margin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, margin, margin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, margin, margin, 0);
                break;
        }
        return lp;
    }

    /**
     * Sets the corner: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        // Only a badge already inside a FrameLayout gets new params; otherwise only the stored
        // position changes.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(createBadgeParams());
        }
    }

    /** Makes the badge visible. */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Hides the badge. */
    public void hide() {
        setVisibility(View.GONE);
    }
}

// Stand-in for the sliding menu library: a container holding the menu (behind) view and the
// content (above) view. Showing the menu moves the content right, leaving the behind offset of
// it on screen; a drag (when the touch mode allows) or a tap on the moved content also works.
// No animation: the content jumps to open or closed when the finger lifts.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    public static final int LEFT = 0;
    // The content can be dragged from anywhere; 2 (as callers pass it) lets no drag open the menu.
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final Paint fadePaint = new Paint();
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    // Left edge of the content: 0 with the menu closed, the menu's width with it open.
    private int contentLeft;
    private boolean menuShowing;
    private float downX;
    private float downY;
    private int downLeft;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        behind.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The menu always sits on the left, the only mode callers set.
    public void setMode(int mode) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    // How much the menu darkens while only partly shown (0 to 1).
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    // Toggles between menu and content.
    public void toggle() {
        if (menuShowing)
            showContent();
        else
            showMenu();
    }

    // Whether the menu is showing.
    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * The library's showMenu and showContent are public and can animate; here they are private and
     * jump.
     */
    private void showMenu() {
        menuShowing = true;
        moveContent(menuWidth());
    }

    private void showContent() {
        menuShowing = false;
        moveContent(0);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void moveContent(int left) {
        contentLeft = left;
        behind.setVisibility(left > 0 || menuShowing ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // A size change keeps an open menu open at its new width.
        if (menuShowing && !dragging)
            contentLeft = Math.max(0, width - behindOffset);
        behind.layout(0, 0, behind.getMeasuredWidth(), height);
        above.layout(contentLeft, 0, contentLeft + width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (contentLeft <= 0)
            return;
        int menuWidth = menuWidth();
        if (fadeDegree > 0 && menuWidth > 0 && contentLeft < menuWidth) {
            fadePaint.setAlpha((int) (255 * fadeDegree * (1 - (float) contentLeft / menuWidth)));
            canvas.drawRect(0, 0, contentLeft, getHeight(), fadePaint);
        }
        if (shadow != null && shadowWidth > 0) {
            shadow.setBounds(contentLeft - shadowWidth, 0, contentLeft, getHeight());
            shadow.draw(canvas);
        }
    }

    // A drag starts when it is mostly sideways and past the touch slop: rightwards to open (if
    // the touch mode allows), leftwards to close. With the menu open, a touch on the content is
    // taken too, so a tap there closes the menu.
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy))
            return false;
        if (menuShowing)
            return dx < 0;
        // Any mode but fullscreen keeps a drag from opening the menu here, while the library's
        // margin mode still opens it by a drag from the left edge.
        return dx > 0 && touchModeAbove == TOUCHMODE_FULLSCREEN;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downLeft = contentLeft;
                dragging = false;
                return menuShowing && ev.getX() >= contentLeft;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev))
                    dragging = true;
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downLeft = contentLeft;
                dragging = false;
                return menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev))
                    dragging = true;
                if (dragging)
                    moveContent(Math.max(0, Math.min(menuWidth(), downLeft + (int) (ev.getX() - downX))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (contentLeft > menuWidth() / 2)
                        showMenu();
                    else
                        showContent();
                } else if (menuShowing && ev.getX() >= contentLeft) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}

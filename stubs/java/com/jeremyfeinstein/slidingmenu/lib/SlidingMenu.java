/*
 * Stand-in for the SlidingMenu library's SlidingMenu view: a frame holding a left panel (the
 * menu), a right panel (the secondary menu) and the screen's content above them. Showing a menu
 * slides the content aside so that only a strip of it stays in view; a touch on that strip, or a
 * horizontal swipe where the touch mode allows it, moves the content back or opens a menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menu, secondaryMenu, above;
    private final int offset, margin, slop;
    private int touchModeAbove = TOUCHMODE_MARGIN, touchModeBehind = TOUCHMODE_MARGIN;
    // 0 content, -1 menu (content moved right), 1 secondary menu (content moved left)
    private int showing = 0;
    private float downX, downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        offset = (int) (60 * d);
        margin = (int) (48 * d);
        slop = (int) (16 * d);
        menu = panel(context, 0, offset);
        secondaryMenu = panel(context, offset, 0);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private FrameLayout panel(Context context, int left, int right) {
        FrameLayout f = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = left;
        lp.rightMargin = right;
        f.setVisibility(View.INVISIBLE);
        addView(f, lp);
        return f;
    }

    private static void put(FrameLayout holder, View v) {
        holder.removeAllViews();
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        holder.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View v) { put(above, v); }

    public void setMenu(View v) { put(menu, v); }

    public void setSecondaryMenu(View v) { put(secondaryMenu, v); }

    public void setTouchModeAbove(int mode) { touchModeAbove = mode; }

    public void setTouchModeBehind(int mode) { touchModeBehind = mode; }

    public void showMenu(boolean animate) { slide(-1, animate); }

    public void showSecondaryMenu(boolean animate) { slide(1, animate); }

    public void showContent(boolean animate) { slide(0, animate); }

    public boolean isMenuShowing() { return showing != 0; }

    public boolean isSecondaryMenuShowing() { return showing == 1; }

    private void slide(int side, boolean animate) {
        if (side == -1 && menu.getChildCount() == 0 || side == 1 && secondaryMenu.getChildCount() == 0) return;
        showing = side;
        if (side != 0) {
            menu.setVisibility(side == -1 ? View.VISIBLE : View.INVISIBLE);
            secondaryMenu.setVisibility(side == 1 ? View.VISIBLE : View.INVISIBLE);
            // the open panel is drawn over nothing but the content strip that stays in view
            bringChildToFront(side == -1 ? menu : secondaryMenu);
            bringChildToFront(above);
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float x = side == 0 ? 0 : -side * (width - offset);
        above.animate().cancel();
        if (animate) {
            above.animate().translationX(x).setDuration(250).withEndAction(hidePanels).start();
        } else {
            above.setTranslationX(x);
            hidePanels.run();
        }
    }

    private final Runnable hidePanels = new Runnable() {
        public void run() {
            if (showing == 0) {
                menu.setVisibility(View.INVISIBLE);
                secondaryMenu.setVisibility(View.INVISIBLE);
            }
        }
    };

    private boolean onContent(float x) {
        return showing == 0 || (showing == -1 ? x >= getWidth() - offset : x <= offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                int mode = showing == 0 ? touchModeAbove : touchModeBehind;
                tracking = onContent(downX) && mode != TOUCHMODE_NONE && (mode == TOUCHMODE_FULLSCREEN
                        || showing != 0 || downX <= margin || downX >= getWidth() - margin);
                // with a menu open, any touch on the strip of content belongs to the menu
                return showing != 0 && onContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return tracking && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (showing != 0 && (Math.abs(dx) <= slop || Math.signum(dx) == showing)) {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || Math.abs(dx) > slop) showContent(true);
            } else if (showing == 0 && tracking && Math.abs(dx) > slop) {
                if (dx > 0) showMenu(true); else showSecondaryMenu(true);
                tracking = false;
            }
        }
        return true;
    }
}

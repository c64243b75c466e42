package com.fenverix.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout told how many tabs it will hold, so that a few tabs share the whole width between
 * them even in scrollable mode, while many tabs keep their own width and scroll.
 */
public class CustomTabLayout extends TabLayout {

    /**
     * The number of tabs to share the width; 0 leaves every tab at its own width.
     */
    public int tabNumbers;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called before the pager is attached; each tab is then at least the width divided by this
     * number.
     */
    public void setTabNumbers(int tabNumbers) {
        this.tabNumbers = tabNumbers;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A count of 0 would divide by zero below, and before the strip is added there are no tabs
        // to widen.
        if (tabNumbers > 0 && getChildCount() > 0) {
            // The first child is the strip that holds the tab views.
            ViewGroup tabStrip = (ViewGroup) getChildAt(0);
            // For example, 1080 px across 5 tabs gives each tab at least 216 px; the remainder is
            // dropped.
            int tabMinWidth = MeasureSpec.getSize(widthMeasureSpec) / tabNumbers;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setMinimumWidth(tabMinWidth);
            }
        }
        // The minimum widths must be set before the measure pass that reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Extends WebView to turn each scroll into listener calls. After WebView handles the scroll,
 * onScrollChanged checks the vertical position and calls onPageEnd or onPageTop, then always
 * forwards the raw positions. Nothing is reported until a listener is set, and setting a new one
 * replaces the old.
 */
package com.solsavio.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports scrolling: every scroll, reaching the top and reaching the end of the page.
 */
public class GrScrollWebView extends WebView {

    private OnScrollChangeListener onScrollChangeListener;

    /**
     * Listener for the scroll position of a GrScrollWebView.
     */
    public interface OnScrollChangeListener {
        /** The page has been scrolled to its end. */
        void onPageEnd();

        /** The page has been scrolled to its top. */
        void onPageTop();

        /** Called on every scroll, with the new and old scroll positions. */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public GrScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // The end is reached when the bottom of the visible part meets the bottom of the page.
        if (computeVerticalScrollRange() - (computeVerticalScrollExtent() + getScrollY()) <= 1) {
            onScrollChangeListener.onPageEnd();
        } else if (getScrollY() == 0) {
            onScrollChangeListener.onPageTop();
        }
        onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }
}

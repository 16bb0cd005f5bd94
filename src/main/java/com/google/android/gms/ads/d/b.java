/*
 * A ViewGroup that sizes and centers its first child while its ad settings live in an aiv
 * instance. onMeasure takes the child's measured size, or the ad size when there is no visible
 * child, and onLayout then centers that child in the view's bounds. The setters and getters
 * forward to the held aiv. onMeasure reads getAdSize and treats a NullPointerException from it as
 * no size.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.aiv;
import com.google.android.gms.internal.awx;

@awx
public final class b extends ViewGroup {
    private aiv a;

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centers the child. For example, a 400-wide parent with a 320-wide child gives left 40
        // and right 360. A child larger than the parent gets a negative offset.
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != View.GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int childLeft = (right - left - width) / 2;
            int childTop = (bottom - top - height) / 2;
            child.layout(childLeft, childTop, width + childLeft, height + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        AdSize adSize;
        View child = getChildAt(0);
        // With no visible child, the size falls back to the ad size, and no ad size gives 0 by 0.
        if (child == null || child.getVisibility() == View.GONE) {
            width = 0;
            height = 0;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        // resolveSize fits the wanted size to the parent's spec. A wanted 320 under AT_MOST 300
        // gives 300, and under EXACTLY 400 it gives 400.
        setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        this.a.a(adSize);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final AdListener getAdListener() {
        return this.a.e;
    }

    public final AdSize getAdSize() {
        return this.a.a();
    }

    public final String getAdUnitId() {
        return this.a.b();
    }

    /**
     * Protected, so only this package or a subclass can build it; each view gets a new aiv.
     */
    protected b(Context context) {
        super(context);
        this.a = new aiv();
    }
}

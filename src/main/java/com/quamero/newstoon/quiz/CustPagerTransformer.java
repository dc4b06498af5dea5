/*
 * Scales and shifts pager pages by the distance of their centre from the pager's centre, so
 * off-centre pages appear smaller and pulled inward.
 */
package com.quamero.newstoon.quiz;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CustPagerTransformer implements ViewPager.PageTransformer {

    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    public CustPagerTransformer(Context context) {
        // 180 dp converted to pixels, for example 360 px at density 2.
        this.maxTranslateOffsetX = dp2px(context, 180);
    }

    @Override
    public void transformPage(View page, float position) {

        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        int leftInScreen = page.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + page.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // With a 1000 px pager and a page centred 500 px right of centre, the rate is 500 × 0.38 /
        // 1000 = 0.19, giving scale 0.81 and a shift of −0.19 × maxTranslateOffsetX.
        float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        if (scaleFactor > 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }
    }

    private int dp2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (dipValue * m + 0.5f);
    }
}

package pws.nactus.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A section that opens (expendLayout) and closes (collapseLayout). The section is shown or
 * hidden at once, so isShown() tells its new state straight away; opening also grows its
 * height from 0 to its full height.
 */
public class ExpendableLinearLayout extends LinearLayout {

    private static final long ANIMATION_DURATION = 300;

    private ValueAnimator animator;

    public ExpendableLinearLayout(Context context) {
        super(context);
    }

    public ExpendableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpendableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expendLayout() {
        cancelAnimation();
        View parent = (View) getParent();
        int parentWidth = parent != null ? parent.getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int targetHeight = getMeasuredHeight();

        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || targetHeight <= 0) {
            setVisibility(View.VISIBLE);
            return;
        }
        final int originalHeight = params.height;
        params.height = 0;
        setLayoutParams(params);
        setVisibility(View.VISIBLE);

        animator = ValueAnimator.ofInt(0, targetHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                restoreHeight(params, originalHeight);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                restoreHeight(params, originalHeight);
            }
        });
        animator.start();
    }

    public void collapseLayout() {
        cancelAnimation();
        setVisibility(View.GONE);
    }

    private void restoreHeight(ViewGroup.LayoutParams params, int originalHeight) {
        params.height = originalHeight;
        setLayoutParams(params);
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }
}

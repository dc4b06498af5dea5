package pws.nactus.reveal;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A round action button that opens into a toolbar: the views declared inside this layout
 * form the toolbar, hidden at first; tapping the button shows them (with a circular reveal
 * growing out of the button where the platform has it) and hides the button, hide() closes
 * the toolbar and brings the button back.
 */
public class FabToolbar extends FrameLayout {

    private static final int FAB_SIZE_DP = 56;
    private static final int FAB_MARGIN_DP = 16;
    private static final long REVEAL_DURATION = 300;

    private LinearLayout toolbarContainer;
    private ImageButton fab;
    private final GradientDrawable fabBackground = new GradientDrawable();
    private boolean inflated;

    public FabToolbar(Context context) {
        super(context);
        setUpViews();
    }

    public FabToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FabToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpViews();
    }

    private void setUpViews() {
        if (inflated) {
            return;
        }
        inflated = true;

        toolbarContainer = new LinearLayout(getContext());
        toolbarContainer.setOrientation(LinearLayout.HORIZONTAL);
        toolbarContainer.setGravity(Gravity.CENTER_VERTICAL);
        // the declared children become the toolbar's content
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            removeViewAt(0);
            toolbarContainer.addView(child, toLinearParams(params));
        }
        toolbarContainer.setVisibility(View.GONE);
        addView(toolbarContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        fab = new ImageButton(getContext());
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setContentDescription("Open options");
        fabBackground.setShape(GradientDrawable.OVAL);
        fab.setBackgroundDrawable(fabBackground);
        int size = dp(FAB_SIZE_DP);
        LayoutParams fabParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
        fabParams.setMargins(dp(FAB_MARGIN_DP), dp(FAB_MARGIN_DP), dp(FAB_MARGIN_DP), dp(FAB_MARGIN_DP));
        addView(fab, fabParams);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

        TypedValue accent = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setColor(accent.data);
        } else {
            setColor(Color.DKGRAY);
        }
    }

    /** Colour of the button and of the opened toolbar. */
    public void setColor(int color) {
        fabBackground.setColor(color);
        toolbarContainer.setBackgroundColor(color);
    }

    /** Opens the toolbar out of the button. */
    private void show() {
        fab.setVisibility(View.INVISIBLE);
        toolbarContainer.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbarContainer.isAttachedToWindow()
                && toolbarContainer.getWidth() > 0) {
            int centreX = (int) (fab.getX() + fab.getWidth() / 2f - toolbarContainer.getX());
            int centreY = (int) (fab.getY() + fab.getHeight() / 2f - toolbarContainer.getY());
            float radius = (float) Math.hypot(Math.max(centreX, toolbarContainer.getWidth() - centreX),
                    Math.max(centreY, toolbarContainer.getHeight() - centreY));
            Animator reveal = ViewAnimationUtils.createCircularReveal(toolbarContainer, centreX, centreY, fab.getWidth() / 2f, radius);
            reveal.setDuration(REVEAL_DURATION);
            reveal.start();
        }
    }

    /** Closes the toolbar and shows the button again. */
    public void hide() {
        toolbarContainer.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
    }

    private static LinearLayout.LayoutParams toLinearParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        }
        LinearLayout.LayoutParams linear;
        if (params instanceof MarginLayoutParams) {
            linear = new LinearLayout.LayoutParams((MarginLayoutParams) params);
        } else {
            linear = new LinearLayout.LayoutParams(params);
        }
        if (linear.width == LinearLayout.LayoutParams.MATCH_PARENT) {
            // several actions share the toolbar's width
            linear.width = 0;
            linear.weight = 1f;
        }
        linear.gravity = Gravity.CENTER_VERTICAL;
        return linear;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

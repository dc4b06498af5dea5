package pws.nactus.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import pws.nactus.R;

/**
 * A seek bar with two thumbs to pick a range (min, max) between an absolute minimum and maximum.
 * From a layout it picks whole numbers between android:min (default 0) and android:max
 * (default 100). The listener is told the selected range when the user lets go of a thumb.
 *
 * @param <T> the number type of the values (Integer from a layout)
 */
public class RangeSeekBar<T extends Number> extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 100;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private enum Thumb {MIN, MAX}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    private T absoluteMinValue;
    private T absoluteMaxValue;
    private double absoluteMinValuePrim;
    private double absoluteMaxValuePrim;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener<T> listener;

    private float thumbRadius;
    private float lineHeight;
    private float textSize;
    private float textOffset;
    private int activeColor;
    private int inactiveColor;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int min = DEFAULT_MIN;
        int max = DEFAULT_MAX;
        if (attrs != null) {
            min = attrs.getAttributeIntValue(ANDROID_NS, "min", DEFAULT_MIN);
            max = attrs.getAttributeIntValue(ANDROID_NS, "max", DEFAULT_MAX);
        }
        init(context, min, max);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @SuppressWarnings("unchecked")
    private void init(Context context, int min, int max) {
        if (max <= min) {
            max = min + 1;
        }
        absoluteMinValue = (T) Integer.valueOf(min);
        absoluteMaxValue = (T) Integer.valueOf(max);
        absoluteMinValuePrim = min;
        absoluteMaxValuePrim = max;

        thumbRadius = dp(10);
        lineHeight = dp(4);
        textSize = sp(12);
        textOffset = dp(4);
        activeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        inactiveColor = Color.LTGRAY;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Moves the lower thumb to the value (kept between the absolute minimum and the upper thumb). */
    public void setSelectedMinValue(T value) {
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /** Moves the upper thumb to the value (kept between the lower thumb and the absolute maximum). */
    public void setSelectedMaxValue(T value) {
        if (absoluteMaxValuePrim - absoluteMinValuePrim == 0) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    private void setNormalizedMinValue(double value) {
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        return (T) Integer.valueOf((int) Math.round(value));
    }

    private double valueToNormalized(T value) {
        if (value == null) {
            return 0d;
        }
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = (int) (thumbRadius * 2 + textSize + textOffset * 2) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float centreY = lineCentreY();
        float left = lineStart();
        float right = lineEnd();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inactiveColor);
        lineRect.set(left, centreY - lineHeight / 2, right, centreY + lineHeight / 2);
        canvas.drawRect(lineRect, paint);

        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        paint.setColor(activeColor);
        lineRect.left = minX;
        lineRect.right = maxX;
        canvas.drawRect(lineRect, paint);

        drawThumb(canvas, minX, centreY, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centreY, pressedThumb == Thumb.MAX);

        paint.setTextSize(textSize);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = centreY - thumbRadius - textOffset;
        String minText = String.valueOf(getSelectedMinValue());
        String maxText = String.valueOf(getSelectedMaxValue());
        float minTextWidth = paint.measureText(minText);
        float maxTextWidth = paint.measureText(maxText);
        float minTextX = Math.max(minTextWidth / 2, minX);
        float maxTextX = Math.min(getWidth() - maxTextWidth / 2, maxX);
        if (maxTextX - minTextX < (minTextWidth + maxTextWidth) / 2 + textOffset) {
            // keep the two labels apart when the thumbs are close
            float middle = (minTextX + maxTextX) / 2;
            float half = ((minTextWidth + maxTextWidth) / 2 + textOffset) / 2;
            minTextX = middle - half;
            maxTextX = middle + half;
        }
        canvas.drawText(minText, minTextX, textY, paint);
        canvas.drawText(maxText, maxTextX, textY, paint);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(activeColor);
        canvas.drawCircle(x, y, pressed ? thumbRadius : thumbRadius - dp(1), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                trackTouchEvent(event);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouchEvent(event);
                    pressedThumb = null;
                    setPressed(false);
                    invalidate();
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = null;
                setPressed(false);
                invalidate();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        if (pressedThumb == Thumb.MIN) {
            setNormalizedMinValue(value);
        } else if (pressedThumb == Thumb.MAX) {
            setNormalizedMaxValue(value);
        }
    }

    /** The thumb under the touch (the nearer one when both are); null when none is. */
    private Thumb evalPressedThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float reach = thumbRadius * 2;
        boolean minPressed = Math.abs(touchX - minX) <= reach;
        boolean maxPressed = Math.abs(touchX - maxX) <= reach;
        if (minPressed && maxPressed) {
            // both thumbs under the touch: move the nearer one, or at the same place the one that still has room
            float minDistance = Math.abs(touchX - minX);
            float maxDistance = Math.abs(touchX - maxX);
            if (minDistance != maxDistance) {
                return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
            }
            if (normalizedMaxValue >= 1d) {
                return Thumb.MIN;
            }
            if (normalizedMinValue <= 0d) {
                return Thumb.MAX;
            }
            return touchX / getWidth() > 0.5f ? Thumb.MAX : Thumb.MIN;
        } else if (minPressed) {
            return Thumb.MIN;
        } else if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private float lineStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float lineCentreY() {
        return getHeight() - getPaddingBottom() - thumbRadius - textOffset / 2;
    }

    private float normalizedToScreen(double normalized) {
        return (float) (lineStart() + normalized * (lineEnd() - lineStart()));
    }

    private double screenToNormalized(float screenX) {
        float width = lineEnd() - lineStart();
        if (width <= 0) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (screenX - lineStart()) / width));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}

// Stand-in for at.markushi.ui.ActionView (the action-bar icon view library): a view that draws its
// action's icon as white lines, for a dark action bar. setAction remembers the previous action, and
// the animation progress runs from the previous icon (0) to the current one (1).
package at.markushi.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import at.markushi.ui.action.Action;

public class ActionView extends View {

	private static final long ANIMATION_DURATION = 300;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int defaultSize;
	private float[] oldLines;
	private float[] currentLines;
	private float animationProgress = 1f;
	private int animationRotation;
	private ValueAnimator animator;

	public ActionView(Context context) {
		this(context, null);
	}

	public ActionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
	}

	/** Shows action, morphing from the current icon when animate is true. */
	public void setAction(Action action, boolean animate) {
		setAction(action, animate, 0);
	}

	/** Shows action, morphing from the current icon while turning through rotation degrees. */
	public void setAction(Action action, int rotation) {
		setAction(action, true, rotation);
	}

	/** 0 draws the previous action's icon, 1 the current one's, values between a blend of both. */
	public void setAnimationProgress(float progress) {
		cancelAnimation();
		animationProgress = progress;
		invalidate();
	}

	private void setAction(Action action, boolean animate, int rotation) {
		cancelAnimation();
		oldLines = currentLines != null ? currentLines : action.getLines();
		currentLines = action.getLines();
		animationRotation = rotation;
		animationProgress = 1f;
		if (animate) {
			animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(ANIMATION_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animationProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		}
		invalidate();
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentLines == null) {
			return;
		}
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(contentWidth, contentHeight);
		if (size <= 0) {
			return;
		}
		float left = getPaddingLeft() + (contentWidth - size) / 2;
		float top = getPaddingTop() + (contentHeight - size) / 2;
		canvas.save();
		// Turns through the rotation during the morph and ends upright.
		canvas.rotate(animationRotation * (animationProgress - 1f), left + size / 2, top + size / 2);
		float[] points = new float[currentLines.length];
		for (int i = 0; i < points.length; i++) {
			float value = oldLines[i] + (currentLines[i] - oldLines[i]) * animationProgress;
			points[i] = (i % 2 == 0 ? left : top) + value * size;
		}
		canvas.drawLines(points, paint);
		canvas.restore();
	}
}

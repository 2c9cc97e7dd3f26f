/*
 * Shows a bitmap through an image matrix, fitted to the screen when loaded, and lets the user
 * drag, pinch-zoom and double-tap between the fitted view and a 1.5x zoom. initMatrix computes the
 * fit scale from the display metrics, centres the image and keeps a copy in originalMatrix.
 * onTouchEvent rebuilds matrix from savedMatrix, the snapshot taken at the start of the gesture,
 * and clamps the scale during a pinch. centerImage then runs after every event, closing gaps at
 * the screen edges.
 */
package com.taobao.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.taobao.android.tejia.DisplayUtil;

public class ZoomImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
	 */
	private int touchMode = 0;

	private PointF lastPoint = new PointF();
	private PointF midPoint = new PointF();

	/**
	 * Finger spacing at pinch start; the move handler scales by newDist / oldDistance.
	 */
	private float oldDistance = 1f;

	private Bitmap bitmap;
	private DisplayMetrics displayMetrics;
	/**
	 * Fit-to-screen scale; it may exceed 1 for images smaller than the screen.
	 */
	private float minScale;

	private volatile boolean doubleTapZoomsIn = true;
	private float doubleTapScale = 1.5f;
	private long doubleTapTimeout = 400;
	private long lastClickTime;
	private volatile int clickCount;
	private PointF firstClickPoint = new PointF();
	/**
	 * Compared with the squared pixel distance between the two taps, not the plain distance.
	 */
	private int doubleTapDistance = DisplayUtil.dpToPx(1000);
	private Matrix originalMatrix = new Matrix();

	/**
	 * Dragging is allowed only while this is true.
	 */
	private volatile boolean zoomActive = false;

	public ZoomImageView(Context context) {
		super(context);
		initMatrix();
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMatrix();
	}

	/**
	 * 计算两点之间的距离
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between the first two pointers of the event.
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 初始化矩阵
	 */
	private void initMatrix() {
		if (bitmap == null) {
			// Without a BitmapDrawable there is nothing to lay out yet; setImageBitmap runs this
			// again later.
			if (!(getDrawable() instanceof BitmapDrawable)) {
				return;
			}
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		}
		// Fits to the full display size, not the view's own size.
		displayMetrics = getContext().getResources().getDisplayMetrics();
		String sizeLog = "" + displayMetrics.heightPixels + ","
				+ +displayMetrics.widthPixels;
		float scaleW = (float) displayMetrics.widthPixels / bitmap.getWidth();
		float scaleH = (float) displayMetrics.heightPixels / bitmap.getHeight();
		// Example: a 1080x1920 screen and a 2160x1920 bitmap give scaleW 0.5 and scaleH 1.0, so
		// minScale is 0.5.
		minScale = Math.min(scaleW, scaleH);
		matrix.reset();
		// Only shrinks; an image that already fits keeps its natural size.
		if (minScale < 1.0) {
			String scaleLog = "minScaleR=" + minScale;
			matrix.postScale(minScale, minScale);
		}
		String bitmapLog = "minScaleR=" + minScale;
		bitmapLog = "wh=" + bitmap.getWidth() + "," + bitmap.getHeight();
		centerImage();
		setImageMatrix(matrix);
		// Snapshot that both branches of the double tap start from.
		originalMatrix.set(matrix);
	}

	private void centerImage() {
		// Maps the bitmap bounds through the current matrix to get the on-screen rectangle.
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rectF);
		float height = rectF.height();
		float width = rectF.width();
		float deltaX = 0, deltaY = 0;
		String centerLog = "getHeight()=" + getHeight();
		if (height < displayMetrics.heightPixels) {
			// Smaller than the screen, so centre it. Example: height 800 on a 1920 screen with top
			// 0 gives deltaY = 960 - 400 = 560.
			deltaY = (displayMetrics.heightPixels) / 2 - (height / 2 + rectF.top);
		} else if (rectF.top > 0) {
			deltaY = -rectF.top;
		} else if (rectF.bottom < displayMetrics.heightPixels) {
			deltaY = displayMetrics.heightPixels - rectF.bottom;
		}
		if (width < displayMetrics.widthPixels) {
			deltaX = (displayMetrics.widthPixels) / 2 - (rectF.left + width / 2);
		} else if (rectF.left > 0) {
			deltaX = -rectF.left;
		} else if (rectF.right < displayMetrics.widthPixels) {
			deltaX = displayMetrics.widthPixels - rectF.right;
		}
		centerLog = "deltaX,deltaY=" + deltaX + "," + deltaY;
		matrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String eventLog;
		long actionLiftTime = 0;
		double space;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			eventLog = " " + event.getAction();
			savedMatrix.set(matrix);
			lastPoint.set(event.getX(), event.getY());
			touchMode = 1;
			// More than 400 ms since the first tap means this tap starts a new sequence.
			if (System.currentTimeMillis() - lastClickTime > doubleTapTimeout) {
				clickCount = 0;
			}
			clickCount++;
			String clickLog = "count=" + clickCount;
			if (clickCount == 1) {
				firstClickPoint.set(event.getX(), event.getY());
				lastClickTime = System.currentTimeMillis();
			} else if (clickCount == 2
					&& System.currentTimeMillis() - lastClickTime < doubleTapTimeout) {

				// Squared distance, matched against doubleTapDistance.
				space = Math.pow((firstClickPoint.x - event.getX()), 2)
						+ Math.pow((firstClickPoint.y - event.getY()), 2);
				boolean isDoubleTap = space < doubleTapDistance;
				clickLog = "space= " + space;
				if (isDoubleTap) {
					actionLiftTime = System.currentTimeMillis() - lastClickTime;
					clickLog = "----------" + actionLiftTime;
					String scaleLog = "mid.x=" + midPoint.x + "mid.y="
							+ midPoint.y;
					if (doubleTapZoomsIn) {
						doubleTapZoomsIn = false;
						matrix.set(originalMatrix);
						// midPoint is set only when a pinch starts, so this pivot is the last
						// pinch centre, or (0,0) before any pinch, not the tap location.
						matrix.postScale(doubleTapScale, doubleTapScale,
								midPoint.x, midPoint.y);
						zoomActive = true;
					} else {
						zoomActive = false;
						doubleTapZoomsIn = true;
						matrix.set(originalMatrix);
					}
					touchMode = 0;
					// Resets so the next tap starts a fresh sequence.
					clickCount = 0;
				}
			} else if (clickCount > 2) {
				// A third tap that did not complete a double tap restarts the counting.
				clickCount = 0;
			}

			break;
		case MotionEvent.ACTION_MOVE:

			eventLog = " " + event.getAction();
			if (touchMode == 1 && zoomActive) {
				eventLog = " " + event.getAction();
				// Starts from the snapshot at ACTION_DOWN, so translations don't pile up across
				// move events.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - lastPoint.x, event.getY()
						- lastPoint.y);
			} else if (touchMode == 2) {
				eventLog = " " + event.getAction();

				float newDist = spacing(event);
				// Spacings of 10 px or less are ignored, which avoids wild ratios when the fingers
				// nearly touch.
				if (newDist > 10f) {
					clickLog = "newDist= " + newDist;
					matrix.set(savedMatrix);
					float tScale = newDist / oldDistance;
					String scaleLog = "tScale=" + tScale + "mid.x=" + midPoint.x
							+ "mid.y=" + midPoint.y;
					zoomActive = true;
					matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);

				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			eventLog = " " + event.getAction();
			oldDistance = spacing(event);
			// Equal to oldDistance, since both values come from the same event.
			float newDist = spacing(event);
			if (newDist > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
			}
			break;
		default:
			break;
		}

		// The clamps and recentring below change matrix after it has been handed over here.
		setImageMatrix(matrix);
		float[] values = new float[9];
		matrix.getValues(values);
		if (touchMode == 2) {
			// Below the fit scale (never above 1) the matrix is replaced by a pure scale, which
			// drops any translation. Above 4x it falls back to the matrix from the start of the pinch.
			float floorScale = Math.min(minScale, 1f);
			// Floor example: minScale 0.5 gives 0.5, and minScale 2 gives 1.
			if (values[Matrix.MSCALE_X] < floorScale) {
				zoomActive = false;
				matrix.setScale(floorScale, floorScale);
			}

			// values were read before the floor reset, so this compares the scale from before any
			// clamp.
			if (values[Matrix.MSCALE_X] > 4.0f) {
				matrix.set(savedMatrix);
			}
		}
		centerImage();

		// Consumes every touch event.
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Stored before initMatrix so that it lays out this bitmap instead of reading the
		// drawable.
		bitmap = bm;
		initMatrix();
	}
}

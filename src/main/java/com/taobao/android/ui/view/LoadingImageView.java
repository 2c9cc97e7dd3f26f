/*
 * ImageView that overlays a progress bar and a percentage while an image loads. setImageLength
 * starts a load with a known total, addProgress adds received length, growEstimate enlarges the
 * total when it proved too small, and resetProgress marks the load complete; each progress change
 * posts message 0x0000a86a to the view's LoadingImageHandler. Setting a bitmap or drawable ends
 * the overlay, and setFailedLoadImage ends it with the error image and sets the failed flag.
 */
package com.taobao.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.tejia.R;

/**
 * LoadingImageView
 */
public class LoadingImageView extends ImageView {
	// 图片总大小
	private long totalLength;
	// 已下载大小
	private long loadedLength;

	private Handler handler = new LoadingImageHandler(this);

	// 是否正在加载图片
	private boolean loading;

	// 进度条颜色
	private Paint barPaint = new Paint();
	// 字体颜色
	private Paint textPaint = new Paint();

	/**
	 * Scale for growEstimate: the ratio is totalLength / baseLength / 100, so it stays at 0.1 up
	 * to 307200 and reaches the 0.9 cap at 2764800.
	 */
	private double baseLength = 1024.0 * 30;

	private RectF progressRect = new RectF();

	// 是否因为错误而失败
	private boolean failed = false;

	public LoadingImageView(Context context) {
		super(context);
		initPaints();
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		barPaint.setAntiAlias(true);
		// setColor also sets alpha, so each alpha is applied after its color.
		barPaint.setColor(getResources().getColor(R.color.gray));

		// 透明度25/255
		barPaint.setAlpha(25);

		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(R.color.gray));

		// 40%的不透明度，102/255
		textPaint.setAlpha(102);

		textPaint.setStyle(Paint.Style.FILL);

	}

	// 增大估算的总大小
	public final void growEstimate() {
		// The total grows by 1/(1-ratio), with ratio between 0.1 and 0.9. For example, a total of 30720
		// gives ratio 0.1, so the new total is 34133.
		float ratio = (float) Math.min(0.9f, Math.max(0.1f, totalLength / baseLength * 0.01));
		totalLength = (long) (totalLength / (1.0D - ratio));
	}

	public final void addProgress(long delta) {
		loadedLength += delta;
		// The overlay draws only while loading, which only setImageLength turns on.
		handler.sendEmptyMessage(0x0000a86a);
	}

	public final void resetProgress() {
		loadedLength = totalLength;
		handler.sendEmptyMessage(0x0000a86a);
	}

	public final boolean isFailed() {
		return failed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (loading) {
			// 进度条
			float percentFinished = (float) Math.min(1,
					(double) loadedLength / (double) totalLength);

			float rateX = ((float) getWidth()) / 280f;
			float rateY = ((float) getHeight()) / 280f;

			// The bar sits in a 280x280 reference grid scaled to the view, from x 98 to 189, with
			// its bottom at 169 and rising up to 62 units; e.g. at 560x560 and 50%, top = 338 - 62
			// = 276.
			progressRect.top = 169 * rateY - 62 * rateY * percentFinished;
			progressRect.left = 98 * rateX;
			progressRect.bottom = 169 * rateY;
			progressRect.right = 189 * rateX;
			canvas.drawRect(progressRect, barPaint);

			// 百分比
			textPaint.setTextSize(Math.max(1, getHeight() / 15));
			String text = (int) (percentFinished * 100) + "%";
			canvas.drawText(text, (getWidth() - textPaint.measureText(text))
					/ (float) 2, getHeight() / 2, textPaint);
		}

	}

	/**
	 * 显示加载失败的图
	 */
	public void setFailedLoadImage() {
		loading = false;
		handler.removeMessages(0x0000a86a);
		setImageResource(R.drawable.default_loading_big_error);
		// failed stays true until setImageLength, setImageBitmap or setImageDrawable clears it.
		failed = true;
	}

	/**
	 * 取消对进度的显示
	 */
	public void setImageBitmap(Bitmap image) {
		loading = false;
		failed = false;
		super.setImageBitmap(image);
	}

	/**
	 * 取消对进度的显示
	 */
	public void setImageDrawable(Drawable drawable) {
		loading = false;
		failed = false;
		super.setImageDrawable(drawable);
	}

	/**
	 * 设置图片的大小
	 *
	 * @param length 图片总大小
	 */
	public void setImageLength(long length) {
		totalLength = length;
		loadedLength = 0;
		loading = true;
		// Pending messages from the previous load are dropped before the new one starts.
		handler.removeMessages(0x0000a86a);
		failed = false;
	}
}

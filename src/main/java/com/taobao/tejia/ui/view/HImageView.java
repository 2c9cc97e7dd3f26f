/*
 * Sizes the image to the offered width and the drawable's aspect ratio; without a drawable, the
 * normal measure applies.
 */
package com.taobao.tejia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.android.ui.view.LoadingImageView;

/**
 * 宽度充满整个ListView,高度随着图片宽高比例变化
 */
public class HImageView extends LoadingImageView {

	public HImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, a 1080 px width and a 400 by 300 drawable give 1080 * 300 / 400 = 810
			// px; the height spec is ignored.
			int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}

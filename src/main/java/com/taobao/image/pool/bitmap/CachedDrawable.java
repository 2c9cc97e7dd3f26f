/*
 * Wraps a bitmap as a drawable that also carries its image request, swallows exceptions thrown
 * while drawing, and can recycle its bitmap and report its size.
 */
package com.taobao.image.pool.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.image.pool.ImageRequest;

/**
 * A BitmapDrawable that keeps a reference to the image request it belongs to
 * and ignores exceptions thrown while drawing.
 */
public final class CachedDrawable extends BitmapDrawable {

    private ImageRequest image ;

    public CachedDrawable(Bitmap bitmap) {
        super(bitmap);
    }

	@Override
	public final void draw(Canvas canvas) {
		try{
		super.draw(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    public final boolean recycle() {
        Bitmap bitmap = getBitmap() ;
        // Returns true only when this call did the recycling; an absent or already recycled bitmap
        // gives false.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle() ;
            return true ;
        }
        return false ;
    }

    public final int getByteCount() {
        int byteCount = 0;
        Bitmap bitmap = getBitmap() ;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Size is row bytes times height: a 100 by 50 ARGB_8888 bitmap has 400-byte rows and
            // counts 20000 bytes, while a recycled bitmap counts 0.
            byteCount = bitmap.getRowBytes() * bitmap.getHeight() ;
        }
        return byteCount ;
    }

    public final void setImage(ImageRequest image) {
        this.image = image ;
    }

    public final ImageRequest getImage() {
        return image ;
    }
}

/*
 * Checks HCropView's crop frame with synthetic touches on a 100 by 50 bitmap shown in a 200 by 100
 * view. A one-finger drag near the frame's edge is taken, and a two-finger pinch shrinks the frame
 * about its centre. After that, the same edge touch no longer moves anything.
 */
package com.taobao.android.ui.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HCropViewTest {
    /**
     * Builds one event with a pointer per x value, with pointer ids 0, 1 and so on, all at y 50.
     * The trailing arguments are meta state, button state, x and y precision, device, edge flags,
     * source and flags.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theFrameStartsOnThePictureAndAPinchShrinksIt() {
        HCropView view = new HCropView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 100);
        // Lays the view out and draws it once before any touch, as on a screen.
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        // the frame covers the whole picture, so a touch near its edge drags it
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30)));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 30));

        // halving the spacing of two fingers halves the frame about the centre: 50..150
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        assertTrue(view.onTouchEvent(touch(pointerDown, 50, 150)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 125)));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 75));

        // The frame now spans 50 to 150, so x 20 lies outside it: the down is still accepted but
        // the move is refused.
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20)));
        assertFalse(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30)));
    }
}

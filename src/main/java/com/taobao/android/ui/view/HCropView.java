/*
 * Touch handling is a small state machine in curTouchMode: a down inside the frame arms move mode,
 * a second finger with non-zero spacing arms zoom mode, and any finger lifting returns to default.
 * Move and zoom rewrite currRect and call invalidate, and onDraw then clips currRect to
 * originalRect and paints four dim bands around it. cropWidth and cropHeight hold the frame size
 * used to clamp moves, while startSpacing, startCropWidth and startCropHeight record the state
 * when the pinch began.
 */
package com.taobao.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Draws a red crop frame (currRect) inside the image area (originalRect) and dims the image around
 * it. One finger drags the frame; two fingers resize it about the image centre. Both rects are set
 * from the shown picture at the first draw or touch, with the frame on the whole picture.
 */
public class HCropView extends ImageView {

    /**
     * Default ignores moves, move drags the frame, and zoom scales it from the pinch.
     */
    private static final int TOUCH_MODE_DEFAULT = 0;
    private static final int TOUCH_MODE_MOVE = 1;
    private static final int TOUCH_MODE_ZOOM = 2;

    /**
     * Stays null until the first draw or touch, when the view has a size and the drawable is
     * placed.
     */
    private RectF originalRect;
    private RectF currRect;

    private int curTouchMode = TOUCH_MODE_DEFAULT;

    /**
     * Updated on every move, so each move adds only the step since the previous event.
     */
    private float lastDownX;
    private float lastDownY;

    /**
     * Finger distance when the second finger went down; the divisor for the zoom scale.
     */
    private float startSpacing;

    /**
     * Frame size taken at ACTION_DOWN and replaced by each zoom step; moves clamp against it.
     */
    private float cropWidth;
    private float cropHeight;

    /**
     * Frame size at the start of the pinch; each zoom step scales from these values, not from the
     * previous step.
     */
    private float startCropWidth;
    private float startCropHeight;

    public HCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a drawable, the whole view is the image area.
     */
    private void initRects() {
        // The image area is the picture's bounds as the image matrix and the padding place them.
        originalRect = new RectF(0, 0, getWidth(), getHeight());
        if (getDrawable() != null) {
            originalRect.set(getDrawable().getBounds());
            // Maps the bounds into view coordinates, e.g. a 100x50 drawable under a 2x matrix
            // becomes 200x100.
            getImageMatrix().mapRect(originalRect);
            originalRect.offset(getPaddingLeft(), getPaddingTop());
        }
        // A separate copy, so the frame starts on the whole picture and changing it leaves
        // originalRect alone.
        currRect = new RectF(originalRect);
    }

    /**
     * Distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalRect == null) {
            initRects();
        }
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        p.setColor(Color.RED);
        float left = currRect.left;
        float top = currRect.top;
        float bottom = currRect.bottom;
        float right = currRect.right;
        // Clips the frame into the image; a frame at left 10 on an image starting at 20 is cut to
        // start at 20 and gets narrower.
        if (left < originalRect.left) {
            left = originalRect.left;
        }
        if (top < originalRect.top) {
            top = originalRect.top;
        }
        if (bottom > originalRect.bottom) {
            bottom = originalRect.bottom;
        }
        if (right > originalRect.right) {
            right = originalRect.right;
        }
        currRect.left = left;
        currRect.top = top;
        currRect.bottom = bottom;
        currRect.right = right;
        canvas.drawRect(currRect, p);


        p.reset();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAlpha(100);

        // Left band: full image height, from the image's left edge to the frame.
        RectF rectF = new RectF(originalRect);
        rectF.right = currRect.left;
        canvas.drawRect(rectF, p);


        // Top band: only between the frame's left and right edges, so it does not overlap the side
        // bands.
        rectF = new RectF(originalRect);
        rectF.left = currRect.left;
        rectF.right = currRect.right;
        rectF.bottom = currRect.top;
        canvas.drawRect(rectF, p);


        // Right band: full image height, from the frame to the image's right edge.
        rectF = new RectF(originalRect);
        rectF.left = currRect.right;
        canvas.drawRect(rectF, p);


        // Bottom band, again limited to the frame's width.
        rectF = new RectF(originalRect);
        rectF.top = currRect.bottom;
        rectF.left = currRect.left;
        rectF.right = currRect.right;

        canvas.drawRect(rectF, p);


    }


    public boolean onTouchEvent(MotionEvent event) {
        if (originalRect == null) {
            initRects();
        }
        // The mask strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down point is truncated to whole pixels, while later moves use exact floats.
                lastDownX = (int) event.getX();
                lastDownY = (int) event.getY();
                curTouchMode = TOUCH_MODE_DEFAULT;
                cropWidth = currRect.width();
                cropHeight = currRect.height();
                // Returning true claims the rest of the gesture; a down outside the image falls
                // through to ImageView.
                if (currRect.contains(lastDownX, lastDownY)) {
                    //touch on crop area
                    curTouchMode = TOUCH_MODE_MOVE;
                    return true;
                } else if (originalRect.contains(lastDownX, lastDownY)) {
                    //touch on orginal area
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                curTouchMode = TOUCH_MODE_DEFAULT;
                break;
            // Lifting either finger ends the zoom, and the remaining finger does not drag until a
            // new down.
            case MotionEvent.ACTION_POINTER_UP:
                curTouchMode = TOUCH_MODE_DEFAULT;
                break;
            case MotionEvent.ACTION_MOVE:
                if (curTouchMode == TOUCH_MODE_MOVE) {
                    float currX = event.getX();
                    float currY = event.getY();
                    // E.g. a frame at left 50 and a step of +30 gives 80, limited to
                    // originalRect.right minus cropWidth so the frame stays whole.
                    float left = currRect.left + currX - lastDownX;
                    float top = currRect.top + currY - lastDownY;
                    if (left < originalRect.left) {
                        left = originalRect.left;
                    } else if (left > originalRect.right - cropWidth) {
                        left = originalRect.right - cropWidth;
                    }

                    if (top < originalRect.top) {
                        top = originalRect.top;
                    } else if (top > originalRect.bottom - cropHeight) {
                        top = originalRect.bottom - cropHeight;
                    }
                    currRect.offsetTo(left, top);
                    lastDownX = currX;
                    lastDownY = currY;
                    invalidate();
                    return true;
                } else if (curTouchMode == TOUCH_MODE_ZOOM) {
                    // E.g. fingers 100 px apart moving to 150 give scale 1.5, so a 100x80 frame
                    // becomes 150x120.
                    float scale = spacing(event) / startSpacing;
                    cropWidth = startCropWidth * scale;
                    cropHeight = startCropHeight * scale;
                    if (cropWidth < 0) {
                        cropWidth = 0;
                    }
                    if (cropHeight < 0) {
                        cropHeight = 0;
                    }

                    float cropImgWidth = originalRect.right - originalRect.left;
                    float cropImgHeight = originalRect.bottom - originalRect.top;
                    float maxWidthRadio = cropWidth / cropImgWidth;
                    float maxHeightRadio = cropHeight / cropImgHeight;

                    // 取较大的比例，保证截取区域不超出原图
                    float maxRadio;
                    if (maxWidthRadio > maxHeightRadio) {
                        maxRadio = maxWidthRadio;
                    } else {
                        maxRadio = maxHeightRadio;
                    }

                    // E.g. on a 400x300 image, a 600x450 frame gives ratios 1.5 and 1.5 and is
                    // divided back to 400x300, keeping its aspect ratio.
                    if (maxRadio > 1) {
                        cropWidth /= maxRadio;
                        cropHeight /= maxRadio;
                    }


                    // After a zoom the frame is recentred on the image.
                    float centerX = (originalRect.left + originalRect.right) / 2;
                    float centerY = (originalRect.top + originalRect.bottom) / 2;
                    currRect.left = centerX - cropWidth / 2;
                    currRect.right = centerX + cropWidth / 2;
                    currRect.top = centerY - cropHeight / 2;
                    currRect.bottom = centerY + cropHeight / 2;

                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startCropWidth = currRect.width();
                startCropHeight = currRect.height();
                // Zero spacing would make the later scale a division by zero, so zoom mode is
                // entered only when the fingers are apart.
                if (startSpacing > 0) {
                    curTouchMode = TOUCH_MODE_ZOOM;
                    return true;
                }
                break;
            default:
                break;
        }
        // Events not handled above get ImageView's default handling.
        return super.onTouchEvent(event);
    }

}

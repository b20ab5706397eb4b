/*
 * Draws a floorplan bitmap with tinted pin markers under a pan-and-zoom camera and reports taps on
 * pins through PinListener. The camera is a screen translation (cameraPosX, cameraPosY) plus a
 * scale cameraZoom applied around the image centre. Drags, pinches, inertia and the zoom-to-pin
 * animation all change it and then call clampCamPos to keep the image within screen margins.
 * onDraw both paints and advances animation: it steps the zoom-to-pin or inertia motion by one
 * frame and calls invalidate to request the next frame until the motion finishes. Drawing and
 * touch handling read the map, the pin bitmap and the pin list, so setMap and setPins are expected
 * to run first.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

public class FloorplanView extends View {

    private Bitmap image = null;
    private Bitmap pinImage = null;
    private ArrayList<FloorplanPin> pins = null;
    private boolean isShowingPins = true;

    private float cameraPosX = 0;
    private float cameraPosY = 0;
    private float cameraZoom = 1;
    /**
     * Lowest zoom allowed by pinching, set by setMap so that the image width plus 120 px fits the
     * screen width.
     */
    private float cameraMinZoom = 0;

    private PinListener listener = null;

    private ScaleGestureDetector scaleDetector = null;

    /**
     * Screen size in pixels from the display metrics, read in setMap; clampCamPos and zoomPin use
     * it instead of the view's own size.
     */
    public int screenWidth = 1;
    public int screenHeight = 1;
    /**
     * Inertia state: inertia is the remaining speed in pixels per frame and inertiaDir is the unit
     * direction of the last drag step; onDraw applies and decays it after a finger lifts.
     */
    boolean isDoingInertia = false;
    float inertia = 0;
    PointF inertiaDir = new PointF(0, 0);
    /**
     * Zoom-to-pin animation state: while isZoomingIn is set, onDraw moves the camera translation
     * toward (zoomTargetX, zoomTargetY).
     */
    boolean isZoomingIn = false;
    float zoomTargetX = 0;
    float zoomTargetY = 0;
    /**
     * Upper bounds of the camera translation, recomputed on each clampCamPos call for the current
     * zoom.
     */
    float cameraClampX = 0;
    float cameraClampY = 0;
    private Activity activity;

    public FloorplanView(Context context, Activity _activity) {
        super(context);
        activity = _activity;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
    }

    public void setMap(Bitmap bmp) {
        image = bmp;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Example: a 1080 px wide screen and a 1920 px wide image give cameraMinZoom = 1080 / 2040
        // ≈ 0.53; the camera starts at that zoom at the origin and is then clamped.
        cameraMinZoom = (float) screenWidth / (float) (image.getWidth() + 120);
        cameraZoom = cameraMinZoom;
        cameraPosX = 0.0f;
        cameraPosY = 0.0f;
        clampCamPos();
    }

    /**
     * Sets the camera translation that puts the pin's point 170 px above the screen centre at zoom
     * 3.5, and onDraw then animates toward it. With isExclusive every other pin is hidden;
     * otherwise the loop stops at the first match and other pins keep their visibility. If no pin
     * has the id, no animation starts, and in exclusive mode all pins end up hidden.
     */
    public void zoomPin(int pinId, boolean isExclusive) {
        // Get pin from ID!
        // And zoom to it. also.

        if (pins == null)
            return;

        for (FloorplanPin pin : pins) {
            if (pin.id == pinId) {
                pin.isVisible = true;
                isZoomingIn = true;
                float zoom_value = 3.5f;
                // Example: image 2000×1000, screen 1080×1920, pin at (1500, 500): X = -1000 + 540
                // - 500 × 3.5 = -2210, Y = -500 + 960 - 0 = 460, then 290 after the 170 px shift.
                zoomTargetX =-(image.getWidth() / 2) + ((screenWidth / 2));
                zoomTargetY = -(image.getHeight() / 2) + ((screenHeight / 2));

                zoomTargetX -= ((pin.x - (float) (image.getWidth() / 2)) * zoom_value);
                zoomTargetY -= ((pin.y - (float) (image.getHeight() / 2)) * zoom_value);

                zoomTargetY -= 170;

                // When other pins are hidden, keep going so every other pin gets hidden too
                if (!isExclusive)
                    break;
            } else {
                if (isExclusive)
                    pin.isVisible = false;
            }
        }
        // Pins are forced on so the chosen pin is drawn even if showPins(false) was called
        // earlier.
        isShowingPins = true;

        invalidate();
    }

    /**
     * Every pin is made visible again, undoing the hiding done by an exclusive zoomPin; the list
     * is held by reference, so isVisible changes land in the caller's pin objects.
     */
    public void setPins(Bitmap pinBmp, ArrayList<FloorplanPin> pins) {
        pinImage = pinBmp;
        this.pins = pins;
        isShowingPins = true;

        for (FloorplanPin pin : this.pins) {
            pin.isVisible = true;
        }

        invalidate();
    }

    public void showPins(boolean value) {
        isShowingPins = value;
        invalidate();
    }

    /**
     * Callback for a touch that lands on a visible pin; it is called from ACTION_DOWN, before any
     * drag starts.
     */
    public interface PinListener {
        void onPinSelected(FloorplanPin pin);
    }

    public void setPinListener(PinListener pinListener) {
        listener = pinListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            // Clear
            Paint clear_paint = new Paint();
            clear_paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clear_paint);

            // Move camera position!
            canvas.translate(cameraPosX, cameraPosY);


            // The canvas is already translated by the camera position, so an image point p lands
            // on screen at cameraPos + centre + cameraZoom × (p − centre); the centre uses integer
            // halves of the image size.
            Matrix mat_image = new Matrix();
            mat_image.postScale(cameraZoom, cameraZoom, (image.getWidth() / 2), image.getHeight() / 2);

            canvas.drawBitmap(image, mat_image, new Paint(Paint.FILTER_BITMAP_FLAG));

            // Draw pins
            Matrix mat_pin = new Matrix();
            mat_pin.postScale(cameraZoom, cameraZoom, (image.getWidth() / 2), image.getHeight() / 2);

            // Each pin matrix first scales the pin bitmap by 1/cameraZoom around its bottom-centre
            // tip, then moves the tip to (pin.x, pin.y), then applies the map zoom. The two scales
            // cancel, so pins keep their bitmap size while their tip follows the map point.
            Matrix mat_pin_rect = new Matrix();

            // Need to wind away cameraZoom so the pins are always the same size!
            mat_pin_rect.postScale(1.0f / cameraZoom, 1.0f / cameraZoom, (pinImage.getWidth() / 2), pinImage.getHeight());

            if (isShowingPins) {
                for (FloorplanPin pin : pins) {
                    if (pin.isVisible) {
                        Matrix mat_pin_pos = new Matrix();
                        mat_pin_pos.postConcat(mat_pin_rect);
                        mat_pin_pos.postTranslate(pin.x - (pinImage.getWidth() / 2), pin.y - pinImage.getHeight());

                        mat_pin_pos.postConcat(mat_pin);

                        Paint p = new Paint();
                        // MULTIPLY tints the pin bitmap: white parts take pin.color and darker
                        // parts stay dark.
                        p.setColorFilter(new PorterDuffColorFilter(pin.color, PorterDuff.Mode.MULTIPLY));

                        canvas.drawBitmap(pinImage, mat_pin_pos, p);
                    }
                }
            }

            // Step the zoom and camera position towards the zoom target
            if (isZoomingIn) {
                // Each frame moves the zoom by 0.1 and each axis by 40 px toward the target,
                // clipped so no step overshoots; going from zoom 0.53 to 3.5 takes 30 frames.
                float zoom_value = 3.5f;
                if (cameraZoom > zoom_value) {
                    cameraZoom -= 0.1f;
                    cameraZoom = cameraZoom < zoom_value ? zoom_value : cameraZoom;
                } else if (cameraZoom < zoom_value) {
                    cameraZoom += 0.1f;
                    cameraZoom = cameraZoom > zoom_value ? zoom_value : cameraZoom;
                }

                if (cameraPosX < zoomTargetX) {
                    cameraPosX += 40;
                    cameraPosX = cameraPosX > zoomTargetX ? zoomTargetX : cameraPosX;
                } else if (cameraPosX > zoomTargetX) {
                    cameraPosX -= 40;
                    cameraPosX = cameraPosX < zoomTargetX ? zoomTargetX : cameraPosX;
                }

                if (cameraPosY < zoomTargetY) {
                    cameraPosY += 40;
                    cameraPosY = cameraPosY > zoomTargetY ? zoomTargetY : cameraPosY;
                } else if (cameraPosY > zoomTargetY) {
                    cameraPosY -= 40;
                    cameraPosY = cameraPosY < zoomTargetY ? zoomTargetY : cameraPosY;
                }

                // The animation ends once zoom is 3.5 and each axis has either reached its target
                // or been held by the clamp; without the clamp cases, a target outside the allowed
                // range would keep the animation running forever.
                String clamp_ret = clampCamPos();
                if (cameraZoom == zoom_value &&
                        ((clamp_ret.equals("x") && cameraPosY == zoomTargetY) ||
                                (clamp_ret.equals("y") && cameraPosX == zoomTargetX) ||
                                (clamp_ret.equals("xy")) ||
                                (cameraPosX == zoomTargetX && cameraPosY == zoomTargetY))) {

                    isZoomingIn = false;
                }

                invalidate();
            } else if (isDoingInertia) {
                if (inertia <= 0) {
                    isDoingInertia = false;
                } else {
                    cameraPosX += inertiaDir.x * inertia;
                    cameraPosY += inertiaDir.y * inertia;
                    clampCamPos();

                    inertia -= 2;
                    invalidate();
                }
            }
        }
    }

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Zooms around the gesture focus: camera_offset is the focus position relative to the
         * image centre on screen. After the zoom changes, the camera shifts by offset × (1 −
         * new/old) so the image point under the fingers stays put. Example: an offset of 100 with
         * zoom going from 1 to 2 shifts the camera by −100.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (image == null)
                return false;

            float prev_zoom = cameraZoom;
            cameraZoom *= detector.getScaleFactor();
            float zoom_pivot_x = detector.getFocusX();
            float zoom_pivot_y = detector.getFocusY();
            float camera_offset_x = zoom_pivot_x - (cameraPosX + (image.getWidth() / 2));
            float camera_offset_y = zoom_pivot_y - (cameraPosY + (image.getHeight() / 2));

            // Zoom is kept within [cameraMinZoom, 4.5] before the shift, so at a limit the ratio
            // is 1 and the camera does not move.
            cameraZoom = Math.max(cameraMinZoom, cameraZoom);
            cameraZoom = Math.min(4.5f, cameraZoom);

            cameraPosX += camera_offset_x - ((cameraZoom / prev_zoom) * camera_offset_x);
            cameraPosY += camera_offset_y - ((cameraZoom / prev_zoom) * camera_offset_y);

            clampCamPos();

            invalidate();
            return true;
        }
    }

    private int activePointerId;
    private float lastTouchX;
    private float lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the scale detector first, so isInProgress is current when
        // ACTION_MOVE decides whether to pan.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                final float x_down = ev.getX();
                final float y_down = ev.getY();

                // Hit test: the pin point goes through the map zoom plus the camera translation,
                // then grows into a box that is one pinImage height wide, centred horizontally,
                // and one pinImage height tall above the tip, matching the constant-size pin. The
                // first hit in list order is reported, and the touch still starts a drag.
                for (FloorplanPin pin : pins) {
                    if (pin.isVisible && isShowingPins) {
                        RectF hotspot = new RectF(pin.x, pin.y, pin.x, pin.y);

                        Matrix mat_pin = new Matrix();
                        mat_pin.postScale(cameraZoom, cameraZoom, (image.getWidth() / 2), image.getHeight() / 2);

                        mat_pin.mapRect(hotspot);

                        hotspot.left += cameraPosX - (pinImage.getHeight() / 2);
                        hotspot.top += cameraPosY - pinImage.getHeight();
                        hotspot.right += cameraPosX + (pinImage.getHeight() / 2);
                        hotspot.bottom += cameraPosY + 0;

                        if (hotspot.contains((int) x_down, (int) y_down)) {
                            if (listener != null) {
                                listener.onPinSelected(pin);
                            }

                            break;
                        }
                    }
                }

                lastTouchX = x_down;
                lastTouchY = y_down;
                activePointerId = ev.getPointerId(0);

                // A new touch stops any inertia still running.
                isDoingInertia = false;
                inertia = 0;
                inertiaDir.y = 0;
                inertiaDir.x = 0;
                break;
            }
            // Inertia speed and direction come from the last ACTION_MOVE; a tap with no move
            // leaves inertia at 0, so onDraw just clears the flag.
            case MotionEvent.ACTION_UP: {
                // Inertia stuff

                activePointerId = -1;
                isDoingInertia = true;
                break;
            }

            // Example: a step of dx 30, dy 40 gives dist 50, inertia 40 and direction (0.6, 0.8).
            // During a pinch the last position is still updated, so panning resumes without a
            // jump.
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x_move = ev.getX(pointerIndex);
                final float y_move = ev.getY(pointerIndex);

                final float dx = x_move - lastTouchX;
                final float dy = y_move - lastTouchY;

                float dist = (float) Math.sqrt(dx * dx + dy * dy);

                if (!scaleDetector.isInProgress()) {
                    cameraPosX += dx;
                    cameraPosY += dy;
                    clampCamPos();

                    inertia = dist * 0.8f;
                    inertiaDir.x = dx / dist;
                    inertiaDir.y = dy / dist;
                    invalidate();
                }

                lastTouchX = x_move;
                lastTouchY = y_move;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, tracking switches to the other of the first two
                // pointers and its position becomes the new start, so the next move does not jump.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Keeps the scaled image's left edge no more than 30 px right of the screen's left side and
     * its right edge no more than 30 px left of the right side. Vertically, the top edge stays
     * within 30 px of the top and the bottom edge cannot rise above 270 px from the screen bottom.
     * The low bound is applied first, so when the scaled image is smaller than the screen minus 60
     * px the high bound wins and the image rests 30 px from the left or top. At zoom 0.53 a 1920
     * px image is about 1017 px wide, narrower than 1080 − 60, so it rests 30 px from the left.
     * Returns "x", "y", "xy" or "" naming the corrected axes, which onDraw uses to end the zoom
     * animation.
     */
    private String clampCamPos() {

        float half_image_x = (float) (image.getWidth() / 2);
        float half_image_y = (float) (image.getHeight() / 2);
        cameraClampX = -half_image_x + (cameraZoom * half_image_x);
        cameraClampY = -half_image_y + (cameraZoom * half_image_y);

        // Add margins for the actual floorplan inside our image.
        cameraClampX += 30;
        cameraClampY += 30;

        boolean clamp_hit_x = false;
        boolean clamp_hit_y = false;
        if (cameraPosX < (cameraClampX - (image.getWidth() * cameraZoom)) + (screenWidth - 60)) {
            cameraPosX = (cameraClampX - (image.getWidth() * cameraZoom)) + (screenWidth - 60);
            clamp_hit_x = true;
        }
        if (cameraPosY < (cameraClampY - (image.getHeight() * cameraZoom)) + (screenHeight - 300)) {
            cameraPosY = (cameraClampY - (image.getHeight() * cameraZoom)) + (screenHeight - 300);
            clamp_hit_y = true;
        }

        if (cameraPosX > cameraClampX) {
            cameraPosX = cameraClampX;
            clamp_hit_x = true;
        }
        if (cameraPosY > cameraClampY) {
            cameraPosY = cameraClampY;
            clamp_hit_y = true;
        }

        return (clamp_hit_x ? "x" : "") + (clamp_hit_y ? "y" : "");
    }
}

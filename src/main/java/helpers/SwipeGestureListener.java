/*
 * Turns a sideways fling into a call to onSwipeNext (leftward) or onSwipePrevious (rightward).
 * Each touch event goes to a GestureDetector, and its onFling callback applies the distance,
 * direction and speed tests. A subclass overrides the two empty hooks to act on the swipe.
 */
package helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a sideways fling into onSwipeNext (left) or onSwipePrevious
 * (right). Taps and scrolls still reach the view.
 */
public class SwipeGestureListener implements View.OnTouchListener {
    /**
     * Both limits are in pixels: the distance along x, and the x velocity in pixels per second as
     * GestureDetector reports it.
     */
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;
    private final GestureDetector detector;

    public SwipeGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The down event can be null, and then there is no start point to measure from, so
                // the fling is ignored.
                if (start == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // Rejects mostly vertical, short or slow flings; for example dx -150, dy 40 and
                // velocityX -800 pass and call onSwipeNext.
                if (Math.abs(dx) < Math.abs(dy) || Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY) {
                    return false;
                }
                if (dx < 0) {
                    onSwipeNext();
                } else {
                    onSwipePrevious();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events the detector does not claim return false, so they go on to the view's own
        // handling.
        return detector.onTouchEvent(event);
    }

    public void onSwipeNext() {
    }

    public void onSwipePrevious() {
    }
}

/*
 * A tinted balloon image that a ValueAnimator moves up the screen and that the player pops by
 * touch. The view is its own animation, update and touch listener. Each update sets its Y until it
 * is popped, a touch-down reports a hit, and an animation that ends unpopped reports a miss. Both
 * reports go to the PopListener taken from its context. The popped flag stops both movement and
 * reporting.
 */
package com.selronix.laguanakindonesia.c;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selronix.laguanakindonesia.R;
import com.selronix.laguanakindonesia.audio.Dimens;

public final class BalloonView extends ImageView implements
        Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnTouchListener {

    private PopListener listener;
    private boolean popped;
    /**
     * Assigned and started by the owner after construction, and cancelled by touch handling, so it
     * must be set before the first touch arrives.
     */
    public ValueAnimator animator;

    public interface PopListener {
        void onPopped(BalloonView balloon, boolean success);
    }

    public BalloonView(final Context context, final int color) {
        super(context);
        // The context must implement PopListener, otherwise this cast throws ClassCastException.
        listener = (PopListener) context;
        setImageResource(R.drawable.balloon);
        setColorFilter(color);
        final int height_in_pixels = Dimens.toPixels(150, context);
        final int width_in_pixels = Dimens.toPixels(75, context);
        setLayoutParams(new ViewGroup.LayoutParams(width_in_pixels, height_in_pixels));
        setOnTouchListener(this);
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        if (!popped) {
            // The animation ran out without the balloon being popped: a miss.
            listener.onPopped(this, false);
        }
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        if (!popped) {
            setY((Float) animation.getAnimatedValue());
        }
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (!popped) {
            // Popped by touch: notify the listener and stop the animation.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onPopped(this, true);
                // popped is set before cancel because cancelling a ValueAnimator also fires
                // onAnimationEnd, which would otherwise report this hit as a miss as well.
                popped = true;
                animator.cancel();
            }
        }
        // Returning true consumes every touch event on the balloon, whether it is popped or not.
        return true;
    }

    // A popped balloon no longer moves and no longer reports a miss.
    public final void setPopped(boolean popped) {
        this.popped = popped;
    }

}

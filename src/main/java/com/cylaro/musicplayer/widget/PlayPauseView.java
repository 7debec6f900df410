/*
 * Round play/pause button that draws an optional filled circle in its current colour, with an icon
 * drawable painted on top. play() and pause() each cancel the running AnimatorSet and set the
 * playing flag. Each then passes that flag to the icon and runs a 200 ms decelerating set that
 * animates the background colour through COLOR together with the icon's own animator.
 * onSizeChanged caches the size that onDraw uses and gives the icon the full bounds. On Lollipop
 * and later it also clips the view to an oval outline.
 */
package com.cylaro.musicplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.cylaro.musicplayer.R;

public class PlayPauseView extends FrameLayout {
    /**
     * Lets ObjectAnimator read and write the private colour; set goes through setColor, so each
     * animation frame triggers a redraw.
     */
    private static final Property<PlayPauseView, Integer> COLOR = new Property<PlayPauseView, Integer>(Integer.class, "color") {
        @Override
        public Integer get(PlayPauseView object) {
            return object.getColor();
        }

        @Override
        public void set(PlayPauseView object, Integer value) {
            object.setColor(value);
        }
    };
    public boolean circleDraw = true;
    private final Paint paint = new Paint();
    private final PlayPauseIcon icon;
    private final int defaultColor;
    private final int accentColor;
    private int color;
    private boolean playing;
    private AnimatorSet animatorSet;
    private int width, height; // Width and height of this PlayPauseView

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the circle and icon would never paint.
        setWillNotDraw(false);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        icon = new PlayPauseIcon();
        // The icon invalidates this view through the callback, and verifyDrawable below must
        // accept it for those redraws to take effect.
        icon.setCallback(this);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayPause);
        circleDraw = a.getBoolean(R.styleable.PlayPause_isCircleDraw, circleDraw);
        // Falls back to the app's colorAccent resource when the attribute is absent.
        color = a.getColor(R.styleable.PlayPause_color, ContextCompat.getColor(context, R.color.colorAccent));
        a.recycle();

        defaultColor = color;
        accentColor = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        icon.setBounds(0, 0, w, h);

        // Setup OutlineProvider if SDK >= Build.VERSION_CODES.LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval is inset 5 px on the right and bottom, e.g. a 100x100 view clips to
                    // an oval spanning 0..95.
                    outline.setOval(0, 0, view.getWidth() - 5, view.getHeight() - 5);
                }
            });
            setClipToOutline(true);
        }
        // Cached for onDraw; both stay 0 until the first layout, so the circle has radius 0 before
        // then.
        width = w;
        height = h;
    }

    private void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int getColor() {
        return color;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == icon || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        // The radius comes from the shorter side: 120x80 gives radius 40 centred at (60, 40), so
        // the circle fits non-square views.
        float radius = Math.min(width, height) / 2F;

        // Draw circle background if allowed
        if (this.circleDraw)
            canvas.drawCircle(width/2F, height/2F, radius, paint);
        // Drawn after the circle so the icon sits on top of it.
        icon.draw(canvas);
    }

    /**
     * Animate to the playing state, cancelling any running animation.
     */
    public void play() {

        // Stop existing animations
        if (animatorSet != null)
            animatorSet.cancel();
        // The old set is cancelled first so a half-finished colour or icon animation cannot keep
        // running against the new one.
        animatorSet = new AnimatorSet();

        final ObjectAnimator background = ObjectAnimator.ofInt(this, COLOR, accentColor);
        playing = true;
        // ArgbEvaluator interpolates each channel separately; plain int interpolation of packed
        // ARGB values would pass through unrelated colours.
        background.setEvaluator(new ArgbEvaluator());

        // The icon gets the new state before its animator is fetched, and the set's duration and
        // interpolator then apply to that animator too.
        icon.setPlaying(playing);
        final Animator thisIcon = icon.getPausePlayAnimator();

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(background, thisIcon);
        animatorSet.start();
    }

    /**
     * Animate to the paused state, cancelling any running animation.
     */
    public void pause() {

        // Stop existing animations
        if (animatorSet != null)
            animatorSet.cancel();
        animatorSet = new AnimatorSet();

        // Mirrors play() but animates toward defaultColor and clears the playing flag.
        final ObjectAnimator background = ObjectAnimator.ofInt(this, COLOR, defaultColor);
        playing = false;
        background.setEvaluator(new ArgbEvaluator());

        icon.setPlaying(playing);
        final Animator thisIcon = icon.getPausePlayAnimator();

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(background, thisIcon);
        animatorSet.start();
    }
}

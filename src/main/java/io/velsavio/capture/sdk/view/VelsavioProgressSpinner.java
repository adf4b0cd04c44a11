/*
 * Draws an indeterminate spinner of twelve filled triangles whose corner points are recomputed
 * from the content size in onSizeChanged. A Runnable posted on a Handler ticks every 20 ms: it
 * rebuilds the paint and paths, steps each active segment's alpha through setOpacity, and
 * invalidates so onDraw fills the active segments. The shared fields phase, maxIndex,
 * segmentAlphas, reversing and pendingReverse carry each cycle through a staggered fade-in, a
 * listener notification, a staggered fade-out and a restart. Size changes, attach and becoming
 * visible restart the cycle; detach and hiding stop it.
 */
package io.velsavio.capture.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * VelsavioProgressSpinner indicates the progress of an operation whose percentage is unknown.
 *
 * Twelve triangular segments fade in one after another; once the last one is fully shown
 * they fade out again.
 */
@SuppressWarnings("WeakerAccess")
public class VelsavioProgressSpinner extends View {

    private static final String TAG = VelsavioProgressSpinner.class.getSimpleName();

    /**
     * Takes effect only when a listener is set: the animation then stops with every segment fully
     * shown instead of fading out and looping.
     */
    boolean stopHalfWay;
    int fillColor;

    private Point pointE;
    private Point pointF;
    private Point pointG;
    private Point pointH;
    private Point pointI;

    private Point pointV;
    private Point pointW;
    private Point pointX;
    private Point pointY;
    private Point pointZ;
    private Point pointA;
    private Point pointB;
    private Point pointC;
    private Point pointD;
    private Point pointEnd;
    private Point pointFEnd;
    private Point pointGEnd;

    /**
     * Alpha change per update. 0xd2 (210) is a multiple of it, so fade-in lands exactly on 210 and
     * fade-out exactly on 0. A step that does not divide 210 would skip past it, and the fade-in
     * would never end.
     */
    private int stepOpacity = 10;
    private int currentAlpha;
    /**
     * Alpha of each segment, 0 to 210, indexed 0 to 11 in fade-in order; null until the first
     * restart.
     */
    private int[] segmentAlphas;
    /**
     * Segments in play: phase p steps and draws segments 0 to p-1. It is 0 before the first
     * restart and -1 once a cycle has ended, and it holds 13 only briefly before being folded back
     * to 12.
     */
    int phase;

    /**
     * cycleDuration / 10 is the 20 ms tick. segmentElapsed gains 20 per tick and passes
     * segmentDuration (40) on every third tick, so phase (fading in) or maxIndex (fading out)
     * advances every 60 ms.
     */
    int segmentDuration = 40;
    int segmentElapsed;
    int cycleDuration = 200;
    /**
     * During fade-out, segment i dims only while maxIndex is at least i + 1. Starting from -1,
     * segment 0 waits two advances and each later segment one advance more.
     */
    int maxIndex;
    /**
     * Set when segment 11 is found at full alpha; index 0 is stepped last in the same tick and
     * turns this into reversing.
     */
    private boolean pendingReverse;
    private boolean ready;
    boolean reversing;
    public CycleListener cycleListener;
    /**
     * Cleared to end the tick chain; setOpacity ignores every call while it is false.
     */
    boolean running;

    /**
     * Created once and reused, so removeCallbacks always matches the Runnable that is posted.
     */
    Runnable cycleTask;

    /**
     * Recreated on every tick, before drawSegment appends that frame's triangle outlines to them.
     */
    Path segmentPath11;
    Path segmentPath0;
    Path segmentPath1;
    Path segmentPath2;
    Path segmentPath3;
    Path segmentPath4;
    Path segmentPath5;
    Path segmentPath6;
    Path segmentPath7;
    Path segmentPath8;
    Path segmentPath9;
    Path segmentPath10;

    /**
     * Rebuilt from fillColor on every tick; drawSegment overrides its alpha per segment.
     */
    Paint paint;
    /**
     * new Handler() binds to the constructing thread's Looper, so ticks and listener calls run on
     * that thread.
     */
    Handler handler;

    public VelsavioProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.VelsavioProgressSpinner, 0, 0);

        try {
            // Defaults to opaque white.
            fillColor = a.getColor(R.styleable.VelsavioProgressSpinner_fillColor, 0xffffffff);
            stopHalfWay = a.getBoolean(R.styleable.VelsavioProgressSpinner_stopHalfWay, false);
        } finally {
            a.recycle();
        }
        handler = new Handler();
    }

    /**
     * Resets every segment to transparent at phase 1 and posts the first tick. It is called on
     * size change, on attach, on becoming visible, and by the tick that finds a finished cycle.
     */
    @SuppressWarnings("PointlessBooleanExpression")
    final void restart() {
        // Sends a focus accessibility event at the start of every cycle when accessibility is
        // enabled.
        if (CaptureUtils.isAccessibilityEnabled(getContext())) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        running = true;
        reversing = false;
        pendingReverse = false;
        ready = false;
        segmentAlphas = new int[12];
        currentAlpha = 0;
        phase = 1;
        maxIndex = -1;
        segmentElapsed = 0;
        if (cycleTask == null) {
            cycleTask = new Runnable() {
                @Override
                public final void run() {
                    // A finished cycle either loops by restarting or, with stopHalfWay and a
                    // listener, ends without posting another tick.
                    if (phase == -1) {
                        if (cycleListener != null) {
                            if (stopHalfWay) {
                                handler.removeCallbacks(cycleTask);
                                return;
                            }
                        }
                        restart();
                    } else {
                        segmentPath0 = new Path();
                        segmentPath1 = new Path();
                        segmentPath2 = new Path();
                        segmentPath3 = new Path();
                        segmentPath4 = new Path();
                        segmentPath5 = new Path();
                        segmentPath6 = new Path();
                        segmentPath7 = new Path();
                        segmentPath8 = new Path();
                        segmentPath9 = new Path();
                        segmentPath10 = new Path();
                        segmentPath11 = new Path();
                        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(fillColor);
                        // Example: segmentElapsed goes 20, 40, 60. Only at 60 does it exceed 40,
                        // reset to 0 and advance phase or maxIndex.
                        segmentElapsed += cycleDuration / 10;
                        if (segmentElapsed > segmentDuration) {
                            segmentElapsed = 0;
                            if (reversing) {
                                maxIndex++;
                            } else {
                                phase++;
                            }
                        }
                        if (phase == 12 + 1 && reversing) {
                            maxIndex = 1;
                        }
                        // Falls through from the highest active case, so phase 3 calls
                        // setOpacity(2), then (1), then (0). setOpacity relies on this descending
                        // order for the pendingReverse hand-off and the end-of-cycle check.
                        switch (phase) {
                            case 12:
                                setOpacity(11);
                            case 11:
                                setOpacity(10);
                            case 10:
                                setOpacity(9);
                            case 9:
                                setOpacity(8);
                            case 8:
                                setOpacity(7);
                            case 7:
                                setOpacity(6);
                            case 6:
                                setOpacity(5);
                            case 5:
                                setOpacity(4);
                            case 4:
                                setOpacity(3);
                            case 3:
                                setOpacity(2);
                            case 2:
                                setOpacity(1);
                            case 1:
                                setOpacity(0);
                                break;
                            default:
                                break;
                        }
                        // Phase 13 is folded back to 12 without a redraw, so that tick changes
                        // nothing on screen. Phase -1 still redraws, leaving an empty frame before
                        // the next tick restarts.
                        if (phase < 13) {
                            invalidate();
                            // running may have been cleared in this tick by setOpacity under
                            // stopHalfWay, which ends the chain here.
                            if (running) {
                                scheduleTick();
                            }
                        } else if (phase == 13) {
                            phase = 12;
                            if (running) {
                                scheduleTick();
                            }
                        }
                    }
                }
            };
        }
        // Dropping any pending tick first keeps a single tick chain when restart is called from
        // several hooks in a row.
        handler.removeCallbacks(cycleTask);
        invalidate();
        scheduleTick();
    }

    /**
     * Posts the next tick cycleDuration / 10 = 20 ms ahead.
     */
    final void scheduleTick() {
        handler.postDelayed(cycleTask, cycleDuration / 10);
    }

    /**
     * Recomputes the triangle corners for the new size and restarts, so every size change begins a
     * fresh cycle.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Corners are laid out in the content size: the view size minus horizontal and vertical
        // padding.
        final float inset = getPaddingLeft() + getPaddingRight();
        final float inset_h = getPaddingTop() + getPaddingBottom();
        final float contentWidth = width - inset;
        final float contentHeight = height - inset_h;
        // Each coordinate is the content size minus that size divided by a fixed factor. pointY,
        // with factor 2, is the content centre, and pointZ's factor 100 puts it at 99% of the
        // width. Some values are rounded with roundToInt and others truncated by an int cast.
        pointE = new Point(roundToInt(contentWidth - contentWidth / 3.7037037037037), (int) (contentHeight - contentHeight / 1.04166666666667));
        pointF = new Point(roundToInt(contentWidth - contentWidth / 1.42857142857143), (int) (contentHeight - contentHeight / 1.04166666666667));
        pointG = new Point((int) (contentWidth - contentWidth / 2.5), (int) (contentHeight - contentHeight / 1.33));
        pointH = new Point(roundToInt(contentWidth - contentWidth / 4.34782608695652), (int) (contentHeight - contentHeight / 1.58730158730159));
        pointI = new Point((int) contentWidth, roundToInt(contentHeight - contentHeight / 1.58730158730159));

        pointV = new Point(roundToInt(contentWidth - contentWidth / 1.01010101010101), (int) (contentHeight - contentHeight / 1.58730158730159));
        pointW = new Point(roundToInt(contentWidth - contentWidth / 1.25), (int) (contentHeight - contentHeight / 1.08695652173913));
        pointX = new Point((int) (contentWidth - contentWidth / 1.75438596491228), (int) (contentHeight - contentHeight / 1.31578947368421));
        pointY = new Point(roundToInt(contentWidth - contentWidth / 2f), (int) (contentHeight - contentHeight / 2f));
        pointZ = new Point((int) (contentWidth - contentWidth / 100f), roundToInt(contentHeight - contentHeight / 2.7027027027027));
        pointA = new Point(roundToInt(contentWidth - contentWidth / 2.32558139534884), (int) (contentHeight - contentHeight / 4.16666666666667));
        pointB = new Point((int) (contentWidth - contentWidth / 5f), roundToInt(contentHeight - contentHeight / 12.5));
        pointC = new Point(roundToInt(contentWidth - contentWidth / 1.2987012987013), (int) (contentHeight - contentHeight / 25f));
        pointD = new Point(0, (int) (contentHeight - contentHeight / 2.7027027027027));
        pointEnd = new Point((int) (contentWidth - contentWidth / 1.2987012987013), (int) (contentHeight - contentHeight / 2.7027027027027));
        pointFEnd = new Point(roundToInt(contentWidth - contentWidth / 1.66666666666667), (int) (contentHeight - contentHeight / 4f));
        pointGEnd = new Point((int) (contentWidth - contentWidth / 3.33333333333333), roundToInt(contentHeight - contentHeight / 25f));
        restart();
    }

    /**
     * Rounds half up: 2.5 gives 3, 2.4 gives 2, and -2.5 gives -2.
     */
    private static int roundToInt(double value) {
        return (int) Math.floor(0.5 + value);
    }

    /**
     * Fills segments phase-1 down to 0 by fall-through; phase 0, -1 and 13 draw nothing. Right
     * after restart every alpha is 0, so drawSegment returns before touching paint and the paths,
     * which exist only once the first tick has run.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (phase) {
            case 12:
                drawSegment(canvas, 11);
            case 11:
                drawSegment(canvas, 10);
            case 10:
                drawSegment(canvas, 9);
            case 9:
                drawSegment(canvas, 8);
            case 8:
                drawSegment(canvas, 7);
            case 7:
                drawSegment(canvas, 6);
            case 6:
                drawSegment(canvas, 5);
            case 5:
                drawSegment(canvas, 4);
            case 4:
                drawSegment(canvas, 3);
            case 3:
                drawSegment(canvas, 2);
            case 2:
                drawSegment(canvas, 1);
            case 1:
                drawSegment(canvas, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Steps one segment's alpha and drives the cycle's state changes, acting only while running.
     * Fading in adds stepOpacity until 210. Once segment 11 is full the cycle turns to fading out,
     * and once segment 11 is back to 0, phase becomes -1.
     */
    final void setOpacity(int index) {
        if (running) {
            // Segment 11 is the last to dim, so its reaching 0 while reversing marks the end of
            // the cycle.
            if (index == 11 && reversing && segmentAlphas[index] == 0) {
                reversing = false;
                phase = -1;
            } else if (pendingReverse && index == 0) {
                reversing = true;
                pendingReverse = false;
                if (cycleListener != null) {
                    // Stops the tick chain before notifying, so the listener sees the spinner
                    // frozen with all segments shown.
                    if (stopHalfWay) {
                        running = false;
                        handler.removeCallbacks(cycleTask);
                    }
                    cycleListener.onCycleEnd(this);
                }
            } else if (!reversing) {
                // Earlier segments began fading in earlier, so when segment 11 reaches 210 every
                // other segment already has.
                if (segmentAlphas[index] == 0xd2 && index == 11) {
                    pendingReverse = true;
                } else if (segmentAlphas[index] != 0xd2) {
                    // fading in
                    currentAlpha = segmentAlphas[index] + stepOpacity;
                    segmentAlphas[index] = currentAlpha;
                }
            } else if (segmentAlphas[index] != 0 && index + 1 <= maxIndex) {
                // when reversing fading-out
                currentAlpha = segmentAlphas[index] - stepOpacity;
                segmentAlphas[index] = currentAlpha;
            }
        }
    }

    /**
     * Fills one triangle with the segment's alpha, appending its outline to that segment's path;
     * transparent segments are skipped. Segments 0 to 2 share corner pointE, and 9 to 11 share
     * pointC.
     */
    private void drawSegment(Canvas canvas, int index) {
        if (segmentAlphas[index] != 0) {
            // setAlpha replaces the alpha of fillColor, so a translucent fill color loses its own
            // alpha.
            paint.setAlpha(segmentAlphas[index]);
            switch (index) {
                case 0:
                    segmentPath0.moveTo(pointE.x, pointE.y);
                    segmentPath0.lineTo(pointI.x, pointI.y);
                    segmentPath0.lineTo(pointH.x, pointH.y);
                    segmentPath0.close();
                    canvas.drawPath(segmentPath0, paint);
                    break;
                case 1:
                    segmentPath1.moveTo(pointE.x, pointE.y);
                    segmentPath1.lineTo(pointH.x, pointH.y);
                    segmentPath1.lineTo(pointG.x, pointG.y);
                    segmentPath1.close();
                    canvas.drawPath(segmentPath1, paint);
                    break;
                case 2:
                    segmentPath2.moveTo(pointE.x, pointE.y);
                    segmentPath2.lineTo(pointG.x, pointG.y);
                    segmentPath2.lineTo(pointF.x, pointF.y);
                    segmentPath2.close();
                    canvas.drawPath(segmentPath2, paint);
                    break;
                case 3:
                    segmentPath3.moveTo(pointW.x, pointW.y);
                    segmentPath3.lineTo(pointV.x, pointV.y);
                    segmentPath3.lineTo(pointX.x, pointX.y);
                    segmentPath3.lineTo(pointW.x, pointW.y);
                    segmentPath3.close();
                    canvas.drawPath(segmentPath3, paint);
                    break;
                case 4:
                    segmentPath4.moveTo(pointX.x, pointX.y);
                    segmentPath4.lineTo(pointY.x, pointY.y);
                    segmentPath4.lineTo(pointV.x, pointV.y);
                    segmentPath4.close();
                    canvas.drawPath(segmentPath4, paint);
                    break;
                case 5:
                    segmentPath5.moveTo(pointV.x, pointV.y);
                    segmentPath5.lineTo(pointA.x, pointA.y);
                    segmentPath5.lineTo(pointY.x, pointY.y);
                    segmentPath5.close();
                    canvas.drawPath(segmentPath5, paint);
                    break;
                case 6:
                    segmentPath6.moveTo(pointY.x, pointY.y);
                    segmentPath6.lineTo(pointX.x, pointX.y);
                    segmentPath6.lineTo(pointZ.x, pointZ.y);
                    segmentPath6.close();
                    canvas.drawPath(segmentPath6, paint);
                    break;
                case 7:
                    segmentPath7.moveTo(pointZ.x, pointZ.y);
                    segmentPath7.lineTo(pointY.x, pointY.y);
                    segmentPath7.lineTo(pointA.x, pointA.y);
                    segmentPath7.close();
                    canvas.drawPath(segmentPath7, paint);
                    break;
                case 8:
                    segmentPath8.moveTo(pointA.x, pointA.y);
                    segmentPath8.lineTo(pointZ.x, pointZ.y);
                    segmentPath8.lineTo(pointB.x, pointB.y);
                    segmentPath8.lineTo(pointA.x, pointA.y);
                    segmentPath8.close();
                    canvas.drawPath(segmentPath8, paint);
                    break;
                case 9:
                    segmentPath9.moveTo(pointC.x, pointC.y);
                    segmentPath9.lineTo(pointFEnd.x, pointFEnd.y);
                    segmentPath9.lineTo(pointGEnd.x, pointGEnd.y);
                    segmentPath9.close();
                    canvas.drawPath(segmentPath9, paint);
                    break;
                case 10:
                    segmentPath10.moveTo(pointC.x, pointC.y);
                    segmentPath10.lineTo(pointEnd.x, pointEnd.y);
                    segmentPath10.lineTo(pointFEnd.x, pointFEnd.y);
                    segmentPath10.close();
                    canvas.drawPath(segmentPath10, paint);
                    break;

                case 11:
                    segmentPath11.moveTo(pointC.x, pointC.y);
                    segmentPath11.lineTo(pointD.x, pointD.y);
                    segmentPath11.lineTo(pointEnd.x, pointEnd.y);
                    segmentPath11.close();
                    canvas.drawPath(segmentPath11, paint);
                    break;
                default:
                    break;
            }
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * The new color shows from the next tick, when paint is rebuilt from fillColor; the invalidate
     * here redraws with the old paint.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
        requestLayout();
    }

    /**
     * A listener is also what lets stopHalfWay take effect.
     */
    public void setCycleListener(CycleListener cycleListener) {
        this.cycleListener = cycleListener;
    }

    /**
     * Invoked on the handler's thread from inside a tick; under stopHalfWay the ticks have already
     * been stopped when it runs.
     */
    public interface CycleListener {
        /**
         * Called when all segments are shown, before they start fading out
         *
         * @param view the spinner instance
         */
        void onCycleEnd(VelsavioProgressSpinner view);
    }

    /**
     * VISIBLE always restarts from phase 1, even if the view is already visible; INVISIBLE or GONE
     * stops the tick chain.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            restart();
        } else {
            running = false;
            handler.removeCallbacks(cycleTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops rescheduling and drops a tick that is already posted.
        running = false;
        handler.removeCallbacks(cycleTask);
    }

    /**
     * Restarts only when visible; otherwise setVisibility(VISIBLE) starts it later.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.getVisibility() == VISIBLE) {
            restart();
        }
    }
}

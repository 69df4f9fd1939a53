/*
 * Ties a drawing thread to the surface's life. surfaceCreated starts a fresh loop thread.
 * surfaceDestroyed clears the flag and joins that thread, so no canvas is locked once the call
 * returns. Each pass locks the canvas, lets GameView draw one frame, posts it, then sleeps out the
 * rest of the frame time.
 */
package game.impossible.jumper;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Sets the game going: while the surface lives, a thread draws a frame of GameView about 60
 * times a second, the rate its per-frame steps are made for. It stops when the surface goes.
 */
final class SurfaceCallback implements SurfaceHolder.Callback {
    private static final long FRAME_MILLIS = 16;
    final GameView game;
    /**
     * volatile so the loop thread sees the flag that surfaceDestroyed clears on another thread.
     */
    private volatile boolean alive;
    private Thread thread;

    SurfaceCallback(GameView game) { this.game = game; }

    @Override public final void surfaceCreated(SurfaceHolder holder) {
        alive = true;
        thread = new Thread(this::drawFrames, "GameView frames");
        thread.start();
    }

    @Override public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override public final void surfaceDestroyed(SurfaceHolder holder) {
        alive = false;
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
    }

    private void drawFrames() {
        while (alive) {
            long start = System.currentTimeMillis();
            // lockCanvas gives null while the surface can't be drawn on; that frame is skipped.
            Canvas canvas = game.holder.lockCanvas();
            if (canvas != null) {
                try {
                    game.onDraw(canvas);
                } finally {
                    game.holder.unlockCanvasAndPost(canvas);
                }
            }
            // A frame that took 5 ms sleeps 11 ms. One that took 16 ms or more starts the next
            // frame at once, so slow frames slow the game rather than skip steps.
            long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}

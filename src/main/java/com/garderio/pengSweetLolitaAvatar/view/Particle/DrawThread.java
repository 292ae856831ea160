/*
 * Redraws a ParticleView's surface about every 30 ms on its own thread, until stopRunning is
 * called.
 */
package com.garderio.pengSweetLolitaAvatar.view.Particle;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * 绘制线程
 * 锁定画布，交给ParticleView绘制，然后提交
 */
public class DrawThread extends Thread {
    ParticleView father;
    SurfaceHolder surfaceHolder;
    int sleepSpan = 30;
    /**
     * volatile, so that a stopRunning call from another thread is seen by the loop; the loop stops
     * only after the current frame and sleep.
     */
    public volatile boolean isRunning = true;

    public DrawThread(ParticleView father, SurfaceHolder surfaceHolder) {
        this.father = father;
        this.surfaceHolder = surfaceHolder;
    }

    public void stopRunning() {
        isRunning = false;
    }

    @Override
    public void run() {
        while (isRunning) {
            Canvas canvas = surfaceHolder.lockCanvas();
            // lockCanvas gives null while the surface cannot be drawn; that frame is skipped, but
            // the thread still sleeps.
            if (canvas != null) {
                try {
                    synchronized (surfaceHolder) {
                        father.doDraw(canvas);
                    }
                } finally {
                    // Done in finally, so the canvas is posted and unlocked even when doDraw
                    // throws.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                // The sleep comes after drawing, so each frame takes 30 ms plus the drawing time.
                Thread.sleep(sleepSpan);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

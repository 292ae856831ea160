/*
 * Shows particles over a background bitmap on a SurfaceView. ParticleThread moves the particles
 * and a DrawThread renders them through doDraw. The constructor builds both threads and the shared
 * ParticleSet. surfaceCreated starts any thread that is not alive, surfaceDestroyed halts drawing
 * and swaps in an unstarted draw thread, and stop ends both. The list is shared across threads
 * under the surface holder lock.
 */
package com.garderio.pengSweetLolitaAvatar.view.Particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garderio.pengSweetLolitaAvatar.R;

import java.util.ArrayList;

/**
 * 这是粒子视图
 */
public class ParticleView extends SurfaceView implements SurfaceHolder.Callback {
    DrawThread drawThread;
    ParticleSet particles;
    ParticleThread particleThread;
    Paint paint;

    Bitmap particleSprite1;
    Bitmap particleSprite2;
    Bitmap particleSprite3;
    Bitmap particleSprite4;
    Bitmap particleSprite5;
    Bitmap bg;

    public static final int DIE_OUT_LINE = 300;//粒子死亡路线

    String fps = "FPS:N/A";

    /**
     * 构造视图
     * 并在此预载资源文件
     */
    public ParticleView(Context context, Bitmap bg) {
        super(context);
        // Registering the callback lets surface creation and destruction start and stop the
        // threads.
        this.getHolder().addCallback(this);
        drawThread = new DrawThread(this, this.getHolder());
        particles = new ParticleSet();
        particleThread = new ParticleThread(this);
        paint = new Paint();

        this.bg = bg;
        // Sprites are decoded once here, so doDraw only blits them; the colour indices 0..7 map
        // onto these five.
        particleSprite1 = BitmapFactory.decodeResource(getResources(), R.drawable.c61);
        particleSprite2 = BitmapFactory.decodeResource(getResources(), R.drawable.c62);
        particleSprite3 = BitmapFactory.decodeResource(getResources(), R.drawable.c63);
        particleSprite4 = BitmapFactory.decodeResource(getResources(), R.drawable.c64);
        particleSprite5 = BitmapFactory.decodeResource(getResources(), R.drawable.c84);
    }

    public void particleAddSlow() {
        particleThread.particleAddSlow();
    }

    /**
     * Sets how many particles ParticleThread adds on each tick, which is 5 by default.
     */
    public void setSlow(int s) {
        particleThread.setSlow(s);
    }

    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Thread.start throws if the thread was already started, so each thread is started only
        // when not alive; after surfaceDestroyed this starts the fresh draw thread.
        if (!drawThread.isAlive()) {
            drawThread.start();
        }
        if (!particleThread.isAlive()) {
            particleThread.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A thread runs only once, so a fresh one waits for surfaceCreated to draw again.
        drawThread.stopRunning();
        drawThread = new DrawThread(this, this.getHolder());
    }

    /**
     * 在此停止所有线程
     */
    public void stop() {
        // Each loop notices the flag at its next check, so it may finish one more tick first.
        drawThread.stopRunning();
        particleThread.stopRunning();
    }


    public void doDraw(Canvas canvas) {
        // The black fill covers any area the background bitmap leaves uncovered.
        canvas.drawColor(Color.BLACK);// 用满级的黑色涂满
        ArrayList<Particle> ps = particles.particleSet;
        canvas.drawBitmap(bg, 0, 0, paint);
        // DrawThread holds the holder lock here, so ParticleThread does not change the list
        // while it is drawn.
        for (int i = 0; i < ps.size(); i++) {
            Particle p = ps.get(i);
            int co = p.color;
            int x = p.x;
            int y = p.y;
            // Indices 0 and 5 use the first sprite; 4, 6 and 7 use the fifth; 1, 2 and 3 use their
            // own. For example, index 6 draws particleSprite5 with (x, y) as its top-left corner.
            switch (co) {
                case 0:
                    canvas.drawBitmap(particleSprite1, x, y, paint);
                    break;
                case 1:
                    canvas.drawBitmap(particleSprite2, x, y, paint);
                    break;
                case 2:
                    canvas.drawBitmap(particleSprite3, x, y, paint);
                    break;
                case 3:
                    canvas.drawBitmap(particleSprite4, x, y, paint);
                    break;
                case 4:
                    canvas.drawBitmap(particleSprite5, x, y, paint);
                    break;
                case 5:
                    canvas.drawBitmap(particleSprite1, x, y, paint);
                    break;
                case 6:
                    canvas.drawBitmap(particleSprite5, x, y, paint);
                    break;
                case 7:
                    canvas.drawBitmap(particleSprite5, x, y, paint);
                    break;
            }
        }
        // These settings persist on the shared paint, which the next frame also uses for its
        // bitmaps.
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setAntiAlias(true);
    }

}

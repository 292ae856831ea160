package com.garderio.pengSweetLolitaAvatar.view.Particle;

import java.util.ArrayList;

/**
 * Particle制作过程工程
 * 对粒子进行增添和刷新
 * 主要计算粒子位移
 */
public class ParticleThread extends Thread {

    ParticleView father;
    /**
     * sleepSpan 刷新的周期（ms）
     * time 当前时刻（s）
     * span 时间增量（s）
     */
    int sleepSpan = 30;
    double time = 0;
    double span = 0.15;
    private Boolean addSlow = false;
    int addNum = 5;
    volatile boolean isRunning = true;

    public ParticleThread(ParticleView father) {
        this.father = father;
    }

    public void stopRunning() {
        isRunning = false;
    }

    public void particleAddSlow() {
    }

    public void setSlow(int s) {
        this.addNum = s;
    }

    @Override
    public void run() {
        while (isRunning) {
            // New particles start each tick at the current time, so their elapsed time begins at
            // zero. Adds and removes take the holder lock that DrawThread holds while doDraw reads
            // the list.
            synchronized (father.getHolder()) {
                father.particles.addParticle(addNum, time, father.getWidth(), father.getHeight());
            }
            ArrayList<Particle> ps = father.particles.particleSet;
            for (int i = 0, size = ps.size(); i < size; i++) {
                Particle p = ps.get(i);
                int x, y;
                // time advances 0.15 per 30 ms tick, so one second of wall time is about 5 units
                // of simulated time.
                double timeSinceS = time - p.startTime;
                x = (int) (p.startX + p.hor_v * timeSinceS);
                // Height rises with the square of elapsed time: at t=10, y = startY - 490.
                y = (int) (p.startY - 0.5 * (9.8) * timeSinceS * timeSinceS);
                // A particle is dropped once it rises 20 px above the top or drifts 50 px past
                // either side.
                if (y < -20 || x < -50 || x > father.getWidth() + 50) {
                    synchronized (father.getHolder()) {
                        ps.remove(p);
                    }
                    // Refreshing size and stepping i back keep the loop inside the shortened
                    // list and visit the element shifted into slot i.
                    size = ps.size();
                    i--;
                }
                // The removed particle's fields are still written; it is no longer in the list, so
                // this has no visible effect.
                p.x = x;
                p.y = y;
            }
            time += span;
            try {
                Thread.sleep(sleepSpan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.run();
    }
}

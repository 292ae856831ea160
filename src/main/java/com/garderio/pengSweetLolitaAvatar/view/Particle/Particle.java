/*
 * Holds one particle's launch state (colour index, start point, velocities and launch time) and
 * its current position. The current position starts at the start point and is then recomputed on
 * every tick.
 */
package com.garderio.pengSweetLolitaAvatar.view.Particle;

/**
 * Particle 对象
 * 用于单体的表示
 * velocity代表速度
 * start代表初始位置
 * x,y代表实时位置
 * r代表半径，如果你不考虑优化也不满足于简单的方形你也可以把他丢进去
 * 粒子的生命周期靠时间决定，如果有必要可以加上时长
 */
public class Particle {
    int color;
    int r;
    double ver_v;
    double hor_v;
    int startX;
    int startY;
    int x;
    int y;
    /**
     * This is the launch moment on ParticleThread's time counter. Elapsed time is that counter
     * minus this value, so a particle added on the current tick starts at zero.
     */
    double startTime;

    public Particle(int color, int r, double ver_v, double hor_v, int startX, int startY,double time) {
        this.color = color;
        this.r = r;
        this.ver_v = ver_v;
        this.hor_v = hor_v;
        this.startX = startX;
        this.startY = startY;
        this.x = startX;
        this.y = startY;
        this.startTime=time;
    }

}

/*
 * Owns the particle list that ParticleThread appends to and trims and that ParticleView draws. It
 * spawns batches of particles with random colour, speed and position near the bottom of the view.
 * getColor maps a colour index onto four fixed colours.
 */
package com.garderio.pengSweetLolitaAvatar.view.Particle;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * ParticleSet对象
 * 用于粒子集合的表示
 * 以ArrayList为容器
 * 给ParticleThread提供satuation可见性
 */
public class ParticleSet {
    ArrayList<Particle> particleSet = new ArrayList<>();

    public ParticleSet() {

    }

    /**
     * 向ParticleSet中塞入粒子
     * 功能函数
     * 可以根据需要自行调整
     *
     * @param num:粒子数量
     * @param time:当前时刻,用于计算其余粒子时刻,有统一的基准，也有精度损失，有利有弊
     * @param width：界面的总体宽度
     * @param height：界面的总体高度
     */
    public void addParticle(int num, double time, int width, int height) {
        for (int i = 0; i < num; i++) {
            // Math.random()*10 truncates to 0..9, so %8 gives 0..7 with 0 and 1 twice as likely; a
            // roll of 8.x becomes 8, then 0.
            int colorIndex = (int) (Math.random() * 10) % 8;
            double verV = Math.random() * 20 + -60;
            double horV = 40 - Math.random() * 80;
            // Spreads particles up to a third of the width either side of centre; for width 900,
            // 450 + (300 - 0..599) gives 151..750.
            int startX = width / 2 + (width / 3 - (int) (width / 3 * 2 * Math.random()));
            // Starts each particle within the bottom 50 px; for height 1600 the cast yields
            // 1550..1600.
            int startY = (int) (height - 50 * Math.random());
            Particle p = new Particle(colorIndex, 1, verV, horV, startX, startY, time);
            particleSet.add(p);
        }
    }

    /**
     * 获得对左颜色的定义
     * 可以根据需要自行调整
     */
    public int getColor(int color) {
        // Any index folds by color%4, so indices 4 and 0 both give red; a negative index keeps its
        // sign under % and reaches the red default.
        switch (color % 4) {
            case 0:
                return Color.RED;
            case 1:
                return Color.BLUE;
            case 2:
                return Color.YELLOW;
            case 3:
                return Color.GRAY;
            default:
                return Color.RED;
        }
    }
}

package com.example.lx.wyredpacketandroid.ui.activity.battle.entity;

/**
 * count and money are fixed at construction; only opened can change afterwards.
 */
public final class ActiveState {
    private boolean opened;

    private int count;

    private double money;

    public ActiveState(int count, double money,boolean opened) {
        this.count = count;
        this.money = money;
        this.opened = opened;
    }

    public final int getCount() {
        return count;
    }

    public final double getMoney() {
        return money;
    }

    public final void setOpened(boolean opened) {
        this.opened = opened;
    }

    public final boolean isOpened() {
        return opened;
    }
}

/*
 * Holds one item's icon resource id, money amount and opened flag. The class and its getters are
 * final, and only the opened flag has a setter, so callers change that flag in place on the shared
 * instance.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.entity;

/**
 * iconRes and money are fixed at construction; only opened can change afterwards.
 */
public final class ActiveState {
    private boolean opened;

    private int iconRes;

    private double money;

    public ActiveState(int iconRes, double money,boolean opened) {
        this.iconRes = iconRes;
        this.money = money;
        this.opened = opened;
    }

    public final int getIconRes() {
        return iconRes;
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

/*
 * One row of RecordActivity's type popup: its title, taken from record_types, and whether it is
 * the type now shown. RecordActivity keeps exactly one row selected.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.entity;

/**
 * 记录筛选弹窗的一项
 */
public class RecordPopEntity {
    private String title;
    private boolean selected; //是否选中

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

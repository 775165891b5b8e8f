/*
 * Home entry pairing an image resource id with its name.
 */
package com.ixrerio.doctor.bean;

/**
 * 首页功能入口
 */
public class HomeBean {
    /**
     * 0 when never set, which is not a valid Android resource id.
     */
    private int imageRes;
    private String name;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.ixrerio.doctor.view.wheel.base;

/**
 * Plain wheel entry holding only the text it shows.
 */
public class WheelItem implements IWheel {
    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    @Override
    public String getShowText() {
        return showText;
    }
}

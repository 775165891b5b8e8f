package com.ixrerio.doctor.view.wheel.base;

/**
 * An entry of a wheel column: the wheel shows its text.
 */
public interface IWheel {
    String getShowText();
}

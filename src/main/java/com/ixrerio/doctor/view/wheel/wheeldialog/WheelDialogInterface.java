/*
 * Callback for a click on a wheel dialog item.
 */
package com.ixrerio.doctor.view.wheel.wheeldialog;

import com.ixrerio.doctor.view.wheel.base.IWheel;

public interface WheelDialogInterface<T extends IWheel> {
    boolean onClick(int clickType, int position, T iWheel);
}

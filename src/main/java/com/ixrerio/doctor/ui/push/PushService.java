/*
 * Empty subclass of JPush's JCommonService; it adds nothing and inherits all behaviour.
 */
package com.ixrerio.doctor.ui.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}

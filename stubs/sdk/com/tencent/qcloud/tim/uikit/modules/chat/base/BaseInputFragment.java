// Stand-in for Tencent TUIKit's BaseInputFragment: a panel InputLayout shows under its "more" button.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

public class BaseInputFragment extends Fragment {
}

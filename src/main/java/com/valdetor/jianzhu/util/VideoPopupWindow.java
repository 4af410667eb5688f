/*
 * An empty PopupWindow subclass that adds nothing to PopupWindow itself.
 */
package com.valdetor.jianzhu.util;

import android.widget.PopupWindow;

public class VideoPopupWindow extends PopupWindow {
}

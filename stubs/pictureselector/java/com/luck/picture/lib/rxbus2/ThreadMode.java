// Stand-in for PictureSelector 2.2 (com.luck.picture.lib): rxbus2.ThreadMode, the thread a @Subscribe method runs on.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    MAIN
}

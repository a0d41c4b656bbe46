/*
 * Stand-in for the AdvancedLuban library (me.shaohui.advancedluban):
 * callbacks of Luban.launch.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

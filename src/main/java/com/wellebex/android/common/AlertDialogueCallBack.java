/*
 * Declares a single no-argument, no-result callback that a caller implements.
 */
package com.wellebex.android.common;

/** 
 * AlertDialog点击确定时提供回调给调用方
 */
public interface AlertDialogueCallBack {
    void doCallBack();
}

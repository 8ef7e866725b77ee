/*
 * Chooses two keyboard constants once, when the class loads: the delete key and the primary
 * shortcut modifier, both based on Platform.isMac().
 */
package com.miratra.dock.gui;

import bravarix.Platform;
import bravarix.Settings;

import org.eclipse.swt.SWT;

public class Accelerators {

    public static final int MODIFIER_MASK = SWT.MODIFIER_MASK;
    public static final int DELETE_KEY = Platform.isMac() ? SWT.BS : SWT.DEL;

    public static int primaryModifier;
    
    static {
        // Command is used only on Mac with the accelerators.enforceCtrl setting off; every other
        // case falls back to Control.
        if (Platform.isMac() && !Settings.getBoolean("accelerators.enforceCtrl", false)) {
            primaryModifier = SWT.COMMAND;
        } else {
            primaryModifier = SWT.CONTROL;
        }
    }
}

package com.miratra.dock.gui;

/** The group of radio buttons that exclude each other; SWT lets the radio buttons of one parent do so. */
public final class RadioGroup {
}

/*
 * Disposes the held target by calling its dispose method through OsXJava7ThreadingWorkaround.
 */
package com.miratra.dock.gui;

class DisposableHolder {

    private Object target;

    public void dispose() {
        OsXJava7ThreadingWorkaround.invoke(target, "dispose");
    }

}

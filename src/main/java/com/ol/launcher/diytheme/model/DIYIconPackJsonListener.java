/*
 * Callback for downloaded JSON text, which JsonRequest passes as null on failure.
 */
package com.ol.launcher.diytheme.model;

public interface DIYIconPackJsonListener {
    void onJsonSucceed(String str);
}

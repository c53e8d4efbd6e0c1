/*
 * Mutable public-field record for one icon pack entry.
 */
package com.ol.launcher.diytheme.model;

public final class ThemeIconBeans {
    public String icon_preview;
    public String theme_name_cn;
    public String icon_preview_url;
    public String apk_url;
}

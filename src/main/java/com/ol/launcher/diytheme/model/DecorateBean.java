/*
 * Mutable public-field record for one decoration entry.
 */
package com.ol.launcher.diytheme.model;

public final class DecorateBean {
    public int id;
    public String name;
    public String icon_decorate_url;
    public String icon_preview;
}

/*
 * Callback that takes a raw, untyped list of loaded items.
 */
package com.ol.launcher.diytheme.model;

import java.util.List;

public interface OnLoadDataListener {
    void loadDataSuccess(List data);
}

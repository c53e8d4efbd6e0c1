/*
 * A bare RecyclerView holder that keeps only its item view.
 */
package com.ol.launcher.diytheme.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class CommonHolder extends RecyclerView.ViewHolder {
    public CommonHolder(View itemView) {
        super(itemView);
    }
}

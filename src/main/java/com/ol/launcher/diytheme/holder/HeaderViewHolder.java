/*
 * A bare RecyclerView holder, identical in code to CommonHolder.
 */
package com.ol.launcher.diytheme.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}

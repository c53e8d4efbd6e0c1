/*
 * Feeds a grid RecyclerView of theme choices for one of three categories, "wallpaper", "icon" or
 * "decorate", fixed at construction. The first positions are reserved: position 0 is the header
 * once one is set, then one or two text cells ("Local", "Native", "None" or the selected-theme
 * label). The remaining positions map to entries of the data list by subtracting a fixed offset.
 * getItemViewType picks the cell kind from the position, onCreateViewHolder builds the matching
 * view, and onBindViewHolder loads images with Picasso and wires clicks to the
 * OnItemClickListener, which receives the raw adapter position.
 */
package com.ol.launcher.diytheme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.launcher.ol.R;
import com.ol.launcher.diytheme.holder.CommonHolder;
import com.ol.launcher.diytheme.holder.HeaderViewHolder;
import com.ol.launcher.diytheme.model.DecorateBean;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.theme.store.beans.WallpaperDataBeans;
import com.ol.launcher.theme.store.util.WallpaperUtil;
import com.ol.launcher.util.UIUtil;

import java.io.File;
import java.util.List;

public final class BaseAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Raw list whose element type depends on the category: WallpaperDataBeans, ThemeIconBeans or
     * DecorateBean, cast to match in onBindViewHolder.
     */
    private List mData;
    private View mHeaderView;
    private String showCategory;
    /**
     * Target size for the header image: 200 by 320 dp, converted to pixels in the constructor and
     * passed to Picasso's resize with centerCrop.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    OnItemClickListener mListener;
    private LayoutInflater inflater;

    public BaseAdapter(Context context,  String category, List data) {
        showCategory = category;
        mData = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        imageWidth = UIUtil.dip2px(mContext, 200f);
        imageHeight = UIUtil.dip2px(mContext, 320f);
    }


    /**
     * Builds the label cells for the reserved positions: white 18sp centered text on the
     * edit_blue_btn_selector background. Only the "Local" cell also gets layout params, which are
     * set in onCreateViewHolder.
     */
    private View getTextView(String str) {
        TextView textView = new TextView(mContext);
        textView.setText(str);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setBackgroundResource(R.drawable.edit_blue_btn_selector);
        return textView;
    }

    public final View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public final int getItemCount() {
        // The count adds the reserved slots to the data size. Wallpaper adds two (header, Local).
        // Icon adds three (header, Local, Native), and so does decorate (header, selected theme,
        // None). For example, five wallpapers give 7 rows.
        if (mData != null) {
            if ( TextUtils.equals("wallpaper", showCategory)) {
                return mData.size()+2  ;
            } else if (TextUtils.equals("icon", showCategory)) {
                return mData.size()+3;
            } else if ( TextUtils.equals("decorate", showCategory) ) {
                return mData.size()+3 ;
            }
        }
        return -1;
    }

    // view types: 0 header, 1 common, 2 local, 3 native, 4 none, 5 selected theme
    @Override
    public final int getItemViewType(int position) {
        // Type 0 is returned only after setHeaderView. Without a header, position 0 in the
        // wallpaper category falls through to type 1.
        if (mHeaderView != null && position == 0) {
            return 0;
        } else if (TextUtils.equals("wallpaper", showCategory )) {
            if (position == 1) {
                return 2;
            }
        } else if (TextUtils.equals("icon", showCategory )) {
            if (position == 1) {
                return 2;
            }
            if (position == 2) {
                return 3;
            }
        } else if ( TextUtils.equals("decorate", showCategory) ) {
            if (position == 1) {
                return 5;
            }
            if (position == 2) {
                return 4;
            }
        }

        // Every remaining position is a data cell of type 1, inflated from common_holder.
        return 1;
    }


    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager present at attach time gets the lookup; every non-header cell
        // takes a single column.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    // the header spans the whole row
                    if (getItemViewType(position) == 0) {
                        return manager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Everything below runs only when a listener is set, so without one, data cells get
        // neither a click handler nor an image.
        if (holder instanceof CommonHolder) {
            if (mListener != null) {
                // The position captured here is the one at bind time and is passed unchanged, so
                // it still counts the reserved slots.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        mListener.onItemClick(position);
                    }
                });
                if (mData != null) {
                    if ( TextUtils.equals("wallpaper", showCategory)) {
                        // Position 1 is the Local label, which needs no binding.
                        if ( position == 1 ) {

                        } else {
                            // Wallpaper data starts at position 2, so position 2 shows
                            // mData.get(0). With five wallpapers, positions 2 to 6 show indexes 0
                            // to 4.
                            WallpaperDataBeans wallpaperDataBeans = (WallpaperDataBeans) mData.get(position-2);
                            // A thumbnail already on disk is preferred, then the thumbnail URI;
                            // with neither, only the placeholder is set as background. The cast
                            // requires the root view of common_holder to be an ImageView.
                            if (WallpaperUtil.NetWallpaperThumbExists(wallpaperDataBeans.WallpaperThumbPath)) {
                                Picasso.with(mContext).load(new File(wallpaperDataBeans.WallpaperThumbPath)).placeholder(R.drawable.ic_load_images).into((ImageView)holder.itemView);
                            } else {
                                if ( !TextUtils.isEmpty(wallpaperDataBeans.WallpaperThumbUri) ) {
                                    Picasso.with(mContext).load(wallpaperDataBeans.WallpaperThumbUri).placeholder(R.drawable.ic_load_images).into((ImageView)holder.itemView);
                                } else {
                                    holder.itemView.setBackgroundResource(R.drawable.ic_load_images);
                                }
                            }
                        }
                    } else if (TextUtils.equals("icon", showCategory )) {
                        if (position == 1) {

                        } else if (position == 2) {

                        } else {
                            // Icon and decorate data start at position 3, after the header and two
                            // labels, so position 3 shows index 0.
                            ThemeIconBeans themeIconBeans = (ThemeIconBeans) mData.get(position-3);
                            Picasso.with(mContext).load(themeIconBeans.icon_preview).placeholder(R.drawable.ic_load_images).into((ImageView)holder.itemView);
                        }
                    } else if ( TextUtils.equals("decorate", showCategory)) {
                        if (position == 1) {

                        } else if (position == 2) {

                        } else {
                            DecorateBean decorateBean = (DecorateBean) mData.get(position-3);
                            Picasso.with(mContext).load(decorateBean.icon_preview).placeholder(R.drawable.ic_load_images).into((ImageView)holder.itemView);
                        }
                    }
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            if (mListener != null) {
                if ( TextUtils.equals("wallpaper", showCategory)) {
                    ImageView imageView = holder.itemView.findViewById(R.id.header_content);
                    // The header shows the first wallpaper's full image, the same entry whose
                    // thumbnail appears at position 2.
                    WallpaperDataBeans wallpaperDataBeans = (WallpaperDataBeans) mData.get(0);
                    Picasso.with(mContext).load(wallpaperDataBeans.WallpaperUri).placeholder(R.drawable.ic_load_images).resize(imageWidth, imageHeight).centerCrop().noFade().into(imageView);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mirrors getItemViewType; any type other than 0, 2, 3, 4 or 5 gets the inflated
        // common_holder view.
        if (mHeaderView != null && viewType == 0) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == 2) {
            View textView = this.getTextView("Local");
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these are 5 px, not dp.
            layoutParams.setMargins(5, 5, 5, 5);
            textView.setLayoutParams(layoutParams);
            return new CommonHolder(textView);
        } else if (viewType == 3) {
            return new CommonHolder( this.getTextView("Native") );
        } else  if (viewType == 4) {
            return new CommonHolder( this.getTextView("None") );
        } else  if (viewType == 5) {
            return new CommonHolder( this.getTextView("已选主题") );
        }
        return new CommonHolder(inflater.inflate(R.layout.common_holder, parent, false));
    }

    public final void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells the RecyclerView a row was inserted at position 0 so the header is created with
        // type 0.
        notifyItemInserted(0);
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * To reach a data index from the reported position, subtract the category's offset: 2 for
     * wallpaper, 3 for icon and decorate.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

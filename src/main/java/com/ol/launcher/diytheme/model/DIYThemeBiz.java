/*
 * Loads the data lists for the DIY theme screen. Icon packs and decorations are fetched as JSON
 * from the config addresses held in ThemeIconWokerTask and parsed into bean lists, while
 * wallpapers come from a locally read config. The two network methods share one shape:
 * JsonRequest.get hands the response text to a callback, which hides the progress bar, parses, and
 * passes a non-null list to OnLoadDataListener. A null response instead schedules hideProgress
 * after three seconds.
 */
package com.ol.launcher.diytheme.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.ol.a.JsonRequest;
import com.ol.launcher.diytheme.task.ThemeIconWokerTask;
import com.ol.launcher.theme.store.util.WallpaperUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DIYThemeBiz implements IDIYThemeBiz {
	public Context context;
	
	public DIYThemeBiz(Context c) {
        this.context = c;
	}
	
    /**
     * Both parsers read the "icons_pack" array. A null input or any JSONException yields null, so
     * a partly parsed list is never returned, and missing keys become 0 or an empty string through
     * optInt and optString.
     */
    public static List parseDecorateJson(String str) {
        List<DecorateBean> data = null;
        if (str != null) {
            List<DecorateBean> parsed = new ArrayList();
            try {
                JSONArray array = new JSONObject(str).getJSONArray("icons_pack");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DecorateBean bean = new DecorateBean();
                    bean.id = obj.optInt("id");
                    bean.name = obj.optString("name");
                    bean.icon_decorate_url = obj.optString("icon_decorate_url");
                    bean.icon_preview = obj.optString("icon_preview");
                    parsed.add(bean);
                }
                data = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Maps preview_pic_url to icon_preview, the thumbnail the adapter shows. The two zip URLs go
     * to icon_preview_url and apk_url, which IconThemeWokerTask downloads for a preview or a full
     * pack respectively.
     */
    public static List parseIconPackJson( String str) {
        List<ThemeIconBeans> data = null;
        if (str != null) {
            List<ThemeIconBeans> parsed = new ArrayList();
            try {
                JSONArray array = new JSONObject(str).getJSONArray("icons_pack");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ThemeIconBeans bean = new ThemeIconBeans();
                    bean.icon_preview = obj.optString("preview_pic_url");
                    bean.theme_name_cn = obj.optString("name");
                    bean.icon_preview_url = obj.optString("preview_icons_zip_url");
                    bean.apk_url = obj.optString("all_icons_zip_url");
                    parsed.add(bean);
                }
                data = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public final void getDecorate(final OnLoadDataListener listener, final ProgressBar progressBar, final Runnable hideProgress ) {
        try {
            JsonRequest.get(context, new DIYIconPackJsonListener() {
                @Override
                public final void onJsonSucceed(String str) {
                    if (str != null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        List decorateBeans = DIYThemeBiz.parseDecorateJson(str);
                        // An unparsable response leaves the listener uncalled, while the progress
                        // bar has already been hidden.
                        if (listener != null && decorateBeans != null) {
                            listener.loadDataSuccess(decorateBeans);
                        }
                    } else {
                        if (progressBar != null) {
                            // On a null response the bar stays visible, and hideProgress runs
                            // three seconds later through the bar's message queue.
                            progressBar.postDelayed(hideProgress, 3000);
                        }
                    }
                }
            }, ThemeIconWokerTask.decoratePath, new Bundle( ));
        } catch (IOException e) {
            // An IOException while starting the request is only printed; the listener is never
            // called.
            e.printStackTrace();
        }
    }


    @Override
    public final void getThemeIcon(final OnLoadDataListener listener, final ProgressBar progressBar, final Runnable hideProgress) {
        try {
            JsonRequest.get(context, new DIYIconPackJsonListener() {
                @Override
                public final void onJsonSucceed(String str) {
                    if (str != null) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        List themeIconBeansList = DIYThemeBiz.parseIconPackJson( str );
                        if (listener != null && themeIconBeansList != null) {
                            listener.loadDataSuccess(themeIconBeansList);
                        }
                    } else {
                        if (progressBar != null) {
                            progressBar.postDelayed(hideProgress, 3000);
                        }
                    }
                }
            }, ThemeIconWokerTask.path, new Bundle( ));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

		@Override
		public final List getWallpaper( ) {
			// Returns null when the config is missing or empty; otherwise returns the list parsed
			// by WallpaperUtil, which BaseAdapter casts to WallpaperDataBeans.
			String configString = WallpaperUtil.getOnLineWallpaperConfig();
			List wallpaperDataBeansList = null;
			if (configString != null && configString.length()!=0) {
				 wallpaperDataBeansList = WallpaperUtil.getOnLineWallpaperUri(configString);
			}
			return wallpaperDataBeansList;
		}
	
}

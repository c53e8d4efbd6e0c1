/*
 * Holds the two config addresses DIYThemeBiz fetches: icon packs from path and decorations from
 * decoratePath.
 */
package com.ol.launcher.diytheme.task;

public final class ThemeIconWokerTask {

    public static String path = "http://config.example/diy_theme_icons_pack_cloud_cfg.txt" ;

    public static String decoratePath = "http://config.example/diy_theme_base_up_mask_cloud_conf.txt";
	
	  
}

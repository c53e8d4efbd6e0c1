/*
 * Downloads a zipped icon pack in the background into the theme directory and unpacks it into a
 * subdirectory, then notifies the preview and the load listener. The constructor resolves every
 * path up front, and doInBackground only runs downLoad, which writes the archive with copy and
 * then calls unzip. With a preview the preview zip is fetched, otherwise the full pack. Files go
 * to the named DIY directory, or to name_preview when no name is given. The result is the
 * downloaded byte count, and onPostExecute treats anything above zero as success.
 */
package com.ol.launcher.diytheme.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ol.launcher.diytheme.model.OnLoadDataListener;
import com.ol.launcher.diytheme.model.ThemeIconBeans;
import com.ol.launcher.diytheme.ui.DIYThemeIconPreview;
import com.ol.launcher.diytheme.ui.DIYThemeView;
import com.ol.launcher.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class IconThemeWokerTask extends AsyncTask {
	private File mFile;  // 下载文件，网络文件名
	private OnLoadDataListener mLoadistener;
	private DIYThemeIconPreview mPreview;
	private URL mUrl; 
	private FileOutputStream mOutputStream; // 下载文件输出流 
  private ThemeIconBeans bean;
   private String mDiyFileName;
    private File mOutFile; // 解压输出目录
	
	public IconThemeWokerTask(  ThemeIconBeans themeIconBeans, DIYThemeIconPreview preview , String filePath, OnLoadDataListener listener) {
		mPreview = preview;
		this.bean = themeIconBeans;
		mLoadistener = listener;
        // diy 主题的输出目录名，为空时使用预览目录
        mDiyFileName = filePath;
		File outd = new File( FileUtil.THEME_FILE_PATH );
		if (!outd.exists()) {
			outd.mkdirs();
		}
		try {
			if( preview == null ){
				mUrl = new URL(themeIconBeans.apk_url);
			} else {
				mUrl = new URL(themeIconBeans.icon_preview_url);
			}
			// The local archive is named after the URL's last path segment; for example, a URL
			// ending in /packs/a.zip gives a.zip inside THEME_FILE_PATH.
			String fileName = new File(mUrl.getFile()).getName( );
			mFile = new File(outd.getAbsolutePath(), fileName); 
			if ( mDiyFileName != null ) {
                mOutFile = new File( outd.getAbsolutePath() + "/" + mDiyFileName);
			} else {
                mOutFile = new File( outd.getAbsolutePath() + "/" + themeIconBeans.theme_name_cn + "_preview");
			}
			// If the output name would resolve outside the theme directory, both the URL and the
			// output directory are cleared, so downLoad returns 0 without opening a connection.
			if ( !isInsideDir(outd, mOutFile) ) {
				mUrl = null;
				mOutFile = null;
			} else if( !mOutFile.exists() ){
				mOutFile.mkdirs();
			}
		} catch (MalformedURLException e) {
			 
			// On a malformed URL, mUrl, mFile and mOutFile stay null, and the task later returns
			// 0.
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares canonical paths, so .. segments are resolved first. The added separator keeps a
	 * sibling such as themes2 from matching a base named themes. The base itself counts as inside,
	 * and any IOException counts as outside.
	 */
	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The Long from downLoad is what onPostExecute unboxes.
		return downLoad( ); 
	}
	
	 
	private Long downLoad(){ // 网络下载图标包
		long loadSize = 0;
		if (mUrl == null) {
			return loadSize;
		}
		try {
			URLConnection conexion = mUrl.openConnection();
			if (conexion != null && mFile != null) {
				InputStream input = conexion.getInputStream();
				mOutputStream = new FileOutputStream(mFile);
				// copy already closes both streams, so this is a second close.
				loadSize = copy(input, mOutputStream); // 将数据复制进文件中
                mOutputStream.close();
				// The byte count from unzip is ignored; the task result reflects only the download
				// size.
				unzip( );
			}
		} catch (IOException e) {
			 
			e.printStackTrace();
		}
		return loadSize;
	}
	
  private long unzip( ){// 解压到指定目录
  	long uncompressSize = 0;
  	ZipFile zf = null;
	try {
		zf = new ZipFile(mFile);
		Enumeration<? extends ZipEntry> ze = zf.entries();
		// The separator is appended so the prefix check below accepts only paths strictly inside
		// the output directory.
		String outDirPath = mOutFile.getCanonicalPath() + File.separator;
		while (ze.hasMoreElements()) {
			ZipEntry zipEntry = ze.nextElement();
			File outzf = new File(mOutFile, zipEntry.getName());
			// 跳过路径越出输出目录的条目
			if (!outzf.getCanonicalPath().startsWith(outDirPath)) {
				continue;
			}
			if ( mDiyFileName != null ) {
                // diy 主题未选用主题时，跳过背景类图片
                if ( DIYThemeView.useSelectdTheme == -1 && (TextUtils.equals(zipEntry.getName(), "theme_up_icon.png") ||
                        TextUtils.equals(zipEntry.getName(), "theme_mask_icon.png") || TextUtils.equals(zipEntry.getName(), "theme_back_icon.png"))) {
                    continue;
                }
			}
			if (zipEntry.isDirectory()) {
				if( !outzf.exists() ){
					outzf.mkdirs();
				}
			} else {
				InputStream input = zf.getInputStream(zipEntry);
				FileOutputStream mOutput = new FileOutputStream(outzf);
	        	uncompressSize+=copy(input, mOutput);
	        	mOutput.close();
			}
		} 
	} catch (ZipException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} finally{
		if (zf != null) {
			try {
				zf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// Any error stops extraction at the current entry. Files already written stay, and the archive
	// is still closed.
	return uncompressSize;
  }
	
  /**
   * Streams input to output in 8192-byte chunks and returns the byte total as an int. Both streams
   * are always closed, and a failure is printed and rethrown to the caller.
   */
  private static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 8192)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        } finally {
            try {
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }
	
	@Override
	protected final void onPostExecute(Object result) { 
		super.onPostExecute(result);
		if(mPreview != null){
			// LoadBitmap is called with the theme name even when the download returned 0.
			mPreview.LoadBitmap( bean.theme_name_cn );
		}
		// The listener fires only for a positive download size and receives null instead of a
		// list.
		if( mLoadistener != null && (Long) result > 0 ){
			mLoadistener.loadDataSuccess(null);
		}
	}
}

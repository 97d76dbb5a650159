/*
 * Loads images that ship in the app's assets by way of a disk copy: the asset is copied into the
 * picture cache directory from GlobalEnv and decoded from there. The decoder is either the JNI one
 * or BitmapTools, chosen by AppFuncCfg.FUNCTION_BITMAP_FROM_JNI. A second method decodes an
 * existing file with the same choice of decoder.
 */
package com.dalnorix.core.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.ei.libs.bitmap.EIBitmapUtil;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.image.BitmapTools;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class BitmapService {
	
	private Context mContext;
	private static BitmapService mBitmapService;
	private static final String TAG = BitmapService.class.getSimpleName();
	
	private BitmapService(Context context) {
		mContext = context;
	}
	
	/**
	 * Creation is not synchronized; the first context passed is kept and later arguments are
	 * ignored.
	 */
	public static BitmapService getInstance(Context context) {
		if (mBitmapService == null) {
			mBitmapService = new BitmapService(context);
		}
		return mBitmapService;
	}

	/**
	 * 从assets 文件夹中读取图片
	 * 
	 * @param fileName
	 *            文件名
	 * @return 如果图片不存在或读取失败返回null。
	 */
	public Bitmap getBitmap(String fileName) {
		File tmpFile = new File(
				GlobalEnv.getInstance().getPicCachePath(),fileName);
		Bitmap bm = null;
		// cnt starts at 1, giving at most two passes: if the first decode returns null the cached
		// file is deleted, the second pass copies the asset again and decodes once more, and a
		// second null ends the loop with cnt at -1 and returns null.
		int cnt = 1;
		while (cnt >= 0 && bm == null) {
			// An empty file is treated as missing, so a copy that wrote nothing is done again.
			if (!tmpFile.exists()||tmpFile.length() == 0) {
				InputStream is = null;
				FileOutputStream fout = null;
				try {
					is = mContext.getAssets().open(fileName);
					fout = new FileOutputStream(tmpFile);
					byte[] buff = new byte[1024];
					int len = 0;
					while ((len = is.read(buff)) != -1) {
						fout.write(buff, 0, len);
					}
					/**
					 * 由于将文件和FileOutputStream对象被关闭之前所有的字节写入到输出流的操作存在因为发生错误而丢失字节的可能
					 */
					try {
						fout.flush();
						fout.getFD().sync();
					} catch (Exception e) {
					}
					fout.close();
					is.close();
				} catch (Exception e) {
					Logger.w(TAG, "文件读取出错，请检查图片文件是否正确。文件路径："
							+ tmpFile.getAbsolutePath());
				} finally {
					try {
						// The finally block closes the streams when the copy throws part way;
						// errors on close are ignored.
						if (fout != null) fout.close();
					} catch (Exception e) {
					}
					try {
						if (is != null) is.close();
					} catch (Exception e) {
					}
				}
			}
			
			if (AppFuncCfg.FUNCTION_BITMAP_FROM_JNI) {
				bm = EIBitmapUtil.decodeFile(tmpFile.getAbsolutePath());
			} else {
				bm = BitmapTools.decodeFile(tmpFile.getAbsolutePath());
			}
			if (bm==null) {
				tmpFile.delete();
			}
			
			cnt--;
		}
		return bm;
	}
	
	public Bitmap getBitmap(File file) {
        // 验证图片
        if (file != null && file.exists()) {
            // 如果配置了JNI加速，使用JNI加速下的图片加载
        	Bitmap bitmap = AppFuncCfg.FUNCTION_BITMAP_FROM_JNI ? EIBitmapUtil.decodeFile(file.getAbsolutePath()) : BitmapTools.decodeFile(file.getAbsolutePath());
            return bitmap;
        }
        return null;
    }
}

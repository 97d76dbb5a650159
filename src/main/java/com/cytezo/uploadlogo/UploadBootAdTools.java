/*
 * Loads the native "upload" library and hands an image path to its uploadBootImg routine, but only
 * when DeviceInfo.isJPZGD_PND() is true; on any other device uploadimage only logs the path.
 */
package com.cytezo.uploadlogo;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.Logger;

public class UploadBootAdTools {
    private static final String TAG = UploadBootAdTools.class.getSimpleName();
    static {
        if (DeviceInfo.isJPZGD_PND()) {
            try {
                System.loadLibrary("upload");
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }
        }
    }

    public static void uploadimage(String path) {
        Logger.i(TAG, "path -- >" + path);
        if (DeviceInfo.isJPZGD_PND()) {
            // Starting at 0 means that an Error from the native call, such as a link failure after
            // loading had failed, is logged as a failed upload.
            int result = 0;
            try {
                result = uploadBootImg(path);
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }

            if (1 == result) {
                Logger.i(TAG, "uploadimage success !!!");
            } else {
                Logger.e(TAG, "uploadimage error !!!");
            }
        }
    }

    // 返回 1 表示上传成功，其他值表示失败
    private static native int uploadBootImg(String path);
}

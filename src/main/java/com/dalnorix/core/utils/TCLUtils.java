/*
 * Reads device details from two sources: a device-info singleton class looked up by name and
 * called through reflection, and the key=value text file /data/devinfo.txt. The three methods are
 * independent and need no call order. None of them throws; on any failure each returns a fixed
 * default instead.
 */
package com.dalnorix.core.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class TCLUtils {
    private static final String TAG = "Utils";
    private static final boolean LOGI = true;

    /**
     * Returns 0 when the class or method is missing or any call fails, so 0 also means "unknown".
     */
    public static int getProjectID() {
        int proID = 0;
        try {
            Class<?> mClz = Class.forName("com.tcl.deviceinfo.TDeviceInfo");
            Method mMtd$getInstance = mClz.getDeclaredMethod("getInstance");
            // If getInstance is static, the receiver passed here is ignored.
            Object mObj = mMtd$getInstance.invoke(mClz);
            Method mMtd$getProjectID = mClz.getDeclaredMethod("getProjectID");
            // A null result fails on unboxing, which the catch absorbs, leaving 0.
            proID = (Integer) mMtd$getProjectID.invoke(mObj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return proID;
    }

    /**
     * Passes projectID through unchanged and returns 0 on any reflective failure.
     */
    public static int get3DStatus(int projectID) {
        int mRet = 0;
        Log.v("WJG","get3DStatus projectID = " +projectID);
        try {
            Class<?> mClz = Class.forName("com.tcl.deviceinfo.TDeviceInfo");
            Method mMtd$getInstance = mClz.getDeclaredMethod("getInstance");
            Object mObj = mMtd$getInstance.invoke(mClz);
            Method mMtd$get3DStatus = mClz.getDeclaredMethod("get3DStatus", int.class);
            mRet = (Integer) mMtd$get3DStatus.invoke(mObj, projectID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mRet;
    }

    /**
     * Returns 0 only when the file's first trimmed line starting with "3DSupport" has exactly "0"
     * after its first "="; a missing file, missing key or read error all give 1.
     */
    public static int get3DSupport() {
        FileReader devInfoReader = null;
        // With no matching line, indexOf("=") is -1, so substring(0) keeps "-1" and the result is
        // 1.
        String is3DSupport = "-1";
        try {
            devInfoReader = new FileReader(new File("/data/devinfo.txt"));
            if (LOGI) {
                Logger.i("", "open devinfo.txt success");
            }
            BufferedReader br = new BufferedReader(devInfoReader);
            String tem = null;
            while ((tem = br.readLine()) != null) {
                tem = tem.trim();
                if (tem.startsWith("3DSupport")) {
                    is3DSupport = tem;
                    break;
                }
            }
            // The value is not trimmed after "=": "3DSupport=0" gives "0" and returns 0, but
            // "3DSupport = 0" gives " 0" and returns 1.
            is3DSupport = is3DSupport.substring(is3DSupport.indexOf("=") + 1);
            if (LOGI) {
                Logger.i(TAG, "the content of is3DSupport is " + is3DSupport);
            }
        } catch (FileNotFoundException e) {
            if (LOGI) {
                Logger.i(TAG, "devinfo.txt is not exist");
            }
        } catch (IOException e) {
            if (LOGI) {
                Logger.i(TAG, "get3DSupport IOException");
            }
        } finally {
            if (devInfoReader != null)
                try {
                    devInfoReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        if ((is3DSupport != null) && (is3DSupport.contentEquals("0"))) {
            return 0;
        } else {
            return 1;
        }
    }
}

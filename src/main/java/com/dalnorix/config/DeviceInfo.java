/*
 * Reports facts about the box the app runs on: its factory code and version (read through
 * MgtvVersion), a User-Agent built from them and the Android build, and its MAC address. getMac
 * tries the kernel's eth0 address file first, then the network interfaces, and caches the first
 * usable answer in a static field. The factory tests divide the current factory code by a block
 * size and compare it with a Factory constant divided the same way. The size of that block is what
 * tells operators, makers and single models apart.
 */
package com.dalnorix.config;

import android.os.Build;

import com.dalnorix.core.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 终端信息：厂家编号、MAC地址、版本号
 *
 * Factory codes are grouped by their leading digits (see Factory): an operator owns a block of
 * 100000 codes (9004xxxxx = FJYD), a maker a block of 1000 (900016xxx = HMD), and a model is a
 * single code. The isXxx() tests below compare the build's factory code with those blocks.
 */
public class DeviceInfo {
	private static final String TAG = "DeviceInfo";

	// used when the device names no MAC address
	private static final String NO_MAC = "00-00-00-00-00-00";

	/**
	 * Cached result of getMac, null until the first call; once set it is never read again, so
	 * whatever was found first (NO_MAC included) is kept for the life of the process.
	 */
	private static String mac = null;

	public static int getFactory() {
		// Read on each call, not cached, so setting MgtvVersion.factoryCode changes the answer of
		// every test below at once.
		return MgtvVersion.getFactoryCode();
	}

	public static String getMGTVVersion() {
		return MgtvVersion.getVersion();
	}

	public static String getUserAgent() {
		// Gives for example "HunanOTT/3.0.20.1.2.TC81_Release (Linux; Android 9; X1)"; the version
		// part depends on the factory code, since MgtvVersion.getVersion picks it by factory.
		return "HunanOTT/" + getMGTVVersion() + " (Linux; Android " + Build.VERSION.RELEASE
				+ "; " + Build.MODEL + ")";
	}

	/**
	 * The wired MAC address as "XX-XX-XX-XX-XX-XX": first the kernel's eth0 address, then the
	 * first network interface that has a hardware address (eth0, then wlan0, then any). Read once.
	 */
	public static synchronized String getMac() {
		// Because the method is synchronized, the first caller does the lookup while any others
		// wait, and they then get the cached value.
		if (mac == null) {
			String found = readMacFile("/sys/class/net/eth0/address");
			if (found == null) {
				found = readInterfaceMac();
			}
			if (found == null) {
				Logger.e(TAG, "getMac no MAC address found, using " + NO_MAC);
				mac = NO_MAC;
			} else {
				mac = found;
			}
			Logger.i(TAG, "getMac mac:" + mac);
		}
		return mac;
	}

	private static String readMacFile(String path) {
		File file = new File(path);
		// A missing file means there is no eth0 entry; null lets getMac fall back to the
		// interfaces.
		if (!file.exists()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// Only the first line is read, e.g. "aa:bb:cc:dd:ee:ff"; an empty file gives null.
			String line = reader.readLine();
			if (line == null) {
				return null;
			}
			return formatMac(line.trim());
		} catch (Exception e) {
			// Any read or parse error counts as "no address" here, so getMac never fails on the
			// file.
			return null;
		} finally {
			// Runs on every return path; a failure to close is ignored because the result is
			// already decided.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String readInterfaceMac() {
		try {
			List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
			// eth0 is tried before wlan0, so a box with both reports the wired address even when
			// wlan0 comes first in the system's list.
			String[] preferred = {"eth0", "wlan0"};
			for (String name : preferred) {
				for (NetworkInterface ni : list) {
					if (name.equals(ni.getName())) {
						// An interface whose hardware address is missing, not six bytes or all
						// zero gives null, and the search moves on.
						String m = toMac(ni.getHardwareAddress());
						if (m != null) {
							return m;
						}
					}
				}
			}
			// Last resort: the first non-loopback interface, in the order the system lists them,
			// that has a usable address.
			for (NetworkInterface ni : list) {
				if (!ni.isLoopback()) {
					String m = toMac(ni.getHardwareAddress());
					if (m != null) {
						return m;
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the whole search with null, even if a later interface might have
			// had an address.
			Logger.e(TAG, "readInterfaceMac " + e);
		}
		return null;
	}

	private static String toMac(byte[] addr) {
		// Only six-byte addresses are accepted; any other length is rejected.
		if (addr == null || addr.length != 6) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean allZero = true;
		for (int i = 0; i < addr.length; i++) {
			if (i > 0) {
				sb.append('-');
			}
			if (addr[i] != 0) {
				allZero = false;
			}
			// The mask turns a negative byte such as -1 into 255 so it prints as "FF"; bytes
			// {0x0a,0,0,0,0,1} give "0A-00-00-00-00-01".
			sb.append(String.format("%02X", addr[i] & 0xff));
		}
		// An all-zero address counts as no address, so neither lookup step can return it.
		return allZero ? null : sb.toString();
	}

	/**
	 * "aa:bb:cc:dd:ee:ff" -> "AA-BB-CC-DD-EE-FF"; anything that is not six hex pairs gives null.
	 */
	private static String formatMac(String text) {
		// Accepts ':' or '-' between pairs; "aa:bb:cc:dd:ee" splits into five parts and gives
		// null.
		String[] parts = text.split("[:\\-]");
		if (parts.length != 6) {
			return null;
		}
		byte[] addr = new byte[6];
		try {
			for (int i = 0; i < 6; i++) {
				// Each part is read as hex and only its low eight bits are kept; a part such as
				// "zz" makes the whole value null.
				addr[i] = (byte) Integer.parseInt(parts[i], 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// Passing through toMac gives the same upper-case, dash-separated form as the interface
		// path, and turns an all-zero file value into null.
		return toMac(addr);
	}

	// ---------------------------------------------------------------- factory tests

	private static boolean inBlock(int base, int size) {
		// Integer division drops the trailing digits: with size 1000, code 900016123 and base
		// 900016000 both give 900016, so the test is true, while 900017005 gives 900017 and fails.
		return getFactory() / size == base / size;
	}

	private static boolean isOperator(int base) {
		return inBlock(base, 100000);
	}

	private static boolean isMaker(int base) {
		return inBlock(base, 1000);
	}

	private static boolean isModel(int code) {
		return getFactory() == code;
	}

	public static boolean isMANGO_DOWNLOAD() {
		return isModel(Factory.VERSION_MANGO_DOWNLOAD);
	}

	// 运营商

	public static boolean isHunanTT() {
		return isOperator(Factory.VERSION_HUNAN_TIETONG);
	}

	public static boolean isSHYD() {
		return isOperator(Factory.VERSION_SHYD);
	}

	public static boolean isGXYD() {
		return isOperator(Factory.VERSION_GXYD);
	}

	public static boolean isSHYDorGXYD() {
		return isSHYD() || isGXYD();
	}

	public static boolean isFJYD() {
		return isOperator(Factory.VERSION_FJYD);
	}

	public static boolean isHunanYOUXIANCW() {
		return isModel(Factory.VERSION_HUNAN_YOUXIAN_CW);
	}

	public static boolean isJLLT() {
		return isOperator(Factory.VERSION_JLLT);
	}

	public static boolean isXinjiangCBC() {
		return isOperator(Factory.VERSION_XJCBC);
	}

	public static boolean isJSDX() {
		return isOperator(Factory.VERSION_JSDX);
	}

	public static boolean isYNTT() {
		return isOperator(Factory.VERSION_YNTT);
	}

	public static boolean isDXJD() {
		return isOperator(Factory.VERSION_DXJD_DB201);
	}

	public static boolean isYNYD() {
		return isOperator(Factory.VERSION_YNYD);
	}

	public static boolean isSC() {
		return isOperator(Factory.VERSION_SC);
	}

	public static boolean isSC_C1() {
		// True for the two C1 models and for the New Zealand one.
		return isModel(Factory.VERSION_SC_C1_SA1200) || isModel(Factory.VERSION_SC_C1_A20)
				|| isScC1NewZealand();
	}

	public static boolean isScC1NewZealand() {
		return isModel(Factory.VERSION_SC_C1_A20_NEWZEALAN);
	}

	public static boolean isJianPuZhai() {
		// Either any code in the maker block of VERSION_SC_JPZGD_GSBE_7361 or the single PND
		// model.
		return isMaker(Factory.VERSION_SC_JPZGD_GSBE_7361) || isJPZGD_PND();
	}

	public static boolean isJPZGD_PND() {
		return isModel(Factory.VERSION_SC_JPZGD_PND_IV3118);
	}

	// 厂家

	public static boolean isFactoryTCL() {
		// A code in the TCL maker block counts only if it lies in neither the TCL box block nor
		// the TCL Mango block.
		return isMaker(Factory.VERSION_TV_TCL) && !isTclBox() && !isTclMango();
	}

	public static boolean isFactoryTCLMstarXX() {
		// A 100-code block is narrower than a maker block but wider than a single model.
		return inBlock(Factory.VERSION_TV_TCL_MSXX, 100);
	}

	public static boolean isTclBox() {
		return inBlock(Factory.VERSION_TV_TCL_X701, 100);
	}

	public static boolean isTclMango() {
		return inBlock(Factory.VERSION_TV_TCL_MANGO, 100);
	}

	public static boolean isFactoryCH() {
		return isMaker(Factory.VERSION_TV_CH_MS818);
	}

	public static boolean isJiuShi() {
		return isMaker(Factory.VERSION_JIUSHI);
	}

	public static boolean isHMD() {
		return isMaker(Factory.VERSION_HMD_Q5_HISI3718C);
	}

	public static boolean isHMDH7() {
		return isModel(Factory.VERSION_HMD_H7_A31S);
	}

	public static boolean isHMDQ5_HI796() {
		return isModel(Factory.VERSION_HMD_Q5_HISI3796);
	}

	public static boolean isHuaWei() {
		return isMaker(Factory.VERSION_HW_M210);
	}

	public static boolean isFactorySJ() {
		return isMaker(Factory.VERSION_TV_SJ_MS801);
	}

	public static boolean isYFK() {
		return isMaker(Factory.VERSION_YFK_I7);
	}

	public static boolean isYGR() {
		return isMaker(Factory.VERSION_YGR_K3);
	}

	public static boolean isBDYB() {
		return isMaker(Factory.VERSION_BDYB);
	}

	public static boolean isJINYUN() {
		return isMaker(Factory.VERSION_JINYUN_ZX_M6);
	}

	public static boolean isPLE() {
		return isMaker(Factory.VERSION_PLE);
	}

	public static boolean isSWT() {
		return isMaker(Factory.VERSION_SWT_A17);
	}

	public static boolean isBSL() {
		return isMaker(Factory.VERSION_BSL);
	}

	public static boolean isYSJ() {
		return isMaker(Factory.VERSION_YSJ);
	}

	/**
	 * Builds on Allwinner (全志) chips: the models whose Factory name says QUANZHI.
	 */
	public static boolean isQUANZHI() {
		return isModel(Factory.VERSION_HMD_QUANZIXX) || isModel(Factory.VERSION_JIUSHI_QUANZHIA20)
				|| isModel(Factory.VERSION_TPST_QUANZHI) || isModel(Factory.VERSION_YGR_QUANZHI_V15)
				|| isModel(Factory.VERSION_YGR_QUANZHI_Q11) || isModel(Factory.VERSION_YGR_QUANZHI_Q9);
	}

	// Factory has no code for the following devices, so no build is one of them.

	public static boolean isAoShi() {
		return false;
	}

	public static boolean isZW() {
		return false;
	}

	public static boolean isSDLT() {
		return false;
	}

	public static boolean isHLZH_SC() {
		return false;
	}

	public static boolean isSWT_V15() {
		return false;
	}
}

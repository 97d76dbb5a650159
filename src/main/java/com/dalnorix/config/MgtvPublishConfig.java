/*
 * Holds public static final constants: three version strings and two boolean build flags, both
 * false; being compile-time constants, their values are inlined into any code that reads them.
 */
package com.dalnorix.config;

public class MgtvPublishConfig {
	/*芒果TV统一版本号*/
	public static final String mgtvVersion = "3.0.20.1.2.TC81_Release";

	//MS818 芒果TV统一版本号
	public static final String mgtvTClMs818Version = "3.0.20.1.2.TC13_Release";
	//MS901
	public static final String mgtvTClMs901Version = "3.0.20.1.2.TC11_Release";

	//终端属于研发版本
	public static final boolean isDevelopVersion = false;

	//终端属于测试工程版本
	public static final boolean isTestVersion = false;

}

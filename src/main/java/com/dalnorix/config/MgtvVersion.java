package com.dalnorix.config;

/**
 * 版本信息：厂家编号、发布类型、策略号
 *
 * The version string has the form "a.b.c.d.m.POLICY_TYPE", for example
 * "3.0.20.1.2.TC81_Release": five numbers, then the policy number ("TC81") and, after the first
 * '_', the release type ("Release", "Beta", "NC_Debug" ...). The fifth number is the minor
 * version that AppFuncCfg reads (2 or more turns isMgVersion2 on).
 */
public class MgtvVersion {

	public enum ReleaseType {
		Release, Beta, Debug, Demo, NC_Release, NC_Beta, NC_Debug
	}

	/**
	 * The factory (maker/operator) code of this build, one of the Factory constants. It is a plain
	 * static field so that a build or a test can set another code before GlobalEnv runs
	 * AppFuncCfg.configAppFunc.
	 */
	public static int factoryCode = Factory.VERSION_MANGO;

	public static ReleaseType releaseType = parseReleaseType(MgtvPublishConfig.mgtvVersion);

	public static int getFactoryCode() {
		return factoryCode;
	}

	/**
	 * The TCL MS818 and MS901 builds carry their own version strings; every other factory uses
	 * the common one.
	 */
	public static String getVersion() {
		switch (factoryCode) {
		case Factory.VERSION_TV_TCL_MS818:
			return MgtvPublishConfig.mgtvTClMs818Version;
		case Factory.VERSION_TV_TCL_MS901:
			return MgtvPublishConfig.mgtvTClMs901Version;
		default:
			return MgtvPublishConfig.mgtvVersion;
		}
	}

	/**
	 * The fifth number of the version, or 0 when the version does not have one.
	 */
	public static int getMinorVersionNum() {
		String[] parts = getVersion().split("\\.");
		if (parts.length < 5) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[4].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The policy (strategy) number: the part after the fifth '.' up to the first '_', e.g.
	 * "TC81". Empty when the version has no such part.
	 */
	public static String getPolicyNumber() {
		String[] parts = getVersion().split("\\.", 6);
		if (parts.length < 6) {
			return "";
		}
		String policy = parts[5];
		int idx = policy.indexOf('_');
		if (idx >= 0) {
			policy = policy.substring(0, idx);
		}
		return policy;
	}

	public static ReleaseType getReleaseType() {
		return releaseType;
	}

	public static boolean isDebugVersion() {
		return MgtvPublishConfig.isDevelopVersion
				|| releaseType == ReleaseType.Debug
				|| releaseType == ReleaseType.NC_Debug
				|| releaseType == ReleaseType.Demo;
	}

	/**
	 * Reads the text after the first '_' of the version; an unknown or missing type counts as
	 * Release.
	 */
	private static ReleaseType parseReleaseType(String version) {
		if (version != null) {
			int idx = version.indexOf('_');
			if (idx >= 0) {
				String type = version.substring(idx + 1);
				for (ReleaseType t : ReleaseType.values()) {
					if (t.name().equalsIgnoreCase(type)) {
						return t;
					}
				}
			}
		}
		return ReleaseType.Release;
	}
}

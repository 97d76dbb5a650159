/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.dalnorix.hunan;

public final class Manifest {
    public static final class permission {
        public static final String ReadUserinfo = "com.dalnorix.hunan.ReadUserinfo";
    }
}

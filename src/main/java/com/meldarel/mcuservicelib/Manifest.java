/*
 * Exposes one permission name as a string constant.
 */
package com.meldarel.mcuservicelib;

public final class Manifest { 
    public static final class permission { 
        public static final java.lang.String START_SERVICE = "young.permission.START_SERVICE";
    } 
}

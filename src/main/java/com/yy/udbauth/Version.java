/*
 * Build version constants; NAME joins PROJ_VER and SVN_REV with an underscore, giving
 * 2.5.0_1490648.
 */
package com.yy.udbauth;

public interface Version {
    /*
     * Format: NAME = PROJ_VER_SVN_REV
     * */

    static final String PROJ_VER= "2.5.0";
    static final String SVN_REV= "1490648";
    static final String NAME = PROJ_VER + "_" + SVN_REV;

}

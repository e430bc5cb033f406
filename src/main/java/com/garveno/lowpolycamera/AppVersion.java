/*
 * Holds one app version as major, minor and build code, each -1 until set, and orders two versions
 * by comparing those fields in that order.
 */
package com.garveno.lowpolycamera;

class AppVersion {
    public int versionCode = -1;
    public int minor = -1;
    public int major = -1;

    public boolean isNewerThan(AppVersion other, boolean byPassBuildSuffix)
    {
        // Major version check
        if (this.major > other.major)
        {
            return true;
        }
        if (this.major < other.major)
        {
            return false;
        }

        // Minor version check
        if (this.minor > other.minor)
        {
            return true;
        }
        if (this.minor < other.minor)
        {
            return false;
        }

        // version code check, unless bypassed
        if (byPassBuildSuffix == false)
        {
            if (this.versionCode > other.versionCode)
            {
                return true;
            }
            if (this.versionCode < other.versionCode)
            {
                return false;
            }
        }
        // Ties return false, so a version is never newer than itself; 2.3 build 12 beats 2.3 build
        // 10 only when the build code is not bypassed.
        return false;
    }
}

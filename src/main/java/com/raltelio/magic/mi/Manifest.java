package com.raltelio.magic.mi;

/**
 * Holds a permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.raltelio.magic.mi.openadsdk.permission.TT_PANGOLIN";
    }
}

package com.fenvabex;

// Fields from build type: release
public final class BuildConfig {
   /** @deprecated */
   @Deprecated
   public static final String APPLICATION_ID = "com.fenvabex";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "unity3dV1010";
   public static final int VERSION_CODE = 1;
   public static final String VERSION_NAME = "1.0";
   // Fields from product flavor: unity3d
   public static final String FLAVOR_engine = "unity3d";
   // Fields from product flavor: v1010
   public static final String FLAVOR_miitversion = "v1010";
   public static final String LIBRARY_PACKAGE_NAME = "com.fenvabex";
   public static final boolean DEBUG = false;
}

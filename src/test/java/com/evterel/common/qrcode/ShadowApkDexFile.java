package com.evterel.common.qrcode;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Test host: on a device DexFile lists the APK's classes, and ARouter's init finds there the route
 * tables that arouter-compiler made. On the JVM the APK's classes are the class path's, so the
 * listing gives the classes of ARouter's routes package from there (robolectric.properties sets it
 * for all tests: ARouter inits once per JVM, in whichever test makes the first Application).
 */
@Implements(DexFile.class)
public class ShadowApkDexFile {
    private static final String ROUTES = "com.alibaba.android.arouter.routes";

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws Exception {
        Set<String> names = new TreeSet<>();
        for (URL url : Collections.list(ShadowApkDexFile.class.getClassLoader().getResources(ROUTES.replace('.', '/')))) {
            String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
            for (String f : files == null ? new String[0] : files) {
                if (f.endsWith(".class")) names.add(ROUTES + "." + f.substring(0, f.length() - 6));
            }
        }
        return names.toArray(new String[0]);
    }
}

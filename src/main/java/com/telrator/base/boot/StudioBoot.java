package com.telrator.base.boot;

import com.telrator.base.BaseUtil;
import com.telrator.base.FileFinder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  This class invokes the main class for studio.
 *  Upon start, it is passed in the conf and apps install locations.
 *  Then it creates a classloader with the installation locations.
 *  This ensures the correct classpath and functionality
 */

public class StudioBoot {

    final static String bootClass = "com.telrator.ui.modeler.mainpanel.CsSplashFrame";
    final static String bootMethod = "startStudio";

    // We will be excluding libs from the classpath here
    static String[] exludeJarFolders;
    public StudioBoot() {
    }


    public static void main(String[] args) {

        String confDir = System.getProperty("conf.install.dir");
        String appsDir = System.getProperty("apps.install.dir");

        // exlude folders here
        exludeJarFolders = new String[] {
                "jersey-bundle"
                };

        // Directory order sets classpath order, so an earlier folder wins when two jars hold the
        // same class.
        String[] jarDirs = new String[] {
                appsDir+"/oem/studio/lib",
                appsDir+"/apps/studio/lib",
                appsDir+"/apps/studio/lib/netbeans.7.0.1",
                appsDir+"/apps/cmdline/lib",
                appsDir+"/apps/common/lib",
                appsDir+"/apps/webapi/lib",
                appsDir+"/apps/client/lib",
                appsDir+"/apps/admin/lib",
                appsDir+"/apps/base/lib",
                appsDir+"/apps/dmimport/lib",
                appsDir+"/apps/dmimport/metaintegration/java"
        };
        try {
            List<File> jars = FileFinder.findAllFiles(jarDirs,"jar");

            // collect the jars that lie in excluded folders, then drop them
            List<File> removeJars = new ArrayList<>();
            // Matches are gathered first and removed in a second pass, so the list is not changed
            // while it is being iterated.
            Iterator j = jars.iterator();
            while(j.hasNext()){
                File jarFile = (File) j.next();
                // The whole path string is tested, so a jar whose own file name contains an
                // excluded word is dropped as well, not only jars inside such a folder.
                if (isFolderExcluded(jarFile.toString())) removeJars.add(jarFile);
            }
            j = removeJars.iterator();
            while(j.hasNext()){
                File jarFile = (File) j.next();
                // remove(Object) takes out only the first equal entry; a jar found twice would
                // keep one copy.
                jars.remove(jarFile);
            }

            URL[] path = FileFinder.makeClassPath(jars);

            // Check whether to load development classes
            path = BaseUtil.checkDevMode(StudioBoot.class.getName(), path);

            URLClassLoader loader = new URLClassLoader(path);
            Class serverClass = loader.loadClass(bootClass);
            Method method = serverClass.getMethod(bootMethod, new Class[] {
                    String.class, String.class, String[].class  // conf, apps, args
            });
            Thread.currentThread().setContextClassLoader(loader);
            method.invoke(null, confDir, appsDir, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring match; for example, a path containing Jersey-Bundle-1.0 matches
     * jersey-bundle.
     */
    private static boolean isFolderExcluded(String jarFolder){
        // Relies on main having set the excluded folder list first; called earlier it throws
        // NullPointerException.
        for(int i=0;i<exludeJarFolders.length;++i){
            if(jarFolder.toLowerCase().contains(exludeJarFolders[i].toLowerCase()))return true;
        }
        return false;
    }

}

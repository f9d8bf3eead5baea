package com.telrator.base.boot;

import com.telrator.base.BaseUtil;
import com.telrator.base.FileFinder;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 *  This class invokes the main class for server util.
 *  Upon start, it is passed in the conf and apps install locations.
 *  Then it creates a classloader with the installation locations.
 *  This ensures the correct classpath and functionality
 */

public class ServerUtilBoot {

    public final static String bootClass = "com.telrator.cmdline.serverutil.ServerUtilCommand";
    public final static String bootMethod = "startCommand";
    public static Instrumentation instrumentation;

    public static void main(String[] args) {

        String confDir = System.getProperty("conf.install.dir");
        String appsDir = System.getProperty("apps.install.dir");

        // If apps.install.dir is unset, each entry starts with the literal text null.
        String[] jarDirs = new String[] {
                appsDir+"/apps/cmdline/lib",
                appsDir+"/apps/common/lib",
                appsDir+"/apps/webapi/lib",
                appsDir+"/apps/client/lib",
                appsDir+"/apps/base/lib",
                appsDir+"/apps/server/lib",
                appsDir+"/apps/admin/lib"
        };
        // Any failure while finding jars, loading the class or inside the command is only printed;
        // main then returns normally.
        try {
            List jars = FileFinder.findAllFiles(jarDirs,"jar");
            URL[] path = FileFinder.makeClassPath(jars);
            // The loader's parent is the system loader, so classes already on the launch classpath
            // resolve there first.
            URLClassLoader loader = new URLClassLoader(path);
            Class serverClass = loader.loadClass(bootClass);
            // The target must expose a public static startCommand(String, String, String[]);
            // invoke passes null as the receiver.
            Method method = serverClass.getMethod(bootMethod, new Class[] {
                    String.class, String.class, String[].class  // conf, apps, args
            });
            // Set before the key store check and the command run, so code resolving classes
            // through the context loader sees these jars.
            Thread.currentThread().setContextClassLoader(loader);
			BaseUtil.verifyKeyStorePwdFromScripts(loader, confDir);
            method.invoke(null, confDir, appsDir, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // called by the JVM when this class is loaded as a java agent; keeps the Instrumentation instance
    public static void premain(String agentArgument, Instrumentation inst) {
        // Stays null unless the JVM was started with this class as an agent.
        instrumentation = inst;
    }
}

/*
 * Runs the command class named by the first argument through a URLClassLoader over the jars in
 * seven lib directories under apps.install.dir. It sets that loader as the context loader and
 * verifies keystore passwords before calling the class's static startCommand. Exceptions are
 * printed, not rethrown.
 */
package com.telrator.base.boot;

import com.telrator.base.BaseUtil;
import com.telrator.base.FileFinder;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

public class DMBoot {
  
  public static Instrumentation instrumentation;

  /**
   * The method to invoke to start the command.
   */
  public static final String bootMethod = "startCommand";

  public static void main(String[] args)
  {
    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    final String[] jarDirs = new String[] { 
        appsDir+"/apps/cmdline/lib",
        appsDir+"/apps/common/lib",
        appsDir+"/apps/webapi/lib",
        appsDir+"/apps/client/lib",
        appsDir+"/apps/base/lib",
        appsDir+"/apps/server/lib",
        appsDir+"/apps/admin/lib"
    };
    
    try
    {
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      final URL[] path = FileFinder.makeClassPath(jars);
      final URLClassLoader serverLoader = new URLClassLoader(path);
      
      // An empty args array throws ArrayIndexOutOfBoundsException here, which the catch below
      // prints.
      String bootClass = args[0];

      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class);
      Thread.currentThread().setContextClassLoader(serverLoader);

      // verify the keystore passwords before the command is started
      BaseUtil.verifyKeyStorePwdFromScripts(serverLoader, confDir);
      
      // The whole args array is forwarded, so the command receives its own class name at index 0.
      startMethod.invoke(null, confDir, appsDir, args);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
}

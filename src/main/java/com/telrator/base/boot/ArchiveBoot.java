/*
 * Runs the command class named by the first argument, loaded through a URLClassLoader over the
 * jars in six lib directories under apps.install.dir. The remaining arguments go, after the conf
 * and apps directories, to that class's static startCommand. The context class loader is set and
 * keystore passwords are checked before that call. Exceptions from loading or invoking are
 * printed, not rethrown.
 */
package com.telrator.base.boot;

import com.telrator.base.BaseUtil;
import com.telrator.base.FileFinder;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

public class ArchiveBoot {
  
  /**
   * The method to invoke to start the command.
   */
  static final String bootMethod = "startCommand";

  /**
   * This is the main entry point for the ArchiveBoot command.
   * 
   * @param args command line form: classname <args>
   */
  public static void main(String[] args)
  {
    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    final String[] jarDirs = new String[] { 
        appsDir+"/apps/cmdline/lib", 
        appsDir+"/apps/server/lib", 
        appsDir+"/apps/common/lib",
        appsDir+"/apps/webapi/lib",
        appsDir+"/apps/client/lib",
        appsDir+"/apps/base/lib"
    };
    
    String bootClass = null;
    String[] newArgs = null;
    
    if (args.length < 1)
    {
      // Thrown before the try block, so a missing class name leaves main as an exception rather
      // than a printed trace.
      throw new IllegalArgumentException("Classname is missing");
    }
    else
    {
      bootClass = args[0];
      // For args {"a.B","x"}, newArgs is {"x"}; a lone class name gives an empty array.
      newArgs = new String[args.length - 1];
      System.arraycopy(args, 1, newArgs, 0, newArgs.length);
    }

    try
    {
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      final URL[] path = FileFinder.makeClassPath(jars);
      final URLClassLoader serverLoader = new URLClassLoader(path);

      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class);
      Thread.currentThread().setContextClassLoader(serverLoader);
      
      // verify the keystore passwords before the command is started
      BaseUtil.verifyKeyStorePwdFromScripts(serverLoader, confDir);

      startMethod.invoke(null, confDir, appsDir, newArgs);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
}

package com.telrator.base.boot;

import com.telrator.base.BaseUtil;
import com.telrator.base.FileFinder;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * This is the boot class for the clusterutil executable.
 * It sets up the class path from the configured /apps/clusterutil, /apps/common,
 * /apps/client and /apps/base directories in order to run the clusterutil.
 * It uses the URLClassLoader to execute the startCommand method for the 
 * ClusterUtilCommand.
 *
 */
public class ClusterUtilBoot
{

  /**
   * the class to boot for this command.
   */
  static final  String  bootClass   = "com.telrator.cmdline.clusterutil.ClusterUtilCommand";

  /**
   * The method to invoke to start the command.
   */
  static final String bootMethod = "startCommand";

  /**
   * this is the main entry point of the clusterutil executable.
   * 
   * @param   args    this is the command line argument.
   */
  public static void main(String[] args)
  {
    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    final String jarDirs[] = new String[] { 
        appsDir+"/apps/clusterutil/lib", 
        appsDir+"/apps/common/lib", 
        appsDir+"/apps/client/lib",
        appsDir+"/apps/base/lib"
    };
    
    // If apps.install.dir is unset, every directory becomes "null/apps/..." and the class
    // lookup is expected to fail here.
    try
    {
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      final URL[] path = FileFinder.makeClassPath(jars);
      final URLClassLoader serverLoader = new URLClassLoader(path);
      
      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class);
      // The context loader must be set before the keystore check so that code resolving classes
      // through the thread finds the clusterutil jars.
      Thread.currentThread().setContextClassLoader(serverLoader);

      // verify the keystore passwords before the command is started
      BaseUtil.verifyKeyStorePwdFromScripts(serverLoader, confDir);
      
      // Unlike ArchiveBoot, args are passed whole because the class to boot is fixed, not taken
      // from args[0].
      startMethod.invoke(null, confDir, appsDir, args);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}

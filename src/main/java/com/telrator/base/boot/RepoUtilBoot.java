package com.telrator.base.boot;

import com.telrator.base.FileFinder;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * This is the boot class for the RepoUtil executable.
 * It sets up the class path from the configured /apps directories
 * in order to run the RepoUtil.
 * It uses the URLClassLoader to execute the startCommand method for the 
 * RepoUtilCommand.
 *
 */
public class RepoUtilBoot
{

  /**
   * the class to boot for this command.
   */
  static final  String  bootClass   = "com.telrator.cmdline.repoutil.RepoUtilCommand";

  /**
   * The method to invoke to start the command.
   */
  static final String bootMethod = "startCommand";

  /**
   * this is the main entry point of the RepoUtil executable.
   * 
   * @param   args    this is the command line argument.
   */
  public static void main(String[] args)
  {
    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    // Includes the repository module jars, which the plain command-line launchers leave out.
    final String jarDirs[] = new String[] { 
        appsDir+"/apps/cmdline/lib", 
        appsDir+"/apps/server/lib", 
        appsDir+"/apps/cis_server_module_repository/lib",
        appsDir+"/apps/common/lib", 
        appsDir+"/apps/webapi/lib", 
        appsDir+"/apps/client/lib",
        appsDir+"/apps/base/lib"
    };
    
    try
    {
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      final URL[] path = FileFinder.makeClassPath(jars);
      final URLClassLoader serverLoader = new URLClassLoader(path);
      
      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class);
      Thread.currentThread().setContextClassLoader(serverLoader);

      // Static startCommand with the arguments unchanged.
      startMethod.invoke(null, confDir, appsDir, args);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}

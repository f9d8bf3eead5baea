package com.telrator.base.boot;

import com.telrator.base.FileFinder;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Program to launch the Metadata Importer
 *
 */
public class DMImportBoot
{

  /**
   * The method to invoke to start the command.
   */
  static final String bootMethod = "startCommand";

  /**
   * Run the given boot class with the remaining arguments.
   * @param   args    boot class name followed by its arguments
   */
  public static void main(String[] args)
  {
    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    // Search order: the importer's own jars and the meta-integration jars come before the shared
    // command-line libraries.
    final String[] jarDirs = new String[] { 
         appsDir+"/apps/dmimport/lib"      // the DM Importer jar files
        ,appsDir+"/apps/dmimport/metaintegration/java"  // the meta-integration jar files
        ,appsDir+"/apps/cmdline/lib"
        ,appsDir+"/apps/common/lib"
        ,appsDir+"/apps/webapi/lib"
        ,appsDir+"/apps/client/lib"
        ,appsDir+"/apps/base/lib"
    };
    
    String bootClass = null;
    String[] newArgs = null;
    
    if (args.length < 1)
    {
      throw new IllegalArgumentException("Classname is missing");
    }
    else
    {
      bootClass = args[0];
      newArgs = new String[args.length - 1];
      // Copies args[1..] so the command does not receive its own class name.
      System.arraycopy(args, 1, newArgs, 0, newArgs.length);
    }

    try
    {
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      final URL[] path = FileFinder.makeClassPath(jars);
      final URLClassLoader serverLoader = new URLClassLoader(path);

      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class);
      // Like EncryptionUtilBoot and RepoUtilBoot, this launcher starts the command without the
      // keystore password check that ArchiveBoot and DMBoot perform.
      Thread.currentThread().setContextClassLoader(serverLoader);

      startMethod.invoke(null, confDir, appsDir, newArgs);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


}

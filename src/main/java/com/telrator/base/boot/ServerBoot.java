package com.telrator.base.boot;

import com.telrator.base.BaseUtil;
import com.telrator.base.FileFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * This is the server boot class.  It sets up the class path from
 * the configured /apps directories.  It uses the URLClassLoader to instantiate
 * and execute the startServer method for the CompositeServer.
 *
 */
public class ServerBoot
{

  /**
   * the class to boot for this command.
   */
  static final String  bootClass  = "com.telrator.server.services.CompositeServer";

  /**
   * the method to invoke to start the server process.
   */
  static final String bootMethod = "startServer";

  /**
   * This is the main entry point of the server executable.
   * 
   * @param   args this is the command line argument.
   */
  public static void main(String[] args)
  {
    // The csjdbc.jar source path below is built from conf.install.dir, while the jar directories,
    // its copy's included, use apps.install.dir.
    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    final String jarDirs[] = new String[] {
       appsDir + "/apps/admin/lib"
      ,appsDir + "/apps/server/lib"
      ,appsDir + "/apps/common/lib"
      ,appsDir + "/apps/cis_server_module_repository/lib"
      ,appsDir + "/apps/module_datasource/lib"
      ,appsDir + "/apps/module_discovery/lib"
      ,appsDir + "/apps/cis_server_module_namespace/lib"
      ,appsDir + "/apps/cis_server_module_assembly/lib"
      ,appsDir + "/apps/webapi/lib"
      ,appsDir + "/apps/client/lib"
      ,appsDir + "/apps/base/lib"
      ,appsDir + "/apps/cluster/lib"
      ,appsDir + "/apps/extension/lib"
     };
    
    try
    {
      // copy csjdbc.jar from the jdbc lib directory into the server lib
      // directory unless it is already there
      final File clientJdbcJarFile = new File(confDir+File.separator+"apps"+File.separator+"jdbc"+File.separator+"lib", "csjdbc.jar");
      final File serverJdbcJarFile = new File(appsDir+File.separator+"apps"+File.separator+"server"+File.separator+"lib", "csjdbc.jar");
      // Runs before the jar scan so a freshly copied csjdbc.jar is on the class path; an existing
      // target is never overwritten.
      copyFile(clientJdbcJarFile, serverJdbcJarFile);
    
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      URL[] path = FileFinder.makeClassPath(jars);
      
      // move csserver.jar ahead of the other server lib jars
      tweakClasspathOrder(path);

      path = BaseUtil.checkDevMode(ServerBoot.class.getName(), path);
      
      final URLClassLoader serverLoader = new URLClassLoader(path);
      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class);
      Thread.currentThread().setContextClassLoader(serverLoader);

      // startServer is called on a new instance, so CompositeServer needs a public no-argument
      // constructor.
      startMethod.invoke(serverClass.newInstance(), confDir, appsDir, args);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Unlike the command launchers, a startup failure ends the JVM with status 1.
      System.exit(1);
    }
  }

  /**
   * Moves the first csserver.jar found after the first server lib entry into that entry's slot,
   * shifting the entries between right by one. Example: [a, s1, s2, csserver] becomes [a,
   * csserver, s1, s2]. The array is changed in place; nothing happens if either entry is absent.
   */
  private static void tweakClasspathOrder(URL[] path)
  {
    int baseIndex = -1;
    for (int i=0; i<path.length; i++)
    {
      // The trailing slash matches jar URLs inside the directory, not the directory itself.
      if (path[i].toString().indexOf("/apps/server/lib/") > -1)
      {
        baseIndex = i;
        break;
      }
    }
    
    if (baseIndex > -1)
    {
      for (int i=baseIndex+1; i<path.length; i++)
      {
        if (path[i].toString().indexOf("csserver.jar") > -1)
        {
          URL csserverjar = path[i];
          for (int j=i; j>baseIndex; j--)
          {
            path[j] = path[j-1];
          }
          path[baseIndex] = csserverjar;
          break;
        }
      }
    }
  }
  
  private static void copyFile(File fromFile, File toFile) throws FileNotFoundException, IOException
  {
    // A missing source or an existing target leaves both files untouched.
    if (!fromFile.exists()) return; // no source file
    if (toFile.exists()) return;    // already exists
    
    InputStream in = null;
    OutputStream out = null;
    try 
    {
      in = new FileInputStream(fromFile);
      out = new FileOutputStream(toFile);

      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of stream; a zero return cannot occur while buf has nonzero length.
      while ((len = in.read(buf)) > 0)
      {
        out.write(buf, 0, len);
      }
      // Nulling after a clean close keeps the finally block from closing twice and hiding the
      // first exception.
      in.close();
      in = null;
      out.close();
      out = null;
    }
    finally
    {
      if (in != null)
      {
        try {in.close();}catch(Exception e){}
      }
      if (out != null)
      {
        try {out.close();}catch(Exception e){}
      }
    }
  }
}

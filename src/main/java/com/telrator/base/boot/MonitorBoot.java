package com.telrator.base.boot;

import com.telrator.base.FileFinder;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Boots MonitorCommand.startMonitor, passing it the base lib path and the ServerBoot class name so
 * it can start the server as a separate process.
 */
public class MonitorBoot {
  
  /**
   * the class to boot for this command.
   */
  static final String bootClass = "com.telrator.monitor.MonitorCommand";

  /**
   * the method to invoke to start the monitor process.
   */
  static final String bootMethod = "startMonitor";
  
  public static void main(String[] args) 
  {
    // Validation runs before any jars are scanned; invalid input ends the JVM with status 1 inside
    // usage().
    ensureCommandValid(args);

    final String confDir = System.getProperty("conf.install.dir");
    final String appsDir = System.getProperty("apps.install.dir");
    final String[] jarDirs = new String[] { 
        appsDir+"/apps/monitor/lib", 
        appsDir+"/apps/server/lib",
        appsDir+"/apps/cis_server_module_repository/lib",
        appsDir+"/apps/common/lib",
        appsDir+"/apps/webapi/lib",
        appsDir+"/apps/client/lib",
        appsDir+"/apps/admin/lib",
        appsDir+"/apps/cmdline/lib",
        appsDir+"/apps/base/lib",
        appsDir+"/apps/extension/lib"
    };
    try
    {
      final List jars = FileFinder.findAllFiles(jarDirs, "jar");
      final URL[] path = FileFinder.makeClassPath(jars);
      final URLClassLoader serverLoader = new URLClassLoader(path);

      final Class<?> serverClass = serverLoader.loadClass(bootClass);
      // Five parameters: confDir, appsDir, args, an extra class path and a boot class name.
      final Method startMethod = serverClass.getMethod(bootMethod, String.class, String.class, String[].class, String[].class, String.class);
      Thread.currentThread().setContextClassLoader(serverLoader);

      // The fourth argument is only the base lib directory, enough to load ServerBoot, which
      // builds the full server class path itself.
      startMethod.invoke(null, confDir, appsDir, args, new String[]{appsDir+"/apps/base/lib"}, 
         com.telrator.base.boot.ServerBoot.class.getName());  // args 0-1-2-3-4
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * ensures that the command is in the correct format.
   * 
   * @param args command line form: start [debug] 
   */
  protected static void ensureCommandValid(String[] args)
  {
    // the allowed input is  start [debug serverstarthook <command> serverstophook <command>] log <logfile>
    //                       or stop [debug serverstophook <command>] log <logfile>
    //                       or dumpheap <filepath>
    // where keywords are case-sensitive!
    if ( args.length < 1 || args.length > 14 )
    {
      // usage() calls System.exit, so execution never continues after an invalid count.
      usage();
    }

    for (int i=0;i<args.length;i++)
    {
      if ("start".equals(args[i]))
      {
        if (i != 0)
        {
          usage();
        }
        // Allowed totals for start: 3 (start log file), 7 (with serverstarthook and
        // serverstophook), 8 (with debug as well).
        switch (args.length)
        {
        case 3:
        case 7:
        case 8:
          break;
        default:
          usage();
        }
      }
      else if ("stop".equals(args[i]))
      {
        if (i != 0)
        {
          usage();
        }
        // Allowed totals for stop: 3 (stop log file), 5 (with serverstophook), 6 (with debug as
        // well).
        switch (args.length)
        {
        case 3:
        case 5:
        case 6:
          break;
        default:
          usage();
        } 
      }
      else if ("ping".equals(args[i]))
      {
        // The value following a keyword is skipped so that a value spelled like a keyword is not
        // checked as one.
        i++; // skip past the next parameter
      }
      else if ("ping2".equals(args[i]))
      {
        i++; // skip past the next parameter
      }
      else if ("log".equals(args[i]))
      {
        i++; // skip past the next parameter
      }
      else if ("serverstarthook".equals(args[i]))
      {
        i++; // skip past the next parameter
      }
      else if ("serverstophook".equals(args[i]))
      {
        i++; // skip past the next parameter
      }
      else if ("debug".equals(args[i]))
      {
        continue;
      }
      else if ("dumpheap".equals(args[i]))
      {
        // dumpheap is only valid as "dumpheap <filepath>"; returning skips checks on the path
        // value.
        if (i == 0 && args.length == 2)
        {
          return;
        }
        usage();
        return;
      }
      else
      {
        System.err.println("Invalid parameter: "+args[i]);
        usage();
      }
    }
    
  }

  private static void usage()
  {
    // The ping and ping2 keywords are accepted by the loop but not listed in this message.
    System.err.println("Usage: monitor start [debug serverstarthook <command> serverstophook <command>] log <log file>\n" + 
                       "       monitor stop [debug serverstophook <command>] log <log file>\n" + 
                       "       monitor dumpheap <filepath>");
    System.exit(1);
  }

}

/*
 * Stand-in for the product's server monitor, which this repo does not hold. It prints what
 * MonitorBoot hands it and returns.
 */
package com.telrator.monitor;

import java.util.Arrays;

public class MonitorCommand
{
  public static void startMonitor(String confDir, String appsDir, String[] args, String[] classPath, String bootClass)
  {
    System.out.println("MonitorCommand.startMonitor conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args)
        + " classpath=" + Arrays.toString(classPath) + " boot=" + bootClass);
  }
}

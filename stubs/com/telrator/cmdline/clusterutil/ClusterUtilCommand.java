/*
 * Stand-in for the product's clusterutil command, which this repo does not hold. It prints what
 * ClusterUtilBoot hands it and returns.
 */
package com.telrator.cmdline.clusterutil;

import java.util.Arrays;

public class ClusterUtilCommand
{
  public static void startCommand(String confDir, String appsDir, String[] args)
  {
    System.out.println("ClusterUtilCommand.startCommand conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args));
  }
}

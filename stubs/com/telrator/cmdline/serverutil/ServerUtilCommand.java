/*
 * Stand-in for the product's serverutil command, which this repo does not hold. It prints what
 * ServerUtilBoot hands it and returns.
 */
package com.telrator.cmdline.serverutil;

import java.util.Arrays;

public class ServerUtilCommand
{
  public static void startCommand(String confDir, String appsDir, String[] args)
  {
    System.out.println("ServerUtilCommand.startCommand conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args));
  }
}

/*
 * Stand-in for the product's repoutil command, which this repo does not hold. It prints what
 * RepoUtilBoot, ArchiveBoot, DMBoot and DMImportBoot hand it and returns.
 */
package com.telrator.cmdline.repoutil;

import java.util.Arrays;

public class RepoUtilCommand
{
  public static void startCommand(String confDir, String appsDir, String[] args)
  {
    System.out.println("RepoUtilCommand.startCommand conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args));
  }
}

/*
 * Stand-in for the product's encryptionutil command, which this repo does not hold. It prints what
 * EncryptionUtilBoot hands it and returns.
 */
package com.telrator.cmdline.encryptionutil;

import java.util.Arrays;

public class EncryptionUtilCommand
{
  public static void startCommand(String confDir, String appsDir, String[] args)
  {
    System.out.println("EncryptionUtilCommand.startCommand conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args));
  }
}

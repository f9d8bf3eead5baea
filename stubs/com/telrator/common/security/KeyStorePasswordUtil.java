/*
 * Stand-in for the product's key store password check, which this repo does not hold. It prints
 * the conf dir that BaseUtil.verifyKeyStorePwdFromScripts hands it and returns.
 */
package com.telrator.common.security;

public class KeyStorePasswordUtil
{
  public static void verifyKSInitScriptAndLoadPasswords(String confDir)
  {
    System.out.println("KeyStorePasswordUtil.verifyKSInitScriptAndLoadPasswords conf=" + confDir);
  }
}

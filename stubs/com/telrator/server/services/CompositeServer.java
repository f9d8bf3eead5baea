/*
 * Stand-in for the product's composite server, which this repo does not hold. It prints what
 * ServerBoot hands it and returns.
 */
package com.telrator.server.services;

import java.util.Arrays;

public class CompositeServer
{
  public void startServer(String confDir, String appsDir, String[] args)
  {
    System.out.println("CompositeServer.startServer conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args));
  }
}

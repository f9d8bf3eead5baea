/*
 * Stand-in for the product's studio, which this repo does not hold. It prints what StudioBoot
 * hands it and returns.
 */
package com.telrator.ui.modeler.mainpanel;

import java.util.Arrays;

public class CsSplashFrame
{
  public static void startStudio(String confDir, String appsDir, String[] args)
  {
    System.out.println("CsSplashFrame.startStudio conf=" + confDir + " apps=" + appsDir + " args=" + Arrays.toString(args));
  }
}

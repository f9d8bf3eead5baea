package com.telrator.base.boot;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a launcher in a child JVM as its users start it, with csbase.jar of the stand-in install
 * as its class path, and keeps what it printed (stdout and stderr) and its exit code.
 */
final class Child
{
  /**
   * This path is relative to the working directory, so the install must already lie under target.
   */
  static final String INSTALL = new File("target/install").getAbsolutePath();
  static final String CSBASE = INSTALL + "/apps/base/lib/csbase.jar";
  /** a conf dir apart from the apps dir, so that a launcher mixing the two up is seen */
  static final String CONF = new File("target/conf").getAbsolutePath();

  final int exit;
  final String out;

  private Child(int exit, String out)
  {
    this.exit = exit;
    this.out = out;
  }

  /** Runs the launcher on the stand-in install without CIS_DEV. */
  static Child run(Class<?> launcher, String... args) throws Exception
  {
    return run(CONF, INSTALL, null, null, launcher, args);
  }

  /**
   * @param cisDev value of CIS_DEV in the child's environment, null for none
   * @param jvmOption one more JVM option, null for none
   */
  static Child run(String conf, String apps, String cisDev, String jvmOption, Class<?> launcher, String... args)
      throws Exception
  {
    // This uses the same java as the test JVM. The -D options and -cp must come before the class
    // name, or the child would take them as program arguments.
    List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Dconf.install.dir=" + conf, "-Dapps.install.dir=" + apps, "-cp", CSBASE));
    // The extra option is added before the class name for the same reason.
    if (jvmOption != null)
      command.add(jvmOption);
    command.add(launcher.getName());
    command.addAll(Arrays.asList(args));
    // Merging stderr makes out hold both streams in the order they were printed.
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    // An inherited CIS_DEV is removed so the outer shell cannot change what the child prints.
    builder.environment().remove("CIS_DEV");
    if (cisDev != null)
      builder.environment().put("CIS_DEV", cisDev);
    Process process = builder.start();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    String out = new String(process.getInputStream().readAllBytes());
    return new Child(process.waitFor(), out);
  }

  /** The line a stand-in prints for a conf dir, an apps dir and the args it was handed. */
  static String reached(String standIn, String conf, String apps, String[] args)
  {
    return standIn + " conf=" + conf + " apps=" + apps + " args=" + Arrays.toString(args);
  }

  static String reached(String standIn, String... args)
  {
    return reached(standIn, CONF, INSTALL, args);
  }
}

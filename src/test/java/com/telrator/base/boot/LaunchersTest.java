/*
 * Each test starts one launcher class in a fresh JVM through Child.run and checks what that JVM
 * printed and its exit code. The command classes the launchers reach print their method name, conf
 * dir, apps dir and arguments. The output therefore shows which entry point a launcher called and
 * which argument list it passed on. The key store line comes first only for launchers that run the
 * key store check before their command.
 */
package com.telrator.base.boot;

import static com.telrator.base.boot.Child.CONF;
import static com.telrator.base.boot.Child.CSBASE;
import static com.telrator.base.boot.Child.INSTALL;
import static com.telrator.base.boot.Child.reached;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a launcher, each started on the stand-in install as its users start it. */
class LaunchersTest
{
  /**
   * println ends each line with the platform separator, so the expected text must use it too.
   */
  static final String NL = System.lineSeparator();
  /**
   * This matches the line KeyStorePasswordUtil prints for CONF, which Child passes as the conf dir
   * by default.
   */
  static final String KEY_STORE_CHECK = "KeyStorePasswordUtil.verifyKSInitScriptAndLoadPasswords conf=" + CONF + NL;
  /**
   * It is passed as the first argument to the launchers that take a class name, to see whether
   * they keep or drop it.
   */
  static final String REPO_UTIL = "com.telrator.cmdline.repoutil.RepoUtilCommand";

  /** The child printed the key store check line (where the launcher makes it), then the stand-in's line, and no more. */
  private static void assertPrinted(Child child, boolean keyStoreChecked, String line)
  {
    // The child's output is the failure message, so a failing launcher's stack trace shows up in
    // the report.
    assertEquals(0, child.exit, child.out);
    // Comparing the whole output proves nothing else was printed, not even an extra blank line.
    assertEquals((keyStoreChecked ? KEY_STORE_CHECK : "") + line + NL, child.out);
  }

  @Test
  void serverBootStartsTheServer() throws Exception
  {
    assertPrinted(Child.run(ServerBoot.class, "a", "b"), false, reached("CompositeServer.startServer", "a", "b"));
  }

  @Test
  void monitorBootStartsTheMonitor() throws Exception
  {
    // The monitor also receives the base lib folder as its class path and ServerBoot as the class
    // it boots.
    assertPrinted(Child.run(MonitorBoot.class, "start", "log", "m.log"), false,
        reached("MonitorCommand.startMonitor", "start", "log", "m.log")
            + " classpath=[" + INSTALL + "/apps/base/lib] boot=com.telrator.base.boot.ServerBoot");
  }

  @Test
  void studioBootStartsTheStudio() throws Exception
  {
    assertPrinted(Child.run(StudioBoot.class, "a"), false, reached("CsSplashFrame.startStudio", "a"));
  }

  @Test
  void studioBootLeavesJerseyBundleJarsOut(@TempDir Path apps) throws Exception
  {
    Path lib = Files.createDirectories(apps.resolve("apps/common/lib"));
    Files.createFile(lib.resolve("kept.jar"));
    Files.createFile(lib.resolve("Old-JERSEY-Bundle.jar"));
    // CIS_DEV=1 makes the launcher list its class path entries with an index such as [  1].
    Child child = Child.run(CONF, apps.toString(), "1", null, StudioBoot.class);
    assertTrue(child.out.contains("[  1] " + lib + "/kept.jar"), child.out);
    // Lower-casing the output catches the name in any case, so Old-JERSEY-Bundle.jar must be
    // missing from the whole listing.
    assertFalse(child.out.toLowerCase().contains("jersey"), child.out);
  }

  @Test
  void archiveBootChecksTheKeyStoreAndDropsTheClassName() throws Exception
  {
    // ArchiveBoot drops REPO_UTIL from the arguments, so the command sees only x and y.
    assertPrinted(Child.run(ArchiveBoot.class, REPO_UTIL, "x", "y"), true, reached("RepoUtilCommand.startCommand", "x", "y"));
  }

  @Test
  void dmBootChecksTheKeyStoreAndKeepsTheClassName() throws Exception
  {
    assertPrinted(Child.run(DMBoot.class, REPO_UTIL, "x"), true, reached("RepoUtilCommand.startCommand", REPO_UTIL, "x"));
  }

  @Test
  void dmImportBootDropsTheClassNameWithoutKeyStoreCheck() throws Exception
  {
    assertPrinted(Child.run(DMImportBoot.class, REPO_UTIL, "x", "y"), false, reached("RepoUtilCommand.startCommand", "x", "y"));
  }

  @Test
  void archiveAndImportBootNeedAClassName() throws Exception
  {
    // With no arguments, both launchers must end with status 1 and the missing-classname message.
    for (Class<?> launcher : new Class<?>[] {ArchiveBoot.class, DMImportBoot.class})
    {
      Child child = Child.run(launcher);
      assertEquals(1, child.exit, child.out);
      assertTrue(child.out.contains("IllegalArgumentException: Classname is missing"), child.out);
    }
  }

  @Test
  void clusterUtilBootChecksTheKeyStore() throws Exception
  {
    assertPrinted(Child.run(ClusterUtilBoot.class, "-list"), true, reached("ClusterUtilCommand.startCommand", "-list"));
  }

  @Test
  void encryptionUtilBootStartsTheCommand() throws Exception
  {
    assertPrinted(Child.run(EncryptionUtilBoot.class, "-e"), false, reached("EncryptionUtilCommand.startCommand", "-e"));
  }

  @Test
  void repoUtilBootStartsTheCommand() throws Exception
  {
    assertPrinted(Child.run(RepoUtilBoot.class, "-backup"), false, reached("RepoUtilCommand.startCommand", "-backup"));
  }

  @Test
  void serverUtilBootRunsAsAJavaAgentAndChecksTheKeyStore() throws Exception
  {
    // ServerUtilBoot is started with csbase.jar as a Java agent, which is the only extra JVM
    // option used in these tests.
    assertPrinted(Child.run(CONF, INSTALL, null, "-javaagent:" + CSBASE, ServerUtilBoot.class, "-status"), true,
        reached("ServerUtilCommand.startCommand", "-status"));
  }
}

/*
 * Each test starts ServerBoot in a child JVM with chosen conf and apps dirs and a chosen CIS_DEV
 * value. It then checks both the output and the files left behind. With CIS_DEV set, the launcher
 * prints its class path entries numbered as [  1], and the tests use those numbers to check order.
 */
package com.telrator.base.boot;

import static com.telrator.base.boot.Child.CONF;
import static com.telrator.base.boot.Child.INSTALL;
import static com.telrator.base.boot.Child.reached;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ServerBoot's csjdbc.jar copy, class path order and failure exit, and the CIS_DEV options it applies. */
class ServerBootTest
{
  @Test
  void csjdbcIsCopiedFromConfToAppsUnlessThereAndCsserverComesFirst(@TempDir Path conf, @TempDir Path apps) throws Exception
  {
    Path jdbcJar = Files.createDirectories(conf.resolve("apps/jdbc/lib")).resolve("csjdbc.jar");
    Path serverLib = Files.createDirectories(apps.resolve("apps/server/lib"));
    // csserver.jar is copied from the built install so that CompositeServer can load from the temp
    // apps dir.
    Files.copy(Path.of(INSTALL, "apps/server/lib/csserver.jar"), serverLib.resolve("csserver.jar"));
    // Giving the file known content lets the second run show whether the copy was made again.
    Files.writeString(jdbcJar, "first");

    Child child = Child.run(conf.toString(), apps.toString(), "1", null, ServerBoot.class);
    assertEquals("first", Files.readString(serverLib.resolve("csjdbc.jar")));
    assertTrue(child.out.contains("[  1] " + serverLib + "/csserver.jar"), child.out);
    assertTrue(child.out.contains("[  2] " + serverLib + "/csjdbc.jar"), child.out);
    assertTrue(child.out.contains(reached("CompositeServer.startServer", conf.toString(), apps.toString(), new String[0])), child.out);

    // The conf copy changes, but the apps copy must still read "first", so an existing csjdbc.jar
    // is not overwritten.
    Files.writeString(jdbcJar, "second");
    Child.run(conf.toString(), apps.toString(), null, null, ServerBoot.class);
    assertEquals("first", Files.readString(serverLib.resolve("csjdbc.jar")));
  }

  @Test
  void missingServerClassEndsWithStatus1(@TempDir Path apps) throws Exception
  {
    // An empty apps dir holds no csserver.jar, so the server class cannot be loaded and the
    // launcher must exit with 1.
    Child child = Child.run(CONF, apps.toString(), null, null, ServerBoot.class);
    assertEquals(1, child.exit);
    assertTrue(child.out.contains("ClassNotFoundException: com.telrator.server.services.CompositeServer"), child.out);
  }

  @Test
  void cisDevOptionsAreShownAndOneAndTwoChangeThePath() throws Exception
  {
    Child child = Child.run(CONF, INSTALL, "124", null, ServerBoot.class);
    // CIS_DEV=124 marks options 1, 2 and 4 with an asterisk and leaves 3 and 5 unmarked. The class
    // path then starts with apps/classes, ahead of csserver.jar.
    for (String shown : new String[] {"Current configuration 'CIS_DEV=124'", " * 1 :", " * 2 :", "   3 :", " * 4 :", "   5 :",
        "[  1] " + INSTALL + "/apps/classes", "[  2] " + INSTALL + "/apps/server/lib/csserver.jar", reached("CompositeServer.startServer")})
      assertTrue(child.out.contains(shown), shown + " in " + child.out);

    child = Child.run(CONF, INSTALL, "35", null, ServerBoot.class);
    for (String shown : new String[] {"   1 :", "   2 :", " * 3 :", "   4 :", " * 5 :", reached("CompositeServer.startServer")})
      assertTrue(child.out.contains(shown), shown + " in " + child.out);
    // With neither 1 nor 2 set, no class path listing is printed at all.
    assertFalse(child.out.contains("Class Loader Path"), child.out);
  }
}

/*
 * Each test creates empty files and folders under a JUnit temp dir, calls one static FileFinder
 * method and compares the exact result. A versioned name puts a dash and nine digits before the
 * suffix, as in lib-000000010.jar. The expected results show that a versioned name counts only
 * where the unversioned base file is also present, and the highest version then replaces the base
 * file.
 */
package com.telrator.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How FileFinder picks files and directories by name, suffix and trailing nine-digit version. */
class FileFinderTest
{
  /**
   * Files.createFile fails if the name already exists, so each name can be created only once in a
   * folder.
   */
  private static File touch(Path dir, String name) throws Exception
  {
    return Files.createFile(dir.resolve(name)).toFile();
  }

  @Test
  void highestVersionWinsWhereTheBaseFileExists(@TempDir Path dir) throws Exception
  {
    touch(dir, "lib.jar");
    touch(dir, "lib-000000002.jar");
    File lib10 = touch(dir, "lib-000000010.jar");
    touch(dir, "lib.txt");
    // No orphan.jar exists, so this versioned file is left out, and lib.txt is left out by its
    // suffix.
    touch(dir, "orphan-000000005.jar");
    File solo = touch(dir, "solo.jar");

    // List equality also checks order, so lib-000000010.jar must come before solo.jar.
    assertEquals(List.of(lib10, solo), FileFinder.findAllFiles(new String[] {dir.toString()}, "jar"));
  }

  @Test
  void acrossFoldersHighestVersionWinsAndTiesGoToTheFirst(@TempDir Path dir) throws Exception
  {
    Path first = Files.createDirectory(dir.resolve("first"));
    Path second = Files.createDirectory(dir.resolve("second"));
    touch(first, "lib.jar");
    File x = touch(first, "x.jar");
    touch(second, "lib.jar");
    // This file beats both unversioned lib.jar files, although the first folder also holds one.
    // x.jar has no version in either folder, so it is taken from the first folder.
    File lib4 = touch(second, "lib-000000004.jar");
    touch(second, "x.jar");

    assertEquals(List.of(x, lib4), FileFinder.findAllFiles(new String[] {first.toString(), second.toString()}, "jar"));
  }

  @Test
  void findFileAndDirectoryByPrefixOrNull(@TempDir Path dir) throws Exception
  {
    touch(dir, "lib.jar");
    File lib3 = touch(dir, "lib-000000003.jar");
    // library.jar shares the prefix lib but is not matched, and lib-000000003.jar wins over
    // lib.jar.
    touch(dir, "library.jar");
    Files.createDirectory(dir.resolve("sub"));
    File sub2 = Files.createDirectory(dir.resolve("sub-000000002")).toFile();

    assertEquals(lib3, FileFinder.findFile(dir.toString(), "lib", "jar"));
    assertNull(FileFinder.findFile(dir.toString(), "none", "jar"));
    assertEquals(sub2, FileFinder.findDirectory(dir.toString(), "sub", null));
    // Only files carry the name lib, so the directory search returns null.
    assertNull(FileFinder.findDirectory(dir.toString(), "lib", null));
  }

  @Test
  void makeClassPathGivesOneUrlAFileInOrder(@TempDir Path dir) throws Exception
  {
    File b = touch(dir, "b.jar");
    File a = touch(dir, "a.jar");
    // b is listed first and stays first, so the array follows the list order, not the names.
    assertArrayEquals(new URL[] {b.toURI().toURL(), a.toURI().toURL()}, FileFinder.makeClassPath(List.of(b, a)));
  }
}

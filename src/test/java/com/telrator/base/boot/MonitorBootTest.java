/*
 * Runs MonitorBoot in a child JVM for each command line in a table. It then checks either that the
 * monitor received the arguments unchanged, or that exit 1 and the usage text came back instead.
 */
package com.telrator.base.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The command lines that MonitorBoot hands on to the monitor and those it refuses. */
class MonitorBootTest
{
  @Test
  void otherAcceptedFormsReachTheMonitor() throws Exception
  {
    // start with log m.log alone is covered in LaunchersTest. These add the hooks, debug, and
    // dumpheap with one file name.
    String[][] accepted = {
        {"stop", "log", "m.log"},
        {"start", "serverstarthook", "up.sh", "serverstophook", "down.sh", "log", "m.log"},
        {"start", "debug", "serverstarthook", "up.sh", "serverstophook", "down.sh", "log", "m.log"},
        {"stop", "serverstophook", "down.sh", "log", "m.log"},
        {"stop", "debug", "serverstophook", "down.sh", "log", "m.log"},
        {"dumpheap", "heap.bin"}};
    for (String[] args : accepted)
    {
      Child child = Child.run(MonitorBoot.class, args);
      assertEquals(0, child.exit, child.out);
      assertTrue(child.out.contains(Child.reached("MonitorCommand.startMonitor", args)), child.out);
    }
  }

  @Test
  void wrongCountsMisplacedAndUnknownWordsAreRefused() throws Exception
  {
    // In order these are refused: no words, log without a file, debug on stop without a stop hook,
    // log before the verb, an unknown word, and dumpheap with two files.
    String[][] refused = {{}, {"start", "log"}, {"stop", "debug", "log", "m.log"}, {"log", "m.log", "start"},
        {"start", "loud", "m.log"}, {"dumpheap", "a", "b"}};
    for (String[] args : refused)
    {
      Child child = Child.run(MonitorBoot.class, args);
      assertEquals(1, child.exit, child.out);
      assertTrue(child.out.contains("Usage: monitor start"), child.out);
      // The absence of MonitorCommand's line shows the monitor was never called.
      assertFalse(child.out.contains("MonitorCommand"), child.out);
    }
  }
}

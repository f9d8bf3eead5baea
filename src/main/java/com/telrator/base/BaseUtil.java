/*
 * Reads the CIS_DEV environment variable at startup to switch on development diagnostics, and can
 * insert an extra directory at the front of a class loader URL path. checkDevMode parses the
 * variable, prints a usage table and sets the three public static flags. When option 1 or 2 is
 * given, it hands off to filterClassPath, which prepends the directory, prints the path, or both.
 * The flags are only ever set to true, and only while checkDevMode runs, so any code that reads
 * them must run after it. verifyKeyStorePwdFromScripts is separate: it calls a static method by
 * reflection through the given loader.
 */
package com.telrator.base;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * CIS development-time diagnostic and startup helper methods.
 *
 */
public class BaseUtil
{
  /**
   * Set by option 3; the class only prints this flag and leaves it for other code to read.
   */
  public static boolean isJettyJMXEnabled = false;

  /**
   * Set by option 4.
   */
  public static boolean isSessionLogEnabled = false;

  /**
   * Set by option 5.
   */
  public static boolean isDiagLogEnabled = false;


  /**
   * Entry point of development time diag feature, driven by the 'CIS_DEV' environment variable.
   *
   * @param className
   *          name of the calling class.
   * @param path
   *          current loader path
   * @return filtered loader path
   */
  public static URL[] checkDevMode( String className, URL[] path ) {
    URL[] filteredPath = null;
    try {
      // Any Throwable is swallowed so diagnostics can never stop startup, but any flags already
      // set before the failure stay set.
      filteredPath = checkDevMode_( className, path );
    }
    catch ( Throwable e ) {
      // log nothing
    }

    // A null result means the call threw, so the caller gets back its own path unchanged.
    return ( filteredPath == null ) ? path : filteredPath;
  }

  private static URL[] checkDevMode_( String className, URL[] path ) {
    // check enable options
    boolean printPath = false;  // prt the loader path
    boolean prependClassPath = false;  // add classes at the top of loader path

    String curVal = ""; // a current value of the option

    Map<String, String> values = System.getenv();

    // Scans every variable for the exact, case-sensitive key CIS_DEV and stops at the first match.
    for (Iterator<String> i = values.keySet().iterator(); i.hasNext();) {
      String s = i.next();
      if ( ! s.equals( "CIS_DEV" ) )
        continue;  // try next one

      curVal = values.get( s ).trim();

      // Each digit is tested with contains, so order and repeats don't matter and other characters
      // are ignored; for example, CIS_DEV=41 enables options 1 and 4.
      if ( curVal.contains( "1" ) )
        printPath = true;
      if ( curVal.contains( "2" ) )
        prependClassPath = true;
      if ( curVal.contains( "3" ) )
        isJettyJMXEnabled = true;
      if ( curVal.contains( "4" ) )
        isSessionLogEnabled = true;
      if ( curVal.contains( "5" ) )
        isDiagLogEnabled = true;

      // The table is printed whenever CIS_DEV exists, even if it enables nothing.
      BaseUtil.printUsageAndOptionState( curVal, printPath, prependClassPath );

      break;
    }

    // no option enabled... returns as callers expects...
    //
    if ( ! printPath &&  ! prependClassPath )
      return path;

    // one or more enables...
    return filterClassPath( className, path, printPath, prependClassPath );
  }

  private static void printUsageAndOptionState( String curVal, boolean printPath, boolean prependClassPath ) {
    final String info =
        "\n<<< CIS development diagnostic configuration >>>\n" +
        "Export shell variable 'CIS_DEV' before starting the application in the form of 'export CIS_DEV=xxx'\n" +
        "where xxx is a collection of additive one character option flag defined below.\n" +
        "Option 3 and higher is applicable only for CIS and BD server (not Studio).\n" +
        "examples: 'export CIS_DEV=124', 'export CIS_DEV=41', 'export CIS_DEV=5'\n" +
        "Current configuration 'CIS_DEV=%s' (* in the first column below means 'enabled')\n" +
        " %s 1 : print the class loader URL path to stdout\n" +
        " %s 2 : prepend a known class path for override\n" +
        " %s 3 : start Jetty JMX webapp for diagnostic\n" +
        " %s 4 : produce legacy session diagnostic logs (largely superseded by option 5)\n" +
        " %s 5 : produce diagnostic logs for diag visual tools (see com.telrator.diag.DiagUtil)\n" +
        "<<< CIS development diagnostic configuration - END >>>\n\n";
    System.out.println( String.format( info,
        curVal,
        getStateMarker( printPath ),
        getStateMarker( prependClassPath ),
        getStateMarker( isJettyJMXEnabled ),
        getStateMarker( isSessionLogEnabled ),
        getStateMarker( isDiagLogEnabled )) );
  }

  // a helper to translate 'on/off' value to 'chosen/not chosen' printed mark.
  private static String getStateMarker( boolean been ) {
    return been ? "*" : " ";
  }


  private static URL[] filterClassPath( String className, URL[] path, boolean printPath, boolean prependClassPath ) {

    boolean classPathPrepended = false;

    if ( prependClassPath ) {
      // put '<apps.install.dir>/apps/classes/' in front of the loader path
      List<File> classDirList = new ArrayList<File>( 1 );

      // If apps.install.dir is unset, String.format writes "null", giving the directory
      // null/apps/classes/.
      classDirList.add( new File( String.format( "%s/apps/classes/", System.getProperty( PropertyConstants.SYSTEM_PROP_APPS_INSTALL_DIR ) ) ) );

      try
      {
        // Original entries move up one index; for example, a path of 3 URLs becomes 4, with the
        // classes directory at index 0.
        URL[] newPath = new URL[1 + path.length];

        newPath[0] = FileFinder.makeClassPath( classDirList )[0];
        for(int i = 0 ; i < path.length ; i++) {
          newPath[i+1] = path[i];
        }

        // The path is replaced only after the copy is finished, so a failure leaves the caller's
        // path untouched.
        path = newPath;
        classPathPrepended = true;
      }
      catch ( Exception e ) {
        // On failure the method reports the error and goes on with the original path.
        System.err.printf( "Prepending development class path '%s' failed.\n", classDirList.get( 0 ) );
        e.printStackTrace();
      }
    }

    if ( printPath ) {
      System.out.printf( "============ Class Loader Path (%s) ==============\n", className );
      for ( int i = 0; i < path.length; ++i ) {
        // Entries are numbered from 1 in a 3-wide field, for example "[  1]".
        System.out.printf( "[%3d] %s\n", i + 1, path[i].getPath() );
      }
    }

    if ( classPathPrepended ) {
      // Index 0 holds the prepended directory only when the flag is true.
      System.out.printf( "============ Additional class path added: classes will be loaded from '%s' first if any.\n",
          path[0].getPath() );
    }

    return path;
  }


  /**
   * Loading the class through serverLoader resolves it in the server's class space; every
   * reflection failure reaches the caller, and an exception thrown by the target method arrives
   * wrapped in InvocationTargetException.
   */
  public static void verifyKeyStorePwdFromScripts( URLClassLoader serverLoader, String confDir ) throws
      ClassNotFoundException,
      NoSuchMethodException,
      InvocationTargetException,
      IllegalAccessException {

    // call the static KeyStorePasswordUtil.verifyKSInitScriptAndLoadPasswords through the server class loader
    //
    Class serverClass = serverLoader.loadClass(
        "com.telrator.common.security.KeyStorePasswordUtil" );
    Method startMethod = serverClass.getMethod( "verifyKSInitScriptAndLoadPasswords", new Class[]{String.class} );

    // A null receiver works because the target method is static.
    startMethod.invoke( null, new Object[]{confDir} );
  }

}

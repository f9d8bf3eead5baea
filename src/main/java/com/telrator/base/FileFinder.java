package com.telrator.base;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides helper methods to find files and directories by name
 * and version number.
 *
 */
@SuppressWarnings("unchecked")
public class FileFinder
{
  // Length of the '-NNNNNNNNN' version encoding at the end of a name.
  public static int ENCODING_LENGTH = 10;

  /**
   * Dotted-version matches are kept only when their computed value equals this field, which is 0
   * here.
   */
  private static int CIS_VERSION = 0;

  /**
   * Find all files in a set of directories.
   *
   * @param dirs Directories
   * @param fileSuffix Suffix to find. null to find all.
   * @return List of File objects.
   * @throws Exception On any path creation error.
   */
  public static List findAllFiles( String[] dirs, String fileSuffix )
  throws Exception
  {
    // Every directory adds its matches to the shared list, so files with the same prefix and
    // suffix from different directories compete in pickHighestVersions.
    List result = new ArrayList();
    for ( int i = 0; i < dirs.length; ++i )
    {
      searchForFiles(
          new File( dirs[i] ),
          null,
          fileSuffix,
          false,
          result );
    }
    result = pickHighestVersions( result );
    return result;
  }

  /**
   * Find all files in a set of directories.
   *
   * @param dirs Directories
   * @param fileSuffix Suffix to find. null to find all.
   * @return List of File objects.
   * @throws Exception On any path creation error.
   */
  public static List findAllFiles( List dirs, String fileSuffix )
  throws Exception
  {
    List result = new ArrayList();
    for ( int i = 0; i < dirs.size(); ++i )
    {
      String dir = (String) dirs.get( i );
      searchForFiles(
          new File( dir ),
          null,
          fileSuffix,
          false,
          result );
    }
    result = pickHighestVersions( result );
    return result;
  }

  /**
   * Search for a single file in a set of directories.
   *
   * @param dirs Directories
   * @param filePrefix File prefix. null matches any.
   * @param fileSuffix Suffix to find. null to find all.
   * @return File object. null if not found.
   * @throws Exception On any path creation error.
   */
  public static File findFile( String[] dirs, String filePrefix, String fileSuffix )
  throws Exception
  {
    List result = new ArrayList();
    for ( int i = 0; i < dirs.length; ++i )
    {
      searchForFiles(
          new File( dirs[i] ),
          filePrefix,
          fileSuffix,
          false,
          result );
    }
    result = pickHighestVersions( result );
    if ( result.size() == 0 )
      return null;
    return (File) result.get( 0 );
  }

  /**
   * Search for a single file in a set of directories.
   *
   * @param dirs Directories
   * @param filePrefix File prefix
   * @param fileSuffix Suffix to find. null to find all.
   * @return File object. null if not found.
   * @throws Exception On any path creation error.
   */
  public static File findFile( List dirs, String filePrefix, String fileSuffix )
  throws Exception
  {
    List result = new ArrayList();
    for ( int i = 0; i < dirs.size(); ++i )
    {
      String dir = (String) dirs.get( i );
      searchForFiles(
          new File( dir ),
          filePrefix,
          fileSuffix,
          false,
          result );
    }
    result = pickHighestVersions( result );
    if ( result.size() == 0 )
      return null;
    return (File) result.get( 0 );
  }

  /**
   * Search for a single file in a single directory.
   *
   * @param dir The directory to search in.
   * @param filePrefix The file prefix to find.
   * @param fileSuffix The file suffix to find. null to find all.
   * @return File object. null if not found.
   * @throws Exception On any path creation error.
   */
  public static File findFile( String dir, String filePrefix, String fileSuffix )
  throws Exception
  {
    List result = new ArrayList();

    searchForFiles(
          new File( dir ),
          filePrefix,
          fileSuffix,
          false,
          result );

    result = pickHighestVersions( result );
    if ( result.size() == 0 )
      return null;
    return (File) result.get( 0 );
  }

  /**
   * Search for a directory by prefix and suffix, picking the highest version.
   *
   * @param dir The directory to search in.
   * @param dirPrefix The directory prefix.
   * @param dirSuffix The directory suffix. null to find all.
   * @return File object. null if not found.
   * @throws Exception On any path creation error.
   */
  public static File findDirectory( String dir, String dirPrefix, String dirSuffix )
  throws Exception
  {
    List result = new ArrayList();
    searchForFiles(
          new File( dir ),
          dirPrefix,
          dirSuffix,
          true,
          result );

    result = pickHighestVersions( result );
    if ( result.size() == 0 )
      return null;
    return (File) result.get( 0 );
  }

  /**
   * Search for files in a single directory.
   *
   * @param dir The directory to search in.
   * @param fileSuffix The file suffix to find. null to find all files.
   * @return List of File objects.
   * @throws Exception On any path creation error.
   */
  public static List findAllFiles( String dir, String fileSuffix )
  throws Exception
  {
    // This overload skips pickHighestVersions, so only the per-directory selection in
    // searchForFiles applies.
    List result = new ArrayList();

    searchForFiles(
          new File( dir ),
          null,
          fileSuffix,
          false,
          result );

    return result;
  }

  /**
   * Search for files in a single directory.
   *
   * @param dir The directory to search in.
   * @param fileSuffixes The file suffixes to find. null or empty to find all files.
   * @return List of File objects.
   * @throws Exception On any path creation error.
   */
  public static List findAllFiles( File dir, String[] fileSuffixes )
  throws Exception
  {
    List result = new ArrayList();
    if ( fileSuffixes == null || fileSuffixes.length == 0 ) {
      searchForFiles( dir, null, null, false, result );
    }
    else {
      // Each suffix runs a separate search, so results come grouped by suffix in the order given,
      // with no deduplication across groups.
      for ( int i = 0; i < fileSuffixes.length; ++i ) {
        searchForFiles( dir, null, fileSuffixes[ i ], false, result );
      }
    }

    return result;
  }

  /**
   * Create a class-path URL array, given a list of
   * File objects, one URL per File.
   *
   * @param files The File objects (to make a class path from).
   * @return URL[] with the class path URLs.
   * @throws Exception On any URL creation error.
   */
  public static URL[] makeClassPath( List files )
  throws Exception
  {
    URL[] result = new URL[files.size()];
    for ( int i = 0; i < files.size(); ++i )
    {
      File f = (File) files.get( i );
      result[i] = f.toURI().toURL();
    }
    return result;
  }

  /**
   * Search for files, with a specific prefix.
   *
   * @param dir The directory to search in.
   * @param filePrefix The file prefix.  If null, all are match.
   * @param fileSuffix The file suffix, such as "jar".
   * @param searchForDirectoriesInstead If true, searching for directories not files.
   * @param results Stores results here.
   * @throws Exception On any path creation error.
   */
  private static void searchForFiles( File dir,
                                 String filePrefix,
                                 String fileSuffix,
                                 boolean searchForDirectoriesInstead,
                                 List results )
  throws Exception
  {
    // A missing path or a non-directory adds nothing; listFiles can still return null on an I/O
    // error.
    if ( ! dir.isDirectory() )
      return;
    File[] contents = dir.listFiles();
    if ( contents == null )
      return;

    // Sorting by name makes 'j < i' a stable tie-break: with equal versions the name that sorts
    // first wins.
    Arrays.sort( contents );

    // Mark anything we don't like as null.
    for ( int i = 0; i < contents.length; ++i )
    {
      // Rejected entries are set to null instead of being removed, so indexes stay aligned for the
      // pairwise comparison below.
      if ( searchForDirectoriesInstead != contents[i].isDirectory() ) {
        contents[i] = null;
      }
      else if ( filePrefix != null && ! filePrefix.equals( getPrefix( contents[i] ) ) ) {
        contents[i] = null;
      }
      else if ( fileSuffix != null && ! fileSuffix.equalsIgnoreCase( getSuffix( contents[i] ) ) ) {
        contents[i] = null;
      }
    }

    // Now find the highest versions, walking one at a time.
    Pattern p1 = Pattern.compile( "[a-zA-Z]+[-][a-zA-Z]+[-]([0-9]+)[.]([0-9]+)[.]([0-9]+)[-][a-zA-Z]+" );
    Pattern p2 = Pattern.compile( "[a-zA-Z]+[-][a-zA-Z]+[-][a-zA-Z]+[-]([0-9]+)[.]([0-9]+)[.]([0-9]+)[-][a-zA-Z]+" );
    Pattern p3 = Pattern.compile( "[a-zA-Z]+[-]([0-9]+)[.]([0-9]+)[.]([0-9]+)[-][a-zA-Z]+" );
    Pattern p4 = Pattern.compile( "[a-zA-Z]+[-][a-zA-Z]+[-][a-zA-Z]+[-][a-zA-Z]+[-]([0-9]+)[.]([0-9]+)[.]([0-9]+)[-][a-zA-Z]+" );
    Matcher mp1, mp2, mp3, mp4;
    Matcher mjp1, mjp2, mjp3, mjp4;

    for ( int i = 0; i < contents.length; ++i )
    {
      if ( contents[i] == null )
        continue;
      String prefix = getPrefix( contents[i] );
      String prefixWithoutVersion = getPrefixWithoutVersion( contents[i] );
      String suffix = getSuffix( contents[i] );
      int cisVersion = -1;

      int version = getVersion( contents[i] );

      for ( int j = 0; j < contents.length; ++j )
      {
        if ( j == i || contents[j] == null )
          continue;

        int jversion = getVersion( contents[j] );
        String jpre  = getPrefix( contents[j] );
        String jpreWithoutVersion = getPrefixWithoutVersion( contents[j] );
        String jsuf  = getSuffix( contents[j] );

        if (
            ( ( prefix == null && jpre == null ) || ( prefix != null && prefix.equals( jpre ) ) )
            &&
            ( ( suffix == null && jsuf == null ) || ( suffix != null && suffix.equals( jsuf ) ) )
          )
        {
          // The candidate loses when another entry with the same prefix and suffix has a higher
          // trailing nine-digit version, or an equal one and sorts earlier.
          if ( version < jversion || ( version == jversion && j < i ) )
          {
            version = -1;
            cisVersion = -1;
            break;  // bail out -- this is not the file
          }
        }

        // Compare dotted versions embedded in names such as "name-1.2.3-tag".
        mp1 = p1.matcher( prefix );
        // getPrefix never returns null, so the matchers can be built before the null checks below.
        mjp1 = p1.matcher( jpre );
        mp2 = p2.matcher( prefix );
        mjp2 = p2.matcher( jpre );
        mp3 = p3.matcher( prefix );
        mjp3 = p3.matcher( jpre );
        mp4 = p4.matcher( prefix );
        mjp4 = p4.matcher( jpre );

        if ( prefix != null && mp1.matches()
            && jpre != null && mjp1.matches()
            && prefixWithoutVersion.equals( jpreWithoutVersion ) )
        {
          // Dotted versions are weighted 100/10/1, e.g. 1.2.3 gives 123; parts above 9 overlap, so
          // 1.10.0 and 2.0.0 both give 200.
          int prefixVersion =  Integer.parseInt( mp1.group( 1 ) ) * 100
                             + Integer.parseInt( mp1.group( 2 ) ) * 10 
                             + Integer.parseInt( mp1.group( 3 ) );
          int jpreVersion =  Integer.parseInt( mjp1.group( 1 ) ) * 100
                           + Integer.parseInt( mjp1.group( 2 ) ) * 10 
                           + Integer.parseInt( mjp1.group( 3 ) );
          // cisVersion keeps the larger dotted value from the last compared peer; the candidate is
          // kept only when that value equals CIS_VERSION.
          cisVersion = (prefixVersion > jpreVersion) ? prefixVersion : jpreVersion;
          // Moves on to the next peer; a higher dotted version of the candidate never removes it
          // here.
          if ( prefixVersion > jpreVersion )
            continue;
          if ( version < jversion || ( version == jversion && j < i ) )
          {
            version = -1;
            break;  // bail out -- this is not the file
          }

        }
        else if ( prefix != null && mp2.matches() 
            && jpre != null && mjp2.matches()
            && prefixWithoutVersion.equals( jpreWithoutVersion ) )
        {
          int prefixVersion =  Integer.parseInt( mp2.group( 1 ) ) * 100
                             + Integer.parseInt( mp2.group( 2 ) ) * 10 
                             + Integer.parseInt( mp2.group( 3 ) );
          int jpreVersion =  Integer.parseInt( mjp2.group( 1 ) ) * 100
                           + Integer.parseInt( mjp2.group( 2 ) ) * 10 
                           + Integer.parseInt( mjp2.group( 3 ) );
          cisVersion = (prefixVersion > jpreVersion) ? prefixVersion : jpreVersion;
          if ( prefixVersion > jpreVersion )
            continue;
          if ( version < jversion || ( version == jversion && j < i ) )
          {
            version = -1;
            break;  // bail out -- this is not the file
          }

        }
        else if ( prefix != null && mp3.matches() &&
            jpre != null && mjp3.matches()
            && prefixWithoutVersion.equals( jpreWithoutVersion ) )
        {
          int prefixVersion =  Integer.parseInt( mp3.group( 1 ) ) * 100
                             + Integer.parseInt( mp3.group( 2 ) ) * 10 
                             + Integer.parseInt( mp3.group( 3 ) );

          int jpreVersion =  Integer.parseInt( mjp3.group( 1 ) ) * 100
                           + Integer.parseInt( mjp3.group( 2 ) ) * 10 
                           + Integer.parseInt( mjp3.group( 3 ) );
          cisVersion = (prefixVersion > jpreVersion) ? prefixVersion : jpreVersion;
          if ( prefixVersion > jpreVersion )
            continue;
          if ( version < jversion || ( version == jversion && j < i ) )
          {
            version = -1;
            break;  // bail out -- this is not the file
          }

        }
        else if ( prefix != null && mp4.matches() &&
            jpre != null && mjp4.matches()
            && prefixWithoutVersion.equals( jpreWithoutVersion ) )
        {
          int prefixVersion =  Integer.parseInt( mp4.group( 1 ) ) * 100
                             + Integer.parseInt( mp4.group( 2 ) ) * 10 
                             + Integer.parseInt( mp4.group( 3 ) );

          int jpreVersion =  Integer.parseInt( mjp4.group( 1 ) ) * 100
                           + Integer.parseInt( mjp4.group( 2 ) ) * 10 
                           + Integer.parseInt( mjp4.group( 3 ) );
          cisVersion = (prefixVersion > jpreVersion) ? prefixVersion : jpreVersion;
          if ( prefixVersion > jpreVersion )
            continue;
          if ( version < jversion || ( version == jversion && j < i ) )
          {
            version = -1;
            break;  // bail out -- this is not the file
          }

        }
      }

      if ( version >= 0 ) {
        // The name is rebuilt from prefix plus suffix without the nine-digit encoding, so a
        // versioned file is added only if an unversioned file with the same base name also exists.
        File testFile = new File( dir, (prefix == null ? "" : prefix) + (suffix == null ? "" : "." + suffix) );
        if ( testFile.exists() && (cisVersion == -1 || cisVersion == CIS_VERSION) ) {
          results.add( contents[i] );
        }
      }
    }
  }

  /**
   * For the same file prefix + name, pick the ones with
   * the highest version.  If several have the highest version
   * then pick the first one.
   *
   * @param files To examine.
   * @return List of the selected files.
   */
  private static List pickHighestVersions( List files )
  {
    // Stays null while nothing is rejected, so the input list is returned unchanged and no copy is
    // made.
    List results = null;

    for ( int i = 0; i < files.size(); ++i )
    {
      File current = (File) files.get( i );
      String prefix = getPrefix( current );
      String suffix = getSuffix( current );
      int version = getVersion( current );

      for ( int j = 0; j < files.size(); ++j )
      {
        if ( j == i )
          continue;
        File other = (File) files.get( j );
        String opre = getPrefix( other );
        String osuf = getSuffix( other );
        int jversion  = getVersion( other );

        if (
            ( ( prefix == null && opre == null ) || ( prefix != null && prefix.equals( opre ) ) )
            &&
            ( ( suffix == null && osuf == null ) || ( suffix != null && suffix.equals( osuf ) ) )
          )
        {
          if ( version < jversion || ( version == jversion && j < i ) )
          {
            version = -1;
            break;  // bail out
          }
        }
      }

      // When the first reject appears, all earlier files (all kept) are copied; after that,
      // survivors are added one at a time.
      if ( version == -1 && results == null ) {
        // First rejected file: copy all files before it.
        results = new ArrayList();
        for ( int k = 0; k < i; ++k ) {
          results.add( files.get( k ) );
        }
      }
      if ( version >= 0 && results != null ) {
        results.add( current );
      }
    }
    if ( results == null ) {
      return files;
    }
    return results;
  }

  /**
   * Return the "prefix" of a filename or directory.
   * That is the name without any suffix such as ".jar",
   * ".zip", ".gz", etc. and without a trailing '-NNNNNNNNN'
   * version encoding.
   * <p>
   * For instance, give: "jsp-examples-1.2.3-value.jar"
   * you'd get: "jsp-examples-1.2.3-value"
   *
   * @param file
   * @return name prefix.
   */
  public static String getPrefix( File file )
  {
    String name = file.getName();
    int pos = name.lastIndexOf( "." );
    if ( pos >= 0 ) {
      name = name.substring( 0, pos );
    }
    int len = name.length();
    // Strips '-' plus exactly nine digits, e.g. "lib-000000012.jar" gives "lib"; eight digits are
    // not stripped.
    if (    len >= ENCODING_LENGTH
         && name.charAt( len - ENCODING_LENGTH ) == '-'
         && Character.isDigit( name.charAt( len - 9) )
         && Character.isDigit( name.charAt( len - 8) )
         && Character.isDigit( name.charAt( len - 7) )
         && Character.isDigit( name.charAt( len - 6) )
         && Character.isDigit( name.charAt( len - 5) )
         && Character.isDigit( name.charAt( len - 4) )
         && Character.isDigit( name.charAt( len - 3) )
         && Character.isDigit( name.charAt( len - 2) )
         && Character.isDigit( name.charAt( len - 1) )
       ) {
      name = name.substring( 0, len - (ENCODING_LENGTH) );
    }
    return name;
  }

  /**
   * Return the prefix of a name, cut before a '-N.N.N-tag' dotted version.
   *
   * @param file
   * @return name prefix without the dotted version.
   */
  public static String getPrefixWithoutVersion( File file ) {

    String name = file.getName();
    int pos = name.lastIndexOf( "." );
    if ( pos >= 0 ) {
      name = name.substring( 0, pos );
    }
    int len = name.length();
    // Names shorter than ten characters skip both the strip and the dotted split and are returned
    // whole.
    if ( len >= ENCODING_LENGTH ) {
        if (   name.charAt( len - ENCODING_LENGTH ) == '-'
            && Character.isDigit( name.charAt( len - 9) )
            && Character.isDigit( name.charAt( len - 8) )
            && Character.isDigit( name.charAt( len - 7) )
            && Character.isDigit( name.charAt( len - 6) )
            && Character.isDigit( name.charAt( len - 5) )
            && Character.isDigit( name.charAt( len - 4) )
            && Character.isDigit( name.charAt( len - 3) )
            && Character.isDigit( name.charAt( len - 2) )
            && Character.isDigit( name.charAt( len - 1) )
          ) {
         name = name.substring( 0, len - (ENCODING_LENGTH) );
       }

      Pattern p = Pattern.compile( "[-]([0-9])+[.]([0-9])+[.]([0-9])+[-][a-zA-Z]+" );
      // split keeps the text before the first '-N.N.N-tag' match, e.g. "a-b-1.2.3-x" gives "a-b";
      // when nothing matches, the whole name is returned.
      String[] prefixes = p.split( name );
      if ( prefixes != null ) {
        return prefixes[0]; 
      }
    }

    return name;
  }

  /**
   * Return the "suffix" of a filename or directory,
   * such as jar -- the part of the name after the last period (.).
   *
   * @param file
   * @return The "suffix" of the filename of directory (not including the dot), or null if none.
   */
  public static String getSuffix( File file )
  {
    String name = file.getName();
    int pos = name.lastIndexOf( "." );
    // Without a dot the suffix is null, which the comparisons above treat as matching only another
    // null suffix.
    if ( pos < 0 ) {
      return null;
    }
    return name.substring( pos + 1 );
  }

  /**
   * Return the number encoded in a trailing '-NNNNNNNNN' (nine digits)
   * of the name without its suffix.
   *
   * @param file
   * @return the encoded version or 0.
   */
  public static int getVersion( File file )
  {
    String name = file.getName();
    int pos = name.lastIndexOf( "." );
    if ( pos >= 0 ) {
      name = name.substring( 0, pos );
    }
    int len = name.length();
    if (    len >= ENCODING_LENGTH
         && name.charAt( len - ENCODING_LENGTH ) == '-'
         && Character.isDigit( name.charAt( len - 9) )
         && Character.isDigit( name.charAt( len - 8) )
         && Character.isDigit( name.charAt( len - 7) )
         && Character.isDigit( name.charAt( len - 6) )
         && Character.isDigit( name.charAt( len - 5) )
         && Character.isDigit( name.charAt( len - 4) )
         && Character.isDigit( name.charAt( len - 3) )
         && Character.isDigit( name.charAt( len - 2) )
         && Character.isDigit( name.charAt( len - 1) )
       ) {
      // Takes the last nine characters after the dash, e.g. "-000000042" gives 42; nine digits
      // always fit in an int.
      name = name.substring( len - (ENCODING_LENGTH - 1) );
      return (Integer.valueOf(name)).intValue();
    }

    return 0;
  }

}

/*
 * Names the keys the application reads, mostly system property names. BaseUtil uses the apps
 * install directory to build its development class path. The javax.net.ssl names are the standard
 * JSSE properties that the default SSL context reads.
 */
package com.telrator.base;

public class PropertyConstants
{
  // system properties definitions begin

  /** project directory */
  public static final String SYSTEM_PROP_PROJECT_DIR              = "project.dir";

  /** home install directory */
  public static final String SYSTEM_PROP_APPS_INSTALL_DIR         = "apps.install.dir";

  /** configuration directory */
  public static final String SYSTEM_PROP_CONF_INSTALL_DIR         = "conf.install.dir";

  /** logging property file */
  public static final String SYSTEM_PROP_LOG_CONFIG_FILE          = "log4j.configuration";

  /** monitoring service to use */
  public static final String SYSTEM_PROP_MONITOR_SERVICE          = "monitor.service";

  /** host ssl server keystore values */
  public static final String SYSTEM_PROP_KEYSTORE_LOCATION        = "javax.net.ssl.keyStore";
  /**
   * The password and type properties go with the keystore location above; the type names the store
   * format, such as JKS or PKCS12.
   */
  public static final String SYSTEM_PROP_KEYSTORE_PASSWORD        = "javax.net.ssl.keyStorePassword";
  public static final String SYSTEM_PROP_KEYSTORE_TYPE            = "javax.net.ssl.keyStoreType";

  /**
   * These are the trust store counterparts, used to verify the other side's certificates.
   */
  public static final String SYSTEM_PROP_TRUSTSTORE_LOCATION      = "javax.net.ssl.trustStore";
  public static final String SYSTEM_PROP_TRUSTSTORE_PASSWORD      = "javax.net.ssl.trustStorePassword";
  public static final String SYSTEM_PROP_TRUSTSTORE_TYPE          = "javax.net.ssl.trustStoreType";

  /**
   * The studio key and UUID names match the server names below except for their prefix.
   */
  public static final String STUDIO_ENCRYPTION_KEY                = "studio.encryption.userKey";
  public static final String STUDIO_ENCRYPTION_KEY_UUID           = "studio.encryption.uuid";
  /**
   * This is the only constant here that is a numeric value rather than a property name.
   */
  public static final int    STUDIO_ENCRYPTION_KEY_SIZE           = 128;

  public static final String SERVER_ENCRYPTION_ALGORITHM          = "server.encryption.algorithm";
  public static final String SERVER_ENCRYPTION_KEY                = "server.encryption.userKey";
  public static final String SERVER_ENCRYPTION_KEY_UUID           = "server.encryption.uuid";
  /**
   * The key size is read under this property name; the class itself holds no server size value.
   */
  public static final String SERVER_ENCRYPTION_KEY_SIZE_BIT       = "server.encryption.keySize";


}

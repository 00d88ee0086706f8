package com.sylarix.platform;

/**
 * Each path fragment begins with "/" so it can be joined directly onto the external storage root.
 * For example, root + LOCALPATH + DOWNLOADFOLDERPATH gives "<root>/YZDrow/Download". DEFAULT_IMEI
 * is returned by DeviceUtils.getDeviceId when the phone reports no ID.
 */
public class PlatformConfig {

    // The default user code
    public static final String DEFAULT_USERCODE = "XXXXXXXXXX";

    // The default imei number, when the phone has no IMEI number, use this value
    public static final String DEFAULT_IMEI = "XXXXXXXXXX";

    // Experience flag
    public static final boolean isExperience = true;

    // The folder path of download
    public static final String DOWNLOADFOLDERPATH = "/Download";

    // The folder path of pictures
    public static final String IMAGEPATH = "/image";

    // The folder path of logs
    public static final String LOGFOLDERPATH = "/log";

    // event.log file path
    public static final String EVENTLOGFILENAME = "/event.log";

    // error.log file path
    public static final String ERRORLOGFILENAME = "/error.log";

    // xml.log file path
    public static final String XMLLOGFILENAME = "/xml.log";

    // The name of the interface - registration
    public static final String INTERFACE_NAME_REGISTER = "register";

    // The name of the interface - login
    public static final String INTERFACE_NAME_LOGIN = "login";

    // The name of the interface - binding
    public static final String INTERFACE_NAME_BINDING = "binding";

    // The name of the interface - check update
    public static final String INTERFACE_NAME_CHECKUPDATE = "checkUpdate";

    // The folder path of database
    public static final String DATABASEFOLDERPATH = "/db";

    // The database file path
    public static final String DATABASEFILENAME = "/claim.db";

    // The root path of local files
    public static final String LOCALPATH = "/YZDrow";

    // local directory path of WWW
    public static final String WWWPATH = "/www";

}

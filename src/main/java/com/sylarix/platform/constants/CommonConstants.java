package com.sylarix.platform.constants;

/**
 * The common constants
 */
public class CommonConstants {

    /**
     * The default user code
     */
    public static final String DEFAULT_USERCODE = "XXXXXXXXXX";

    /**
     * The default imei number, when the phone has no IMEI number, use this value
     */
    public static final String DEFAULT_IMEI = "XXXXXXXXXX";

    /**
     * Task status - pending
     */
    public static final String TASK_STATUS_PENDING = "0";

    /**
     * Task status - synchronization complete
     */
    public static final String TASK_STATUS_SYNCHRONIZATION = "1";

    /**
     * Task status - processing
     */
    public static final String TASK_STATUS_PROCESSING = "2";

    /**
     * Task status - submitted
     */
    public static final String TASK_STATUS_SUBMITTED = "3";

    /**
     * Task status - processed
     */
    public static final String TASK_STATUS_PROCESSED = "4";

    /**
     * Task status - fallback
     */
    public static final String TASK_STATUS_FALLBACK = "5";

    /**
     * Task status - reservation applied
     */
    public static final String TASK_STATUS_SCHEDULEAPPLY = "9";

    /**
     * The mobile request type - success phone request
     */
    public static final String MOBILE_REQUEST_TYPE_SUCCESS = "0";

    /**
     * The mobile request type - failed phone request
     */
    public static final String MOBILE_REQUEST_TYPE_ERROR = "1";

    /**
     * The root path of local files
     */
    public static final String LOCALPATH = "/DingheMclaims";

    /**
     * The root path of pictures
     */
    public static final String PHOTOPATH = "/Photo";

    /**
     * Synchronous - success return flag
     */
    public static final String SUCCESS = "1";

    /**
     * Synchronous - failure return flag
     */
    public static final String FAIL = "0";

    /**
     * synchronization flag - yes
     */
    public static final String YES = "1";

    /**
     * synchronization flag - no
     */
    public static final String NO = "0";

    /**
     * Task counter
     */
    public static int TASKSIZE = 0;

    /**
     * The code of the config - the WWW version
     */
    public final static String CONFIG_CODE_WWW_VERSION = "www";

    /**
     * The code of the config - the APK version number
     */
    public final static String CONFIG_CODE_APK_VERSION = "apk";

    /**
     * The type of the config - the configuration is the version number
     */
    public final static String CONFIG_TYPE_VERSION = "version";

    /**
     * The claim service class name
     */
    public final static String SERVICE_NAME = "com.sylarix.drow.service.ClaimService";

    /**
     * Node types
     */
    public static final String NODE_TYPE_CHECK = "Check";
    public static final String NODE_TYPE_DLCAR ="DLCar";

    /**
     * Flag and duty type values
     */
    public static final String LATER = "-1";
    /**
     * Duty state is carried as the literal strings "on" and "off", not as a boolean.
     */
    public static final String DUTY_TYPE_ON = "on";
    public static final String DUTY_TYPE_OFF = "off";

    /**
     * Sample rates
     */
    public static final int SAMPLE_8K = 8000;
    /**
     * Sample rates are in samples per second. For example, 16000 means 16 kHz.
     */
    public static final int SAMPLE_16K = 16000;

    /**
     * These are key names. Whatever writes a value and whatever reads it must use the same literal
     * string, so changing a value here breaks that pairing.
     */
    public static final String EXTRA_GRAMMAR = "grammar";
    public static final String EXTRA_VAD = "vad";
    public static final String EXTRA_INFILE = "infile";
    public static final String EXTRA_OUTFILE = "outfile";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_SECRET = "secret";
    public static final String EXTRA_SAMPLE = "sample";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_NLU = "nlu";
    public static final String EXTRA_PROP = "prop";
    /**
     * The value is the generic "name", which is shorter than the constant's own name. It must not
     * be confused with other keys that use "name".
     */
    public static final String EXTRA_OFFLINE_SLOT_NAME = "name";
    public static final String EXTRA_OFFLINE_SLOT_DATA = "slot-data";
    public static final String EXTRA_OFFLINE_SLOT_SONG = "song";
    public static final String EXTRA_OFFLINE_SLOT_APP = "app";
    public static final String EXTRA_OFFLINE_SLOT_ARTIST = "artist";
    public static final String EXTRA_OFFLINE_SLOT_USERCOMMAND = "usercommand";
    public static final String EXTRA_KWS_FILE = "kws-file";
    public static final String EXTRA_RES_FILE = "res-file";
    public static final String EXTRA_SOUND_END = "sound_end";
    public static final String EXTRA_SOUND_ERROR = "sound_error";
    public static final String EXTRA_SOUND_CANCEL = "sound_cancel";
    public static final String EXTRA_SOUND_SUCCESS = "sound_success";
    public static final String EXTRA_SOUND_START = "sound_start";
    public static final String EXTRA_LICENSE_FILE_PATH = "license-file-path";
    public static final String EXTRA_OFFLINE_LM_RES_FILE_PATH = "lm-res-file-path";
    public static final String EXTRA_OFFLINE_ASR_BASE_FILE_PATH = "asr-base-file-path";
    /**
     * The allowed values for the "vad" key.
     */
    public static final String VAD_SEARCH = "search";
    public static final String VAD_INPUT = "input";

    /**
     * These are literal package and activity class names of a component outside this package. They
     * must exactly match what that package declares.
     */
    public final static String PACKAGE_NAME = "sinofloat.wvp";
    public final static String URI_EXTERNAL_ACTIVITY = "sinofloat.external.ExternalActivity";

    /**
     * The key whose value is one of the EXTERNAL_COMMAND_* codes.
     */
    public final static String EXTERNAL_COMMAND = "external_command";

    /**
     * Command codes start at 1001, apart from the result codes 101 to 104, so a command value
     * cannot be mistaken for a result.
     */
    public final static int EXTERNAL_COMMAND_LOGIN = 1001;
    public final static int EXTERNAL_COMMAND_LOGOUT = 1002;
    public final static int EXTERNAL_COMMAND_GO_TO_SETTING = 1003;
    public final static int EXTERNAL_COMMAND_CASE_APPLY = 1004;

    /**
     * Results come in success/failure pairs: 101/102 for login and 103/104 for case apply.
     */
    public final static int EXTERNAL_LOGIN_SUCCESS = 101;
    public final static int EXTERNAL_LOGIN_FAILED = 102;

    public final static int EXTERNAL_CASE_APPLY_SUCCESS = 103;
    public final static int EXTERNAL_CASE_APPLY_FAILED = 104;

    /**
     * Login credentials and the failure reason are passed under these keys.
     */
    public final static String EXTERNAL_LOGIN_USER_NAME = "external_login_user_name";
    public final static String EXTERNAL_LOGIN_PASSWORD = "external_login_password";
    public final static String EXTERNAL_LOGIN_GROUP_NAME = "external_login_group_name";
    public final static String EXTERNAL_LOGIN_FAILED_REASON = "external_login_failed_reason";

    /**
     * The case apply request and its failure reason are passed under these keys.
     */
    public final static String EXTERNAL_APPLY_CASE_ID = "external_apply_case_id";
    public final static String EXTERNAL_APPLY_CASE_DESCRIPTION = "external_apply_case_description";
    public final static String EXTERNAL_CASE_APPLY_FAILED_REASON = "external_case_apply_failed_reason";

    /**
     * The server address and the port are sent under separate keys.
     */
    public final static String EXTERNAL_LOGIN_SERVER_ADDRESS = "external_login_server_address";

    public final static String EXTERNAL_LOGIN_SERVER_PORT = "external_login_server_port";

    public final static String EXTERNAL_CASE_COUNT_IN_SERVER = "external_case_count_in_server";

}

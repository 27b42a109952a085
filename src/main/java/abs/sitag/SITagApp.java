/*
 * Application subclass that sets up the database on start and serves as a static hub for app-wide
 * settings. Nearly every setting is a named row in the Global table. Each setter upserts that row
 * inside a transaction, and each getter reads its text value back and parses it where needed. The
 * URL builders combine the SECURE, ISCUSTOMWEBPATH and CUSTOMPATH settings into service addresses,
 * so those rows decide which host and scheme every call uses. Static fields hold the application
 * context, the AsciiCommander and a few process-wide values, all of which live as long as the
 * process.
 */
package abs.sitag;

import abs.sitag.dao.Global;
import abs.sitag.dao.SIClientItemDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.Utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.j256.ormlite.misc.TransactionManager;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import java.util.concurrent.Callable;

public class SITagApp extends Application {

	public static final int OPACITY_FACTOR_ACTION_BAR = 95;
	/**
	 * Fully qualified class name, used as the tag for every log entry written from this class.
	 */
	private static final String TAG = SITagApp.class.getName();
	public static final String APP_NAME = "SITagAndroid";
	/**
	 * Static and not final, so any code can reassign it at runtime.
	 */
	public static String APP_VERSION_INTERFACE = "1";

	/**
	 * Static, so every instance of this class shares one AsciiCommander; it stays null until
	 * setCommander is called.
	 */
	private static AsciiCommander commander;
	/**
	 * Process-wide flag held in a static field; nothing in this class reads or writes it.
	 */
	public static boolean isWebServiceCallInProgress = false;
	private static Context mContext;
	/**
	 * Process-wide value held statically; nothing in this class reads or writes it.
	 */
	public static SIClientItemDTO currentClientItemDTO;

	@Override
	public void onCreate() {
		super.onCreate();
		// Captured before the database is initialized. DatabaseHelper.init must finish before any
		// settings getter or setter below runs, since all of them go through
		// DatabaseHelper.getInstance().
		mContext = getApplicationContext();
		// init Database
		DatabaseHelper.init(this);
	}

	/**
	 * Returns the installed versionCode as decimal text, so 12 becomes "12". On
	 * NameNotFoundException the error is logged and the empty string is returned instead.
	 */
	public static String retrieveApplicationVersion(Context context) {
		String versionCode = "";
		try {
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			SITagLog.e(TAG, "Error getting version", e);
		}
		return versionCode;
	}

	/**
	 * Same lookup as retrieveApplicationVersion but returns versionName, which may be any text; on
	 * failure it logs and returns the empty string.
	 */
	public static String retrieveInternalApplicationVersion(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			SITagLog.e(TAG, "Error getting internal version", e);
		}
		return versionName;
	}

	/**
	 * Returns the packageName field of the package's own info, which is the same value as
	 * context.getPackageName(), not a display name; it falls back to the empty string on lookup
	 * failure.
	 */
	public static String retrieveApplicationName(Context context) {
		String packageName = "";
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			SITagLog.e(TAG, "Error getting app name", e);
		}
		return packageName;
	}

	/**
	 * Builds the WSDL address from three stored settings, each read with its own database query.
	 * The scheme is https when SECURE is "true" and http otherwise. When ISCUSTOMWEBPATH is
	 * "true", the stored CUSTOMPATH supplies host and path; otherwise the built-in default host is
	 * used.
	 */
	public static String getWSDL_URL() {
		final boolean isCustomWebPath = SITagApp.isCustomWebPath();
		final String customWebPath = SITagApp.getCustomWebPath();
		String wsdlPath = SITagApp.isSecure() ? "https://" : "http://";
		if (isCustomWebPath) {
			wsdlPath += customWebPath + "/absws4mobile?wsdl";
		} else {
			wsdlPath += "service-host.example:8080/absws4mobileappsnl/absws4mobile?wsdl";
		}

		//remove all whitespace (tabulators, new lines etc.) from the path
		wsdlPath = wsdlPath.replaceAll("\\s+", "");

		// Whitespace is stripped from the whole string, so a CUSTOMPATH stored as "srv 01"
		// contributes "srv01"; the fixed parts contain no whitespace and are unchanged.
		return wsdlPath;
	}

	// Get App Commander
	public AsciiCommander getCommander() {
		// Reads the static field, so every reference to the application returns the same object,
		// or null before setCommander has run.
		return commander;
	}
	
	/**
	 * Writes the static field through an instance method, so the value is shared by every instance
	 * and replaced on each call.
	 */
	public void setCommander(AsciiCommander commander) {
		SITagApp.commander = commander;
	}

	/**
	 * On a low-memory callback, logs an error entry, empties the DatabaseHelper caches and then
	 * writes a heap dump via Utils. Passing null as throwable makes SITagLog.e record a fresh
	 * Exception, so the stored entry carries the stack of this callback.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		SITagLog.e(TAG, "Low memory - generating heap dump", null);

		DatabaseHelper.getInstance().clearAllCache();
		Utils.exportHeapDumpToFile(getApplicationContext());
	}

	/**
	 * Returns the context captured in onCreate; null if called before the application has been
	 * created.
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Upserts the WEBUSERNAME row. Inside one transaction it looks the row up by name, creates a
	 * named Global if none exists, sets the value and calls createOrUpdate. Every setter below
	 * follows this pattern with its own property name. Any exception, including a failed
	 * transaction, is logged with an empty message and swallowed, so callers cannot tell whether
	 * the write succeeded.
	 */
	public static void setWebUserName(final String webUserName) {
		try {
			// Running lookup and write in one ORMLite transaction keeps them together; an
			// exception inside rolls the transaction back rather than leaving a partial write.
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("WEBUSERNAME");
					// First write for this name: no row exists yet, so a new entity is created and
					// named, and createOrUpdate then inserts it instead of updating.
					if (global == null) {
						global = new Global();
						global.setPropertyName("WEBUSERNAME");
					}
					global.setPropertyValue(webUserName);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * Returns the stored text unparsed.
	 */
	public static String getWebUserName() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("WEBUSERNAME");
	}

	/**
	 * Same upsert under WEBUSERPASSWORD; the value is stored exactly as given.
	 */
	public static void setWebUserPassword(final String webUserPassword) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("WEBUSERPASSWORD");
					if (global == null) {
						global = new Global();
						global.setPropertyName("WEBUSERPASSWORD");
					}
					global.setPropertyValue(webUserPassword);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getWebUserPassword() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("WEBUSERPASSWORD");
	}

	/**
	 * Upsert under WEBUSERID; the ID is kept as text.
	 */
	public static void setWebUserID(final String webUserID) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("WEBUSERID");
					if (global == null) {
						global = new Global();
						global.setPropertyName("WEBUSERID");
					}
					global.setPropertyValue(webUserID);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getWebUserID() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("WEBUSERID");
	}

	/**
	 * Upsert under ABSVERSIONNUMBER, read back by getAbsVersionInterface; the
	 * APP_VERSION_INTERFACE field is not touched here.
	 */
	public static void setAbsVersionInterface(final String versionNumber) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("ABSVERSIONNUMBER");
					if (global == null) {
						global = new Global();
						global.setPropertyName("ABSVERSIONNUMBER");
					}
					global.setPropertyValue(versionNumber);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getAbsVersionInterface() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("ABSVERSIONNUMBER");
	}

	/**
	 * Stores the count as text under WEBUSER_NR_CUSTOMERS; getWebUserNumberOfCustomer parses it
	 * back.
	 */
	public static void setWebUserNumberOfCustomer(final String numberOfCustomer) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("WEBUSER_NR_CUSTOMERS");
					if (global == null) {
						global = new Global();
						global.setPropertyName("WEBUSER_NR_CUSTOMERS");
					}
					global.setPropertyValue(numberOfCustomer);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * Parses the stored text with Integer.valueOf, so "3" gives 3. Null, empty or non-numeric text
	 * throws NumberFormatException to the caller, since nothing here catches it.
	 */
	public static Integer getWebUserNumberOfCustomer() {
		return Integer.valueOf(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("WEBUSER_NR_CUSTOMERS"));
	}

	/**
	 * Booleans are stored with String.valueOf, so true becomes "true" and false becomes "false",
	 * the same text the matching getter parses.
	 */
	public static void setIsCustomWebPath(final boolean isCustomWebPath) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("ISCUSTOMWEBPATH");
					if (global == null) {
						global = new Global();
						global.setPropertyName("ISCUSTOMWEBPATH");
					}
					global.setPropertyValue(String.valueOf(isCustomWebPath));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case. A null or any other value
	 * gives false, so an unset ISCUSTOMWEBPATH selects the default host in the URL builders.
	 */
	public static Boolean isCustomWebPath() {
		return Boolean.valueOf(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("ISCUSTOMWEBPATH"));
	}

	/**
	 * Stores the host-and-path text that getWSDL_URL and getServerURL use when ISCUSTOMWEBPATH is
	 * true; whitespace is kept here and only stripped when a URL is built.
	 */
	public static void setCustomWebPath(final String customWebPath) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("CUSTOMPATH");
					if (global == null) {
						global = new Global();
						global.setPropertyName("CUSTOMPATH");
					}
					global.setPropertyValue(customWebPath);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * Boolean.parseBoolean gives true only for "true", ignoring case; null or any other text gives
	 * false, which selects http in the URL builders.
	 */
	public static boolean isSecure() {
		return Boolean.parseBoolean(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("SECURE"));
	}

	public static void setSecure(final boolean isSecure) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("SECURE");
					if (global == null) {
						global = new Global();
						global.setPropertyName("SECURE");
					}
					global.setPropertyValue(String.valueOf(isSecure));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getCustomWebPath() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("CUSTOMPATH");
	}

	/**
	 * Stores DEBUGMODE, which SITagLog.d checks before every debug message; while it is false,
	 * debug entries reach neither logcat nor the database.
	 */
	public static void setDebugMode(final boolean debugMode) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("DEBUGMODE");
					if (global == null) {
						global = new Global();
						global.setPropertyName("DEBUGMODE");
					}
					global.setPropertyValue(String.valueOf(debugMode));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * Runs a query on every call, and SITagLog.d calls it once for each debug message.
	 */
	public static Boolean isDebugMode() {
		return Boolean.valueOf(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("DEBUGMODE"));
	}

	public static void setAppVersion(final String appVersion) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("APPVERSION");
					if (global == null) {
						global = new Global();
						global.setPropertyName("APPVERSION");
					}
					global.setPropertyValue(appVersion);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getAppVersion() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("APPVERSION");
	}

	/**
	 * The length is kept as text; getIDCodeLength maps a stored "-1" to "4".
	 */
	public static void setIDCodeLength(final String idCodeLength) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("IDCODELENGTH");
					if (global == null) {
						global = new Global();
						global.setPropertyName("IDCODELENGTH");
					}
					global.setPropertyValue(idCodeLength);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * A stored "-1" is returned as "4". Any other value, null included, is returned unchanged, so
	 * "6" gives "6".
	 */
	public static String getIDCodeLength() {
		String idLength = DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("IDCODELENGTH");
		if ("-1".equals(idLength)) {
			idLength = "4";
		}
		return idLength;
	}

	/**
	 * Upsert under REMEMBERCREDENTIALSALLOWED with the same "true"/"false" encoding as the other
	 * flags.
	 */
	public static void setRememeberCredentialsAllowed(final boolean rememeberCredentialsAllowed) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("REMEMBERCREDENTIALSALLOWED");
					if (global == null) {
						global = new Global();
						global.setPropertyName("REMEMBERCREDENTIALSALLOWED");
					}
					global.setPropertyValue(String.valueOf(rememeberCredentialsAllowed));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static Boolean isRememberCredentialsAllowed() {
		return Boolean.valueOf(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("REMEMBERCREDENTIALSALLOWED"));
	}

	/**
	 * Stores the SCANNER flag; isScannerChecked reads false when it has never been set.
	 */
	public static void setScannerChecked(final boolean scannerChecked) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("SCANNER");
					if (global == null) {
						global = new Global();
						global.setPropertyName("SCANNER");
					}
					global.setPropertyValue(String.valueOf(scannerChecked));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static Boolean isScannerChecked() {
		return Boolean.valueOf(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("SCANNER"));
	}

	/**
	 * UHFREADERTYPE, and BLUETOOTHDEVICEADDRESS and ANTENNAPOWER below, are stored and returned as
	 * raw text, with no parsing or validation here.
	 */
	public static void setUHFReaderType(final String uhfReaderType) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("UHFREADERTYPE");
					if (global == null) {
						global = new Global();
						global.setPropertyName("UHFREADERTYPE");
					}
					global.setPropertyValue(uhfReaderType);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getUhfReaderType() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("UHFREADERTYPE");
	}

	public static void setBluetoothDeviceAddress(final String bluetoothDeviceAddress) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("BLUETOOTHDEVICEADDRESS");
					if (global == null) {
						global = new Global();
						global.setPropertyName("BLUETOOTHDEVICEADDRESS");
					}
					global.setPropertyValue(bluetoothDeviceAddress);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getBluetoothDeviceAddress() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("BLUETOOTHDEVICEADDRESS");
	}

	public static void setAntennaPower(final String antennaPower) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("ANTENNAPOWER");
					if (global == null) {
						global = new Global();
						global.setPropertyName("ANTENNAPOWER");
					}
					global.setPropertyValue(antennaPower);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getAntennaPower() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("ANTENNAPOWER");
	}

	/**
	 * String.valueOf on a Long stores its decimal text, so 42 becomes "42"; a null argument is
	 * stored as the text "null".
	 */
	public static void setResidentialItemID(final Long residentialItemID) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("RESIDENTIALIITEMID");
					if (global == null) {
						global = new Global();
						global.setPropertyName("RESIDENTIALIITEMID");
					}
					global.setPropertyValue(String.valueOf(residentialItemID));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	/**
	 * Long.valueOf parses the stored text, so "42" gives 42. Null or non-numeric text, including a
	 * stored "null", throws NumberFormatException, which is not caught here.
	 */
	public static Long getResidentialItemID() {
		return Long.valueOf(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("RESIDENTIALIITEMID"));
	}

	/**
	 * String.valueOf returns a non-null String unchanged; a null argument is stored as the text
	 * "null".
	 */
	public static void setResItemProductDescSelected(final String resItemProductDescSelected) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("RESITEMPRODUCTDESCSELECTED");
					if (global == null) {
						global = new Global();
						global.setPropertyName("RESITEMPRODUCTDESCSELECTED");
					}
					global.setPropertyValue(String.valueOf(resItemProductDescSelected));
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getResItemProductDescSelected() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("RESITEMPRODUCTDESCSELECTED");
	}

	/**
	 * Upsert under DEVICEID; the value is stored and returned unparsed.
	 */
	public static void setDeviceID(final String deviceID) {
		try {
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("DEVICEID");
					if (global == null) {
						global = new Global();
						global.setPropertyName("DEVICEID");
					}
					global.setPropertyValue(deviceID);
					DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
					return null;
				}
			});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}

	public static String getDeviceID() {
		return DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("DEVICEID");
	}

	/**
	 * Same parseBoolean rule: only "true" in any case counts, so an unset RESTWEBSERVICE reads as
	 * false.
	 */
	public static boolean isRestWebService() {
		return Boolean.parseBoolean(DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("RESTWEBSERVICE"));
	}

	public static void setRestWebService(final boolean isRest) {
		try {
			// A lambda in place of an anonymous Callable, with the same lookup, create-if-missing
			// and createOrUpdate steps as the other setters.
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(),() -> {
						Global global = DatabaseHelper.getInstance().getGlobalDbManager().queryForProperty("RESTWEBSERVICE");
						if (global == null) {
							global = new Global();
							global.setPropertyName("RESTWEBSERVICE");
						}
						global.setPropertyValue(String.valueOf(isRest));
						DatabaseHelper.getInstance().getGlobalDbManager().createOrUpdate(global);
						return null;
					});
		} catch (Exception ex) {
			SITagLog.e(TAG, "", ex);
		}
	}


	// Build REST_URL
	public static String getWSPath() {
		// Relies on getServerURL ending with "/" in both branches, so "rest/ci" is appended as a
		// path segment without a separator of its own.
		return getServerURL() + "rest/ci";
	}

	/**
	 * Same scheme and host selection as getWSDL_URL, but with a trailing slash and no WSDL suffix;
	 * it is the base that getWSPath extends.
	 */
	public static String getServerURL() {
		final boolean isCustomWebPath = SITagApp.isCustomWebPath();
		final String customWebPath = SITagApp.getCustomWebPath();
		String urlPath = SITagApp.isSecure() ? "https://" : "http://";
		if (isCustomWebPath) {
			urlPath += customWebPath + "/";
		} else {
			urlPath += "service-host.example:8080/absmobilerestservices/";
		}

		//remove all whitespace (tabulators, new lines etc.) from the path
		urlPath = urlPath.replaceAll("\\s+", "");

		return urlPath;
	}

}

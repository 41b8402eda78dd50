/*
 * Decides which of up to six program modules may run by checking a license string that is read
 * from a folder, passed in directly, or swapped for a demo string, and runs the Swing dialogs for
 * demo notices, registration and license display. checkLicense is the main entry: it sets the
 * folder and host ID, reads or validates the string, runs a floating-user check when the license
 * names a user count, and decodes the result into the shared licenseDef. checkBasicPermission then
 * fills the permissionOfModuleN fields through permissionOfModule. All state is static, so
 * setModuleNames, setLicenseArray, setDemoLicenseString, setAppName and setApplicationIcon belong
 * before checkLicense. Every dialog calls logo16x16_.getImage(), which needs the icon to be set
 * first.
 */
package jlk;

import java.awt.Desktop;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * <p>Title: LicenseHandler</p>
 * <p>Description: This is the main wrapper class for the licensing of Java applications.</p>
 */
public class LicenseHandler {

	/**
	 * These start values are replaced by the static block below, so callers must compare results
	 * against these fields and never against literals. PERMISSION_LICENSE_EXPIRED is the only one
	 * that keeps its value of 1.
	 */
	public static int PERMISSION_NO = 0;
	public static int PERMISSION_DEMO = -1;
	public static int PERMISSION_YES = -2;
	public static int PERMISSION_LICENSE_EXPIRED = 1;
		
	/**
	 * These fields hold a snapshot of permissionOfModule(n) and are refreshed only when
	 * checkBasicPermission finds module 0 usable.
	 */
	public static int permissionOfModule0 = PERMISSION_NO;
	public static int permissionOfModule1 = PERMISSION_NO;
	public static int permissionOfModule2 = PERMISSION_NO;
	public static int permissionOfModule3 = PERMISSION_NO;
	public static int permissionOfModule4 = PERMISSION_NO;
	public static int permissionOfModule5 = PERMISSION_NO;

	/**
	 * This is a random offset that ties the three codes together: permissionOfModule checks that
	 * PERMISSION_YES still equals NO + DEMO + pdiff, and reports NO for every module if it does
	 * not.
	 */
	private static int pdiff = -3;

	private static ImageIcon logo16x16_ = null;

	static {
		RandomGenerator rg = new RandomGenerator();
		// Each code is rg.get() scaled by 100000 plus one, and DEMO is drawn again until it
		// differs from NO. With NO = 500, DEMO = 700 and pdiff = 300, PERMISSION_YES becomes 1500.
		PERMISSION_NO = (int) (rg.get() * 100000) + 1;
		while ((PERMISSION_DEMO = (int) (rg.get() * 100000) + 1) == PERMISSION_NO) {
		}

		pdiff = (int) (rg.get() * 100000) + 1;
		PERMISSION_YES = PERMISSION_NO + PERMISSION_DEMO + pdiff;

		// The module fields were set from the old PERMISSION_NO value of 0 before this block ran,
		// so they are reset to the new code.
		permissionOfModule0 = PERMISSION_NO;
		permissionOfModule1 = PERMISSION_NO;
		permissionOfModule2 = PERMISSION_NO;
		permissionOfModule3 = PERMISSION_NO;
		permissionOfModule4 = PERMISSION_NO;
		permissionOfModule5 = PERMISSION_NO;
	}

	private static String demoLicenseString;
	private static String userName;
	/**
	 * This is the decoded license that permissionOfModule and the dialogs read. checkLicense,
	 * showAlertDialog and showRegisterDialog overwrite it by calling decode.
	 */
	private static LicenseDef licenseDef = new LicenseDef();
	private static File licenseFolder = null;
	/**
	 * These names are resolved under licenseFolder: .l/.lf holds the scrambled license string and
	 * the user name, and .lc/.lcf holds the encoded check value.
	 */
	private static String licenseSubfolder = ".l";
	private static String licenseFile = ".lf";
	private static String licenseCheckSubfolder = ".lc";
	private static String licenseCheckFile = ".lcf";
	private static boolean canRegister = false;
	private static boolean canUseUI = true;
	private static boolean canDoDemo = true;
	private static boolean useRoamingProfile = true;
	private static String appName = "";
	private static LicenseHandlerExitDelegate exitDelegate = null;
	/**
	 * Only the first moduleCount entries are valid, and permissionOfModule rejects any module
	 * number at or beyond moduleCount.
	 */
	private static String moduleNames[] = {null, null, null, null, null, null};
	private static int moduleCount = 0;
	/**
	 * This array is indexed by licenseDef.getMode, so a mode outside 0 to 3 would throw in
	 * runLicenseDialog.
	 */
	private static String mlModeString[] = {null, null, null, null};
	private static int reqVersionAtLeast = 0;
	/**
	 * A value of 0 means a single-user license and 101 means no user limit is checked. Any other
	 * value triggers checkFloatingPermission.
	 */
	private static int maxUsers = 0;
	private static boolean maxUsersChecked = false;
	private static int hostID = -1;
	private static boolean demoLicenseUsed = true;
	public static String currentApplication = null;
	public static String currentLicenseURI = null;
	public static String currentDownloadURI = null;

	/**
	 * The bundle is loaded when the class initializes, so a missing jlk.LicenseStrings bundle
	 * makes the class fail to load.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("jlk.LicenseStrings", Locale.getDefault());

	static {
		// Display names of the license modes, indexed by mode number
		mlModeString[0] = bundle.getString("MODE_NO");
		mlModeString[1] = bundle.getString("MODE_YES");
		mlModeString[2] = bundle.getString("MODE_FREE");
		mlModeString[3] = bundle.getString("MODE_DEMO");
	}

	static ResourceBundle getLicenseStrings() {
		return bundle;
	}

	/**
	 * A string counts as valid only when decode and both getters return without throwing. The
	 * given ld keeps the decoded state afterwards, which lets runRegistrationDialog read its host
	 * ID.
	 */
	private static boolean licenseStringIsValid(LicenseDef ld, String aString) {
		try {
			ld.decode(aString);
			ld.getMaxUsers();
			ld.getHostID();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * This runs the same test on a throwaway LicenseDef, so the shared licenseDef is left
	 * untouched.
	 */
	private static boolean licenseStringIsValid(String aString) {
		try {
			LicenseDef ld = new LicenseDef();
			ld.decode(aString);
			ld.getMaxUsers();
			ld.getHostID();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns true for an empty or all-whitespace name. A null name throws instead.
	 */
	private static boolean nameIsEmpty(String aName) {
		int i, len;
		for (i = 0, len = aName.length();
				i < len;
				i++) {
			if (!Character.isWhitespace(aName.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean expDateDidExpire(ExpDate ed) {
		GregorianCalendar gc;
		Calendar cal = Calendar.getInstance();
		// The month is reduced by one because Calendar months are zero-based. The calendar is set
		// to midnight at the start of the expiry day, so the license counts as expired as soon as
		// that day begins.
		gc = new GregorianCalendar(ed.year(), ed.month() - 1, ed.day());
		return cal.after(gc);
	}

	/**
	 * Returns the license string and the user name in that order, or null if any read, parse or
	 * check step fails. readChar consumes two bytes per char to match writeChars, and a line
	 * without a newline ends in an EOFException, which also gives null.
	 */
	private static Vector<String> readLicenseStringAndUserName() {

		try {
			RandomAccessFile raf;
			char c;
			String s;
			int ts;
			int stored_ts;

			File subfolder = (new File(licenseFolder, licenseSubfolder));
			File file = (new File(subfolder, licenseFile));
			File check_subfolder = (new File(licenseFolder, licenseCheckSubfolder));
			File check_file = (new File(check_subfolder, licenseCheckFile));

			Vector<String> v = new Vector<String>(2);
			raf = new RandomAccessFile(file, "r");
			s = "";
			while ((c = raf.readChar()) != '\n') {
				s += c;
			}
			try {
				// If unscrambling fails, the raw text is kept, so an unscrambled file still loads.
				s = LicenseDef.unscrambleLicenseString(s);
			} catch (Exception e) {
			}
			v.addElement(s);
			s = "";
			while ((c = raf.readChar()) != '\n') {
				s += c;
			}
			v.addElement(s);
			raf.close();

			raf = new RandomAccessFile(check_file, "r");
			s = "";
			while ((c = raf.readChar()) != '\n') {
				s += c;
			}
			raf.close();
			stored_ts = HostID.decodeHostID(s);
			// The check value is the sum of the two creation times in seconds, taken modulo 1023,
			// plus one. For example, 5000 + 3000 = 8000, and 8000 % 1023 = 839, giving 840. A
			// re-created file normally has a new creation time, so the values no longer match.
			ts = (int) ((HostID.fileCreationTimeOf(file) / 1000L + HostID.fileCreationTimeOf(subfolder) / 1000L) % 1023L) + 1;
			// The check file must still exist and parse even here; only a mismatch is ignored when
			// roaming profiles are turned off.
			if (!useRoamingProfile) {
				return v;
			}
			if (ts == stored_ts) {
				return v;
			}

			// Check failed
			String[] options = {bundle.getString("OK")};
			JFrame frame = new JFrame();
			frame.setIconImage(logo16x16_.getImage());
			// After the warning this method returns null, which checkLicense treats as falling
			// back to demo mode.
			AlertDialog.runModalDialog(frame, appName, bundle.getString("CHECK_ERR"), JOptionPane.WARNING_MESSAGE, options);
			return null;

		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * A null folder keeps the current licenseFolder. The check value is computed after the license
	 * file is closed so that both creation times exist. Returns false after showing a warning
	 * dialog on any failure.
	 */
	public static boolean writeLicenseStringAndUserName(File currentLicenseFolder, String aString, String aName) {

		if (currentLicenseFolder != null)
			licenseFolder = currentLicenseFolder;

		try {

			File subfolder = (new File(licenseFolder, licenseSubfolder));
			File file = (new File(subfolder, licenseFile));
			File check_subfolder = (new File(licenseFolder, licenseCheckSubfolder));
			File check_file = (new File(check_subfolder, licenseCheckFile));

			RandomAccessFile raf;
			int ts;

			// Folders are created first because opening a RandomAccessFile in "rw" mode creates
			// the file but not its parent folders.
			subfolder.mkdirs();
			raf = new RandomAccessFile(file, "rw");
			try {
				// If scrambling throws, the string is written as given. The reader copes with that
				// because it also accepts text that fails to unscramble.
				aString = LicenseDef.scrambleLicenseString(aString);
				String s = aString;
				s = LicenseDef.unscrambleLicenseString(aString);
			} catch (Exception e) {
			}
			// Opening in "rw" mode does not shorten an existing file, but the reader stops at the
			// second newline, so any leftover bytes after it are ignored.
			raf.writeChars(aString);
			raf.writeChar('\n');
			raf.writeChars(aName);
			raf.writeChar('\n');
			raf.close();
			ts = (int) ((HostID.fileCreationTimeOf(file) / 1000L + HostID.fileCreationTimeOf(subfolder) / 1000L) % 1023L) + 1;

			check_subfolder.mkdirs();
			raf = new RandomAccessFile(check_file, "rw");
			raf.writeChars(HostID.encodeHostID(ts));
			raf.writeChar('\n');
			raf.close();

			return true;

		} catch (Exception ex) {
			JFrame frame = new JFrame();
			frame.setIconImage(logo16x16_.getImage());
			Object[] args = {ex.toString()};
			String[] options = {bundle.getString("OK")};
			AlertDialog.runModalDialog(frame, appName, MessageFormat.format(bundle.getString("WRITE_ERR"), args), JOptionPane.WARNING_MESSAGE, options);
			return false;
		}

	}

	/**
	 * Fills a LicenseDialog from the shared state, using placeholder strings in demo mode, and
	 * returns whether the user confirmed it with OK.
	 */
	private static boolean runLicenseDialog() {

		JFrame frame = new JFrame();
		frame.setIconImage(logo16x16_.getImage());
		LicenseDialog ld = new LicenseDialog(frame);
		ld.setTitle(appName);

		if (demoLicenseUsed) {
			ld.setUserID(bundle.getString("SERIAL_DEMO"));
		} else {
			ld.setUserID(licenseDef.getUserID());
		}

		if (demoLicenseUsed) {
			ld.setOwner(bundle.getString("OWNER_DEMO"));
		} else {
			ld.setOwner(userName != null ? userName : "");
		}

		if (demoLicenseUsed) {
			ld.setType(bundle.getString("TYPE_DEMO"));
		} else {
			// 101 shows the "not applicable" text, 1 shows the single-user text, any other
			// positive value shows the count, and 0 or less shows a single license.
			if (maxUsers > 0) {
				if (maxUsers == 101) {
					ld.setType(bundle.getString("TYPE_MAX_USERS_NA"));
				} else if (maxUsers == 1) {
					ld.setType(bundle.getString("TYPE_MAX_USERS_1"));
				} else {
					Object[] args = {new Integer(maxUsers)};
					ld.setType(MessageFormat.format(bundle.getString("TYPE_MAX_USERS_X"), args));
				}
			} else {
				ld.setType(bundle.getString("TYPE_SINGLE"));
			}
		}

		ld.setHostID(HostID.encodeHostID(hostID));

		int i;
		String module[] = new String[moduleCount];
		String licensed[] = new String[moduleCount];
		String expires[] = new String[moduleCount];
		int edi;
		// For each module the dialog shows its name, its mode text and its expiry date, or "-"
		// when getExpDateIndex is negative.
		for (i = 0; i < moduleCount; i++) {
			module[i] = moduleNames[i];
			licensed[i] = mlModeString[licenseDef.getMode(i)];
			edi = licenseDef.getExpDateIndex(i);
			expires[i] = (edi < 0 ? "-" : licenseDef.getExpDate(edi).toString());
		}
		ld.setModules(module, licensed, expires);
		ld.runModal();
		boolean oked = ld.wasOKed();
		ld.dispose();
		return oked;

	}

	/**
	 * Loops until a key passes or the user cancels, which returns null. Only the first 39
	 * characters of the key are used, and a shorter key throws inside the try, which counts as a
	 * key error. If both matrices accept the key, the commercial one wins because it is tested
	 * second. Returns the key, the name and the matched matrix, and writes nothing to disk.
	 */
	public static Vector<Object> runRegistrationDialog(String title, LicenseMatrix academicMatrix, LicenseMatrix commercialMatrix) {

		JFrame frame = new JFrame();
		frame.setIconImage(logo16x16_.getImage());
		RegisterDialog rd = new RegisterDialog(frame, HostID.encodeHostID(hostID));
		rd.setModal(true);
		rd.setTitle(title);
		rd.setKey("");
		rd.setName("");

		String key, name;
		LicenseMatrix matrix;
		while (true) {
			rd.runModal();
			if (rd.wasCancelled()) {
				rd.dispose();
				return null;
			}
			key = "";
			name = "";
			boolean key_error = true;
			// A decoded host ID of 0 means the key is not tied to a machine. Any other value must
			// equal this machine's hostID.
			int host_id = -2;
			matrix = null;
			try {
				key = rd.getKey().substring(0, 39);
				name = rd.getName();
				try {
					LicenseDef academic = new LicenseDef();
					academic.setLicenseArray(academicMatrix);
					if (licenseStringIsValid(academic, key)) {
						host_id = academic.getHostID();
						matrix = academicMatrix;
						key_error = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					LicenseDef commercial = new LicenseDef();
					commercial.setLicenseArray(commercialMatrix);
					if (licenseStringIsValid(commercial, key)) {
						host_id = commercial.getHostID();
						matrix = commercialMatrix;
						key_error = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			String err_msg = null;

			// Errors are reported in this order: bad key, then wrong host, then empty name. Only
			// the first one that applies is shown.
			if (key_error) {
				err_msg = bundle.getString("REGISTER_KEY_ERR") + " for " + appName;
			} else {
				if (host_id != 0 && host_id != hostID) {
					Object[] args = {HostID.encodeHostID(host_id), HostID.encodeHostID(hostID)};
					err_msg = MessageFormat.format(bundle.getString("HOST_ID_ERR"), args);
				} else {
					if (nameIsEmpty(name)) {
						err_msg = bundle.getString("REGISTER_NAME_ERR");
					}
				}
			}
			if (err_msg == null) {
				break;
			}
			String[] options = {bundle.getString("OK")};
			AlertDialog.runModalDialog(frame, appName, err_msg, JOptionPane.WARNING_MESSAGE, options);
		}
		Vector<Object> v = new Vector<Object>(2);
		v.addElement(key);
		v.addElement(name);
		v.addElement(matrix);
		rd.dispose();
		return v;
	}

	/**
	 * Same loop as runRegistrationDialog, but the key is decoded with a LicenseDef using its
	 * default matrix. A passing key is stored under the current licenseFolder; if the write fails
	 * a warning is shown, but the key and name are still returned.
	 */
	public static Vector<String> runRegisterDialog() {

		JFrame frame = new JFrame();
		frame.setIconImage(logo16x16_.getImage());
		RegisterDialog rd = new RegisterDialog(frame, HostID.encodeHostID(hostID));
		rd.setModal(true);
		rd.setTitle(appName);
		rd.setKey("");
		rd.setName("");

		String key, name;
		while (true) {
			rd.runModal();
			if (rd.wasCancelled()) {
				rd.dispose();
				return null;
			}
			key = "";
			name = "";
			boolean key_error = true;
			int host_id = -2;
			try {
				key = rd.getKey().substring(0, 39);
				name = rd.getName();
				LicenseDef ld = new LicenseDef();
				ld.decode(key);
				ld.getMaxUsers();
				host_id = ld.getHostID();
				key_error = false;
			} catch (Exception ex) {
				key_error = true;
			}
			String err_msg = null;
			if (key_error) {
				err_msg = bundle.getString("REGISTER_KEY_ERR") + " for " + appName;
			} else {
				if (host_id != 0 && host_id != hostID) {
					Object[] args = {HostID.encodeHostID(host_id), HostID.encodeHostID(hostID)};
					err_msg = MessageFormat.format(bundle.getString("HOST_ID_ERR"), args);
				} else {
					if (nameIsEmpty(name)) {
						err_msg = bundle.getString("REGISTER_NAME_ERR");
					}
				}
			}
			if (err_msg == null) {
				writeLicenseStringAndUserName(null, key, name);
				Vector<String> v = new Vector<String>(2);
				v.addElement(key);
				v.addElement(name);
				rd.dispose();
				return v;
			}
			String[] options = {bundle.getString("OK")};
			AlertDialog.runModalDialog(frame, appName, err_msg, JOptionPane.WARNING_MESSAGE, options);
		}
	}

	/**
	 * With the UI on, a non-modal progress dialog is passed to getCurrentUsers. The check fails
	 * when the count is negative (an error) or has reached the limit; for example, a limit of 5
	 * with 5 users already running fails. If the user dismisses the error without cancelling, the
	 * method returns false and the caller falls back to demo. Cancelling, or failing with no UI,
	 * ends the process.
	 */
	private static boolean checkFloatingPermission(int aMaxUsersValue) {

		int users = -1;
		String err_msg = "unknown error";
		FloatingDialog fd = null;
		if (canUseUI) {
			fd = new FloatingDialog();
			fd.setTitle(appName);
			fd.runNonModal();
		}
		try {
			users = FloatingLicense.getCurrentUsers(appName, aMaxUsersValue, fd);
		} catch (Exception ex) {
			users = -1;
			err_msg = ex.toString();
		}
		if (users < 0 || users >= aMaxUsersValue) {
			boolean quit;
			if (fd != null) {
				String msg;
				if (users < 0) {
					Object[] args = {err_msg};
					msg = MessageFormat.format(bundle.getString("NETWORK_ERR"), args);
				} else {
					if (aMaxUsersValue == 1) {
						msg = bundle.getString("NETWORK_MAX_USERS_1");
					} else {
						Object[] args = {new Integer(aMaxUsersValue)};
						msg = MessageFormat.format(bundle.getString("NETWORK_MAX_USERS_X"), args);
					}
				}
				fd.runModal(msg);
				quit = fd.wasCancelled();
				fd.setVisible(false);
				fd.dispose();
			} else {
				quit = true;
			}
			if (!quit) {
				return false;
			} else {
				try {
					if (exitDelegate != null) {
						exitDelegate.exitApplication();
					}
				} catch (Exception ex) {
				}
				// The process exits with status 1 even after the delegate runs, and any exception
				// thrown by the delegate is ignored.
				System.exit(1);
			}
		}

		if (fd != null) {
			fd.setVisible(false);
			fd.dispose();
		}
		return true;

	}

	public static boolean isRegistrationEnabled() {
		return canRegister;
	}

	public static void setRegistrationEnabled() {
		// Registration needs the host ID to compare against keys, so it is obtained here as well.
		hostID = HostID.obtainHostID(7);
		canRegister = true;
	}

	public static void setUIEnabled(boolean whether) {
		canUseUI = whether;
	}

	public static boolean isUIEnabled() {
		return canUseUI;
	}

	public static void setDemoModeEnabled(boolean whether) {
		canDoDemo = whether;
	}

	public static boolean isDemoModeEnabled() {
		return canDoDemo;
	}

	public static void setUseRoamingProfileEnabled(boolean useIt) {
		useRoamingProfile = useIt;
	}

	public static boolean isUseRoamingProfileEnabled() {
		return useRoamingProfile;
	}

	public static void setApplicationIcon(ImageIcon image) {
		if (image != null) {
			logo16x16_ = image;
		}
	}

	public static void setAppName(String aString) {
		if (aString != null) {
			appName = aString;
		}
	}

	public static String getAppName() {
		return appName;
	}

	public static File getLicenseFolder() {
		return licenseFolder;
	}

	public static void setExitDelegate(LicenseHandlerExitDelegate anExitDelegate) {
		exitDelegate = anExitDelegate;
	}

	public static LicenseHandlerExitDelegate getExitDelegate() {
		return exitDelegate;
	}

	public static void setRequiredVersion(int reqVersion) {
		reqVersionAtLeast = reqVersion;
	}
    
	public static void setCurrentApplicationName(String currentApplicationName) {
		currentApplication = currentApplicationName;
	}
	
	public static void setCurrentLicenseURI(String currentLicenseURIWebsite) {
		currentLicenseURI = currentLicenseURIWebsite;
    }

	public static void setCurrentDownloadURI(String currentDownloadURIWebsite) {
		currentDownloadURI = currentDownloadURIWebsite;
	}
	
	/**
	 * With null, names are loaded from MODULE_0, MODULE_1, and so on in the bundle until a key is
	 * missing or empty, up to six. Otherwise the first six given names at most are copied.
	 */
	public static void setModuleNames(String arrayOfModuleNames[]) {
		if (arrayOfModuleNames == null) {
			int i = 0;
			do {
				try {
					String name = bundle.getString("MODULE_" + i);
					if (name.length() > 0) {
						moduleNames[i] = name;
						i++;
						continue;
					}
				} catch (Exception e) {
				}
				break;
			} while (i < 6);
			moduleCount = i;
		} else {
			moduleCount = arrayOfModuleNames.length <= 6 ? arrayOfModuleNames.length : 6;
			for (int i = 0; i < moduleCount; i++) {
				moduleNames[i] = new String(arrayOfModuleNames[i]);
			}
		}
	}

	public static void setLicenseArray(LicenseMatrix license_definition) {
		licenseDef.setLicenseArray(license_definition);
	}

	public static void setDemoLicenseString(String license) {
		demoLicenseString = license;
	}

	public static void checkLicenseInFolder(File aFolder) throws Exception {
		checkLicense(aFolder, null, null);
	}

	public static void checkLicenseString(String aLicenseString) throws Exception {
		checkLicense(null, aLicenseString, null);
	}

	public static void checkLicenseStringAndUserName(String aLicenseString, String aUserName) throws Exception {
		checkLicense(null, aLicenseString, aUserName);
	}

	/**
	 * Sets the folder, canRegister and hostID like checkLicense does, then reports whether the
	 * stored key decodes under commercialMatrix. The shared licenseDef is not changed. A missing
	 * or unreadable file makes v null, so the resulting exception is rethrown with only its
	 * message.
	 */
	public static boolean checkLicenseMatrix(File aFolder, LicenseMatrix commercialMatrix) throws Exception {

		licenseFolder = aFolder;
		canRegister = !(licenseFolder == null);
		hostID = HostID.obtainHostID(7);
		int host_id = -2;

		try {

			LicenseDef commercial = new LicenseDef();
			commercial.setLicenseArray(commercialMatrix);
			Vector<String> v = readLicenseStringAndUserName();
			String key = v.elementAt(0);
			String name = v.elementAt(1);
			if (!licenseStringIsValid(commercial, key)) {
				return false;
			}
			host_id = commercial.getHostID();

		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}

		return true;

	}

	/**
	 * The flow runs in this order: get a license string, run a floating check if the license names
	 * a user count, decode it into licenseDef, then check module 0. A passed-in string that is
	 * invalid goes straight to demo mode. A stored string that is invalid or has an empty name
	 * opens registration, and cancelling that also gives demo mode.
	 */
	public static void checkLicense(File aFolder, String aLicenseString, String aUserName) throws Exception {
		boolean do_demo = false;
		String string = null;
		String name = null;
		Vector<String> v;

		licenseFolder = aFolder;
		canRegister = !(licenseFolder == null);
		hostID = HostID.obtainHostID(7);
		if (aLicenseString != null) {
			if (licenseStringIsValid(aLicenseString)) {
				string = aLicenseString;
				name = aUserName;
			} else {
				do_demo = true;
			}
		} else {
			v = readLicenseStringAndUserName();
			if (v == null) {
				do_demo = true;
			} else {
				string = v.elementAt(0);
				name = v.elementAt(1);
				if (!licenseStringIsValid(string) || nameIsEmpty(name)) {
					v = runRegisterDialog();
					if (v == null) {
						do_demo = true;
					} else {
						string = v.elementAt(0);
						name = v.elementAt(1);
					}
				}
			}
		}

		if (do_demo == false) {
			try {
				int host_id = -2;
				LicenseDef ld = new LicenseDef();
				ld.decode(string);
				maxUsers = ld.getMaxUsers();
				host_id = ld.getHostID();
				// 0 and 101 skip the network user count entirely.
				if (maxUsers != 0 && maxUsers != 101) {
					if (checkFloatingPermission(maxUsers)) {
						maxUsersChecked = true;
					} else {
						do_demo = true;
					}
				}
			} catch (Exception ex) {
				do_demo = true;
			}
		}

		// In demo mode the user name is cleared, so the license dialog shows the demo owner text
		// instead.
		userName = do_demo || name == null ? null : new String(name);
		try {
			// Only a NumberFormatException is caught here; other exceptions from decode propagate
			// to the caller.
			licenseDef.decode(do_demo ? demoLicenseString : string);
		} catch (NumberFormatException e) {
			System.out.println("Invalid License String");
		}
		demoLicenseUsed = do_demo;
		// This call may end the process or throw before the demo notice below is shown.
		checkBasicPermission();
		if (permissionOfModule(0) == PERMISSION_DEMO) {
			String[] options;
			if (canRegister) {
				String[] tmpOptions = {bundle.getString("DEMO_DEMO"), bundle.getString("DEMO_REGISTER")};
				options = tmpOptions;
			} else {
				String[] tmpOptions = {bundle.getString("DEMO_DEMO")};
				options = tmpOptions;
			}
			JFrame frame = new JFrame();
			frame.setIconImage(logo16x16_.getImage());
			// Index 1 exists only when registration is possible, so the Register choice is
			// reachable only then.
			if (AlertDialog.runModalDialog(frame, appName, bundle.getString("DEMO_MSG"), JOptionPane.INFORMATION_MESSAGE, options) == 1) {
				showRegisterDialog();
			}
		}
	}

	/**
	 * The option list depends on canRegister, canDoDemo and browser support. A message is shown
	 * only for PERMISSION_NO or PERMISSION_LICENSE_EXPIRED. The chosen index is mapped back by
	 * comparing button text: Register throws ReRegisterException, Get license opens a browser,
	 * Demo switches licenseDef to the demo string, and Quit does nothing here.
	 */
	public static void showAlertDialog(int aModule) throws ReRegisterException, GetLicenseException {
		String[] options;
		String g, r, d, q;
		String message_;
		int permissionOfModule;
		int result = -1234;
		permissionOfModule = permissionOfModule(aModule);
		r = bundle.getString("BASIC_REGISTER");
		g = bundle.getString("BASIC_GET_LICENSE");
		d = bundle.getString("BASIC_DEMO");
		q = bundle.getString("BASIC_QUIT");
		if (canRegister && canDoDemo) {
			String[] tmpOptions = {r, d, q};
			options = tmpOptions;
		} else {
			// With both registration and demo on, the options are {register, demo, quit}, so index
			// 1 means Demo. The browser option is offered only when demo is off.
			if (canRegister && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				String[] tmpOptions = {g, r, q};
				options = tmpOptions;
			} else {
				if (canRegister) {
					String[] tmpOptions = {r, q};
					options = tmpOptions;
				} else {
					if (canDoDemo) {
						String[] tmpOptions = {d, q};
						options = tmpOptions;
					} else {
						String[] tmpOptions = {q};
						options = tmpOptions;
					}
				}
			}
		}
		JFrame frame = new JFrame();
		frame.setIconImage(logo16x16_.getImage());
		
		if (permissionOfModule == PERMISSION_NO) {
			result = AlertDialog.runModalDialog(frame, appName, 
						bundle.getString("BASIC_ERR") +" " + (currentApplication != null ? currentApplication : appName), 
						JOptionPane.WARNING_MESSAGE, options);
		} else {
			if (permissionOfModule == PERMISSION_LICENSE_EXPIRED) {
				Object[] args1 = {currentApplication};
				message_ = MessageFormat.format(bundle.getString("BASIC_LICENSE_EXPIRED1"), args1) + " " + licenseDef.getExpDate(aModule) + bundle.getString("BASIC_LICENSE_EXPIRED2");
				result = AlertDialog.runModalDialog(frame, appName, message_, JOptionPane.WARNING_MESSAGE, options);
			}
		}
		Desktop desktop = Desktop.getDesktop();
		if (result >= 0 && result < options.length) {
			if (options[result].equals(r)) {
				throw new ReRegisterException();
			}
			if (options[result].equals(g)) {
				try {
					desktop.browse(new URI(currentLicenseURI != null ? currentLicenseURI : bundle.getString("GET_LICENSE_URI")));
				} catch (Exception ex) {
					System.err.println(ex.getMessage());
				}
			}
			if (options[result].equals(d)) {
				if (canRegister) {
					try {
						File subfolder = (new File(licenseFolder, licenseSubfolder));
						File file = (new File(subfolder, licenseFile));
						File check_subfolder = (new File(licenseFolder, licenseCheckSubfolder));
						File check_file = (new File(check_subfolder, licenseCheckFile));
						// Files are deleted before their folders because File.delete removes only
						// empty folders.
						file.delete();
						check_file.delete();
						subfolder.delete();
						check_subfolder.delete();
					} catch (Exception ex) {
					}
				}
				userName = null;
				licenseDef.decode(demoLicenseString);
				demoLicenseUsed = true;
				permissionOfModule = PERMISSION_DEMO;
			}
		}
	}

	/**
	 * permissionOfModule_0 is read once, before the loop. If module 0 is usable, all six fields
	 * are refreshed and the method returns. Without a UI the process exits. Otherwise an alert is
	 * shown, and the loop repeats while exitDelegate is null. With a delegate set, once the alert
	 * returns without throwing, the delegate is told to exit and a GetLicenseException carrying
	 * the download address is thrown.
	 */
	private static void checkBasicPermission() throws ReRegisterException, GetLicenseException {
		int permissionOfModule_0;
		permissionOfModule_0 = permissionOfModule(0);
		do {
			if (permissionOfModule_0 != PERMISSION_NO && permissionOfModule_0 != PERMISSION_LICENSE_EXPIRED) {
				permissionOfModule0 = permissionOfModule(0);
				permissionOfModule1 = permissionOfModule(1);
				permissionOfModule2 = permissionOfModule(2);
				permissionOfModule3 = permissionOfModule(3);
				permissionOfModule4 = permissionOfModule(4);
				permissionOfModule5 = permissionOfModule(5);
				return;
			}
			if (canUseUI == false) {
				try {
					if (exitDelegate != null) {
						exitDelegate.exitApplication();
					}
				} catch (Exception ex) {
				}
				System.exit(1);
			}
	 		showAlertDialog(0);
		}
		while (exitDelegate == null);
		exitDelegate.exitApplication();
		throw (new GetLicenseException("Please register " + (currentApplication != null ? currentApplication : "ClueGO/CluePedia") + " for a commecial license at " + (currentDownloadURI != null ? currentDownloadURI : bundle.getString("GET_LICENSE_URI"))));
	}

	/**
	 * The checks run in this order: module range, required version, expiry, consistency of the
	 * three codes, then mode. With moduleCount 3, module 4 gets NO before licenseDef is read. An
	 * expired module reports LICENSE_EXPIRED even when its mode would be demo. Any Throwable also
	 * gives NO.
	 */
	public static int permissionOfModule(int moduleNumber) {
		try {
			int i;
			if (moduleNumber < 0 || moduleNumber >= moduleCount) {
				return PERMISSION_NO;
			}
			if (licenseDef == null || licenseDef.getVersion() < reqVersionAtLeast) {
				return PERMISSION_NO;
			}
			if ((i = licenseDef.getExpDateIndex(moduleNumber)) >= 0) {
				if (expDateDidExpire(licenseDef.getExpDate(i))) {
					return PERMISSION_LICENSE_EXPIRED;
				}
			}
			// If any of the three public codes was reassigned after class initialization, the sum
			// no longer holds (for example, 500 + 700 + 300 must still equal 1500), so every
			// module reports NO.
			if (PERMISSION_YES != PERMISSION_NO + PERMISSION_DEMO + pdiff) {
				return PERMISSION_NO;
			} else {
				// Modes: 1 = yes, 2 = free, 3 = demo
				switch (licenseDef.getMode(moduleNumber)) {
					// Mode 3 gives demo only when demo mode is enabled. Mode 0, or any value not
					// listed, falls through to NO.
					case 1:
					case 2:
						return PERMISSION_YES;
					case 3:
						if (canDoDemo) {
							return PERMISSION_DEMO;
						}
						break;
				}
				return PERMISSION_NO;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return PERMISSION_NO;
		}
	}

	/**
	 * Repeats while the license dialog is dismissed without OK and a registration then succeeds.
	 * Returns true if at least one registration was applied.
	 */
	public static boolean showLicenseDialog() throws ReRegisterException, GetLicenseException {
		boolean changed = false;
		if (canUseUI == false) {
			return false;
		}
		while (runLicenseDialog() == false && showRegisterDialog()) {
			changed = true;
		}
		return changed;
	}

	/**
	 * Returns true when the dialog was closed without OK. No registration is attempted.
	 */
	public static boolean showLicenseOrRelicenseDialog() {
		boolean changed = false;
		if (canUseUI == false) {
			return false;
		}
		if (runLicenseDialog() == false) {
			changed = true;
		}
		return changed;
	}

	/**
	 * Applies a newly registered key to the shared state. The floating check runs only if no
	 * earlier check succeeded in this process, and a failed check reverts to the demo string.
	 * checkBasicPermission then recomputes the module fields and may end the process or throw.
	 */
	public static boolean showRegisterDialog() throws ReRegisterException, GetLicenseException {
		if (canUseUI == false || canRegister == false) {
			return false;
		}
		Vector<String> v = runRegisterDialog();
		if (v == null) {
			return false;
		}
		licenseDef.decode(v.elementAt(0));
		userName = v.elementAt(1);
		maxUsers = licenseDef.getMaxUsers();
		demoLicenseUsed = false;
		if (maxUsers != 0 && maxUsers != 101 && maxUsersChecked == false) {
			if (checkFloatingPermission(maxUsers)) {
				maxUsersChecked = true;
			} else {
				userName = null;
				licenseDef.decode(demoLicenseString);
				demoLicenseUsed = true;
			}
		}
		checkBasicPermission();
		return true;
	}

}

// Stand-in for the licence kit (package jlk), an outside kit that can't be had: only the members that this project calls.
package jlk;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The id of this machine, and the plain text form in which it is shown and typed.
 */
public class HostID {

	/** Sources of obtainHostID, to be added up. */
	private static final int HARDWARE_ADDRESS = 1;
	private static final int HOST_NAME = 2;
	private static final int USER_NAME = 4;

	/**
	 * Derives this machine's id from the chosen sources: the hardware address of the first
	 * network interface (by name) that has one, the host name and the user's name.
	 *
	 * @param sources the sum of HARDWARE_ADDRESS, HOST_NAME and USER_NAME
	 * @return an id from 1 to 2^30 - 1
	 */
	public static int obtainHostID(int sources) {
		int h = 17;
		if ((sources & HARDWARE_ADDRESS) != 0) {
			h = 31 * h + Arrays.hashCode(hardwareAddress());
		}
		if ((sources & HOST_NAME) != 0) {
			String name = "";
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
			}
			h = 31 * h + name.hashCode();
		}
		if ((sources & USER_NAME) != 0) {
			h = 31 * h + System.getProperty("user.name", "").hashCode();
		}
		int id = h & 0x3FFFFFFF;
		return id == 0 ? 1 : id;
	}

	private static byte[] hardwareAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			interfaces.sort(Comparator.comparing(NetworkInterface::getName));
			for (NetworkInterface ni : interfaces) {
				byte[] address = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (address != null && address.length > 0) {
					return address;
				}
			}
		} catch (IOException e) {
		}
		return new byte[0];
	}

	/**
	 * @return the id in base 36, upper case
	 */
	public static String encodeHostID(int id) {
		return Integer.toString(id, 36).toUpperCase(Locale.ROOT);
	}

	/**
	 * The reverse of encodeHostID.
	 *
	 * @throws NumberFormatException if the text is no id
	 */
	public static int decodeHostID(String text) {
		return Integer.parseInt(text.trim(), 36);
	}

	/**
	 * @return the creation time of the file in milliseconds, as its attributes give it
	 */
	public static long fileCreationTimeOf(File file) throws IOException {
		return Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis();
	}
}

/*
 * Reads a system property by running the getprop binary and taking the first line of its output.
 */
package hr.cs.aviion.e.stb;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class SystemProperties {

	public static String getProperty(String property) {
		String result = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "/system/bin/getprop", property });
			isr = new InputStreamReader(process.getInputStream());
			reader = new BufferedReader(isr);
			// A failed exec or read leaves the result null, and the finally block closes the
			// readers and ends the process in every case.
			result = reader.readLine();
		} catch (IOException e) {
		} finally {
			closeQuietly(isr);
			closeQuietly(reader);
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	public static String getPropertyOrDefault(String property, String defaultValue) {
		String result = getProperty(property);
		// Blank covers null, empty and whitespace-only values, so a property printed as an empty
		// line also yields the default.
		if (StringUtils.isBlank(result)) {
			return defaultValue;
		}
		return result;
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
}

/*
 * Reads up to the first 1024 bytes of /proc/meminfo and returns the MemTotal figure in bytes, or
 * -1 when the file cannot be opened or read. getTotalMemory walks the buffer line by line, using
 * matchesAt to test for the key at the start of each line and parseMemValue to read the first run
 * of digits after it.
 */
package com.jalrimex.town.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.jalrimex.town.debug.DebugLog;

public class MemInfo {
	
	public static long getTotalMemory() {
		long memTotal = 0;

		final byte[] bytes = new byte[1024];

		try {
			final FileInputStream fis = new FileInputStream("/proc/meminfo");
			// read returns -1 for an empty file, so the loop below does not run and 0 is returned.
			int length = fis.read(bytes);
			fis.close();

			String mem_total = "MemTotal";
			int currentPos = 0;
			int bl = bytes.length;
			// The loop stops once memTotal is nonzero; after each line i is left on the newline,
			// and the loop's i++ moves it to the start of the next line.
			for (int i = 0; i < length && memTotal == 0; i++) {
				if (matchesAt(bytes, i, mem_total)) {
					i += mem_total.length();
					memTotal = parseMemValue(bytes, i);
				}

				// skip to the end of the current line
				currentPos = i;
				while (currentPos < bl) {
					if (bytes[currentPos] == '\n') {
						break;
					}
					currentPos++;
				}
				i = currentPos;

			}
		} catch (FileNotFoundException e) {
			memTotal = -1;
		} catch (IOException e) {
			memTotal = -1;
		}
		
		DebugLog.info("MemInfo", "TotalMem: " + memTotal);

		return memTotal;
	}
	
	// Parses the first number on the line (in kB) and returns it in bytes
	private static long parseMemValue(final byte[] bytes, int fromPos) {
		int currentPos = fromPos;
		while (currentPos < bytes.length) {
			if (bytes[currentPos] == '\n') {
				return 0;
			}
			if ((bytes[currentPos] >= '0') && (bytes[currentPos] <= '9')) {
				final int start = currentPos;
				int end = start + 1;
				currentPos++;
				while (currentPos < bytes.length && ((bytes[currentPos] >= '0') && (bytes[currentPos] <= '9'))) {
					end++;
					currentPos++;
				}

				String valueString = new String(bytes, 0, start, end - start);
				// Example: the line "MemTotal:  2048 kB" yields 2048, returned as 2048 * 1024 =
				// 2097152 bytes.
				final long result = Integer.parseInt(valueString);
				return result * 1024;
			} else {
				currentPos++;
			}
		}
		return 0;
	}

	private static boolean matchesAt(final byte[] bytes, final int offset, final String key) {
		boolean result = false;
		int len = key.length();
		// The key must fit with at least one byte to spare before the end of the buffer; otherwise
		// no match is reported.
		if (offset + len < bytes.length) {
			int index = 0;
			while (index < len && (bytes[index + offset] == key.charAt(index))) {
				index++;
			}
			if (index == len) {
				result = true;
			}
		}

		return result;
	}

}

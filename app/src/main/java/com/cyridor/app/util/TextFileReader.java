/*
 * Reads a whole UTF-8 text file into one string, line by line.
 */
package com.cyridor.app.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextFileReader {

	public static String readFileToString(String path) throws IOException {
		StringBuffer fileData = new StringBuffer();
		// A missing file throws FileNotFoundException, an IOException, to the caller.
		FileInputStream fstream = new FileInputStream(path);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fstream, "UTF-8"));

		String line;
		// readLine strips "\n", "\r" or "\r\n", and each line gets "\n" back, so "a\r\nb" becomes
		// "a\nb\n".
		while ((line = reader.readLine()) != null) {
			fileData.append(line).append('\n');
		}
		reader.close();

		return fileData.toString();

	}

}

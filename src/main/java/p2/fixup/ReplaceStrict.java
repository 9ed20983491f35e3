/*
 * Walks the files under the directory named by the first argument and, in each, changes
 * value='STRICT' to value='OPTIONAL' on a line exactly three lines after one containing the
 * bootstrap iuProperties marker. Each file is copied line by line to a sibling whose path has
 * "tmp" appended, and the copy replaces the original only when a line changed. Directories are
 * expanded through one shared work list.
 */
package p2.fixup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class ReplaceStrict {

	public static void main(String[] args) {
		if (args.length < 1)
			return;

		ArrayList<File>       filesToVerify                      = new ArrayList<>();
		BufferedReader        reader                             = null;
		PrintWriter           writer                             = null;
		
		try {
			File baseDirectory = new File(args[0]);

			// The list works as a queue: the head is handled, a directory's children are appended
			// to the tail, and the head is removed at the end of each pass.
			Collections.addAll(filesToVerify, baseDirectory.listFiles());

			while (filesToVerify.size() > 0) {
				File currentFileBeingVerified = filesToVerify.get(0);

				if (!currentFileBeingVerified.isDirectory()) {
					reader = new BufferedReader(new InputStreamReader(new FileInputStream(currentFileBeingVerified), "UTF-8"));
					File tmpFile = new File(currentFileBeingVerified.getAbsolutePath() + "tmp");
					writer = new PrintWriter(tmpFile, "UTF-8");
					String                line         = null;
					int                   lineNumber   = 0;
					int                   bootstrapLineNumber = -1;
					boolean               flagLineReplaced   = false;

					while ((line = reader.readLine()) != null) {
						lineNumber++;

						if (Pattern.matches("^(.*)iuProperties id='bootstrap' version='1.0.0'(.*)$", line)) {
							bootstrapLineNumber = lineNumber;
						}
						
						// Only the STRICT value three lines below the bootstrap IU properties is relaxed
						if (Pattern.matches("^(.*)value='STRICT'(.*)$", line)) {
							if (bootstrapLineNumber != -1 && lineNumber - bootstrapLineNumber == 3) {
								String lineOriginal   = line;
								line = line.replaceAll("value='STRICT'", "value='OPTIONAL'");
								
								if (!lineOriginal.equals(line)) {
									flagLineReplaced   = true;
								}
							}
						}
						
						writer.println(line);
					}

					reader.close();
					writer.close();


					if (flagLineReplaced) {
						// The original is deleted and the copy renamed into its place; if either
						// call returns false, the copy is deleted.
						if (currentFileBeingVerified.delete() && tmpFile.renameTo(currentFileBeingVerified)) { 
						
						} else {
							tmpFile.delete();
						}
					} else {
						tmpFile.delete();
					}
				}	else {
					Collections.addAll(filesToVerify, currentFileBeingVerified.listFiles());
				}
				filesToVerify.remove(0);
			}
		}	catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes streams left open when an exception ends the loop early.
			if (writer != null) {
				writer.close();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

/*
 * Reads one directory listing and sorts it in memory, by name or by modification time.
 */
package Gbt.server.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the files and folders directly inside one directory, sorted. Mode 3 sorts by last-modified
 * time, any other mode by name. ascending false reverses the order, so the newest comes first.
 * A missing directory gives an empty list.
 */
public class SortFilesTool {

	public ArrayList<File> sort(int mode, String dirPath, boolean ascending) {
		ArrayList<File> list = new ArrayList<File>();
		// listFiles returns null when the path is not a directory or cannot be read.
		File[] files = new File(dirPath).listFiles();
		if (files == null)
			return list;
		list.addAll(Arrays.asList(files));
		// Name order is case-sensitive String order, so "B.log" comes before "a.log". Entries with
		// equal times keep their listing order because the sort is stable.
		Comparator<File> order = mode == 3 ? Comparator.comparingLong(File::lastModified) : Comparator.comparing(File::getName);
		Collections.sort(list, ascending ? order : order.reversed());
		return list;
	}
}

/*
 * Walks a directory tree recursively and collects each matching file's name and absolute path into
 * two parallel lists, so index i in getResultName matches index i in getResultPath. Matching is on
 * the exact name by default, or on a substring when setContain(true) is set, always against the
 * lower-cased file name. Results accumulate across searchDirectory calls because the lists are
 * never cleared.
 */
package Gbt.server.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSearch {
	private String fileNameToSearch;
    private List<String> result = new ArrayList<String>();
    private List<String> resultName = new ArrayList<String>();
    private boolean contain = false;

    public String getFileNameToSearch() {
            return fileNameToSearch;
    }

    public void setFileNameToSearch(String fileNameToSearch) {
            this.fileNameToSearch = fileNameToSearch;
    }
    
    public void setContain(boolean contain) {
    		this.contain = contain;
    }

    public List<String> getResultPath() {
            return result;
    }
    
    public List<String> getResultName() {
        return resultName;
	}

    public void searchDirectory(File directory, String fileNameToSearch) {
            setFileNameToSearch(fileNameToSearch);
            if (directory.isDirectory()) {
                search(directory);
            } else {
                // A non-directory argument adds nothing to the results.
                System.out.println("[FileSearch] " + directory.getAbsoluteFile() + " is not a directory!");
            }
    }

    private void search(File file) {
		if (file.isDirectory()) {
			if (file.canRead()) {
				for (File temp : file.listFiles()) {
					if (temp.isDirectory()) {
						search(temp);
					} else {
						if (contain == true) {
							// Only the file name is lower-cased, not the search term, so a term
							// with capital letters never matches; for example "Foo.img" matches
							// ".img" but not ".IMG".
							if (temp.getName().toLowerCase().contains(getFileNameToSearch())) {
								resultName.add(temp.getName().toString());
								result.add(temp.getAbsoluteFile().toString());
							}	
						} else {
							if (getFileNameToSearch().equals(temp.getName().toLowerCase())) {
								resultName.add(temp.getName().toString());
								result.add(temp.getAbsoluteFile().toString());
							}
						}
					}
				}
			} else {
				// Unreadable directories are reported and skipped, and the walk continues with
				// their siblings.
				System.out.println("[FileSearch] " + file.getAbsoluteFile() + " Permission Denied");
			}
		}
	}

	public static void main(String[] args) {
		FileSearch fileSearch = new FileSearch();
		fileSearch.setContain(true);
		fileSearch.searchDirectory(new File("D:\\GbtUtility\\0.25a\\BFGXA_V1.15"), ".img");
		int count = fileSearch.getResultPath().size();
		if (count == 0) {
			System.out.println("\nNo result found!");
		} else {
			System.out.println("\nFound " + count + " result!\n");
			for (String matched : fileSearch.getResultName()) {
				System.out.println("Found : " + matched);
			}
		}
	}

}

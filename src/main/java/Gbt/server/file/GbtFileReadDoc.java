/*
 * Extracts the plain text of a Word .doc file once, in the constructor, with Apache POI's
 * WordExtractor, and keeps it for getText and getReadList. Any failure while opening or extracting
 * is caught, printed and recorded in the error flag, and the text is left empty. main is a console
 * driver that prints the line count and then each line.
 */
package Gbt.server.file;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.extractor.WordExtractor;

public class GbtFileReadDoc {

    private String result = "";
    private List<String> records = new ArrayList<String>();
    private boolean error = false;

    public GbtFileReadDoc(String filePath) {
        try {
            InputStream is = new FileInputStream(filePath);
            WordExtractor extractor = new WordExtractor(is);
            this.result = extractor.getText();
            extractor.close();
            is.close();
        } catch (Exception e) {
            this.error = true;
            System.out.println("[GbtFileReadDoc] " + e.getMessage());
        }
    }

    public boolean isError() {
        return this.error;
    }

    public String getText() {
        return this.result;
    }

    public synchronized List<String> getReadList() {
        records = new ArrayList<String>();
        String text = this.result;
        // Splits on CRLF only. If reading failed, the text is empty and the list holds one empty
        // string, so its size is 1, not 0. Each call builds a fresh list and replaces the records
        // field.
        for (String oneline : text.split("\r\n")) {
            records.add(oneline);
        }
        return records;
    }

    public static void main(String[] args) {
        String path = "D:\\BMC\\193\\BMC_Release_Note_v193.doc";
        GbtFileReadDoc gfr = new GbtFileReadDoc(path);
        System.out.println("Line account: " + gfr.getReadList().size());
        List<String> content = gfr.getReadList();
         for (String s : content) {
         System.out.println(s);
         }
    }

}

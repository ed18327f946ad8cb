package Gbt.server.file;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;

public class GbtFileReadDocx {
    private String result = "";
    private List<String> records = new ArrayList<String>();
    private boolean error = false;

    /**
     * constructor, initialize class and read all text in to result
     * @param filePath
     */
    public GbtFileReadDocx(String filePath) {
        try {
            // Any exception while opening or extracting the package leaves result as "" and sets
            // error, so check isError before trusting the text.
            XWPFWordExtractor docx = new XWPFWordExtractor(POIXMLDocument.openPackage(filePath));
            this.result = docx.getText();
            docx.close();
        } catch (Exception e) {
            this.error = true;
            System.out.println("[GbtFileReadDocx] " + e.getMessage());
        }

    }

    /**
     * get error status.
     * @return
     */
    public boolean isError() {
        return this.error;
    }

    /**
     * used to get all content as a string.
     * @return
     */
    public String getText() {
        return this.result;
    }

    /**
     * used to get all output in content in to a split string list
     * @return
     */
    public synchronized List<String> getReadList() {
        // A new list is built on each call, so a list returned earlier is not changed by later
        // calls.
        records = new ArrayList<String>();
        String text = this.result;
        // Splits on "\n" only, unlike the .doc and PDF readers, which split on "\r\n". A "\r"
        // before a newline would stay at the end of its line.
        for (String oneline : text.split("\n")) {
            records.add(oneline);
        }
        return records;
    }

    /**
     * main function, used to test all function
     * @param args
     */
    public static void main(String[] args) {
        String path = "D:\\BMC_Release_Note_v222.docx";
       
        GbtFileReadDocx grdx = new GbtFileReadDocx(path);
        System.out.println("Line account: " + grdx.getReadList().size());
        List<String> content = grdx.getReadList();
         for (String s : content) {
         System.out.println(s);
         }
    }

}

/*
 * Extracts the text of a PDF with PDFBox's PDFTextStripper in the constructor and keeps it for
 * getText and for getReadList, which splits it into lines. Failures in loading, decrypting or
 * stripping are caught, printed and flagged through isError, and the text is left empty. main
 * prints the line count and every line of a sample file.
 */
package Gbt.server.file;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;

public class GbtFileReadPDF {
    private String result = "";
    private List<String> records = new ArrayList<String>();
    private boolean error = false;

    public GbtFileReadPDF(String filePath) {
        PDDocument document = null;
        try {
            document = PDDocument.load(filePath);
            if (document.isEncrypted()) {
                document.decrypt("");
            }
            PDFTextStripper stripper = new PDFTextStripper();
            this.result = stripper.getText(document);
            if (document != null) {
                document.close();
            }
        } catch (Exception e) {
            this.error = true;
            System.out.println("[GbtFileReadPDF] " + e.getMessage());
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
        // Splits on CRLF only, so text whose lines end in a bare LF comes back as a single
        // element; an empty text yields one empty string.
        for (String oneline : text.split("\r\n")) {
            records.add(oneline);
        }
        return records;
    }

    public static void main(String[] args) {
        String path = "D:\\BIOS\\MU70-SU0_D13a\\Relnotes_MU70-SU0_D13a.pdf";
        GbtFileReadPDF grp = new GbtFileReadPDF(path);
        System.out.println("Line account: " + grp.getReadList().size());
        List<String> content = grp.getReadList();
        for (String s : content) {
            System.out.println(s);
        }
    }
}

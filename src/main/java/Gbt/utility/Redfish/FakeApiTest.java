/*
 * Drives GbtCommandHelps over a fixed list of tag labels with a GbtHelpsObserver attached, as a
 * standalone main.
 */
package Gbt.utility.Redfish;

import Gbt.utility.APIDesignTest.GbtCommandHelps;
import Gbt.utility.APIDesignTest.GbtHelpsObserver;

import io.swagger.client.ApiException;

public class FakeApiTest {
    private static String BMCidentifier = "iDRAC.Embedded.1";
    private static String Sysidentifier = "System.Embedded.1";
    private static Object resp = null;
    public static void main(String [] p) throws ApiException{
        String labels [] = { "endtag-3.20-0", "endtag-3.20-1", "endtag-3.20-2", "endtag-3.20-3", "endtag3.20" };
        GbtCommandHelps helper = new GbtCommandHelps();
        GbtHelpsObserver obsever = new GbtHelpsObserver();
        // Starting at index 1 pairs each label with the one before it, giving four start/end tag
        // pairs from the five labels.
        for( int index=1; index<labels.length; index++ ){
            helper.setStartTag(labels[index-1]);
            helper.setEndTag(labels[index]);
            helper.addObserver(obsever);
            helper.getHelps();
        }
    }
}

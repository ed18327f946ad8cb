/*
 * Finds the newest firmware for a product model through two JSON web queries and downloads that
 * firmware file. run first asks for the model's version list and takes its first entry as the
 * version. It then asks for the file record for that model and version, and checks that the
 * returned file name is a single plain name. It passes the download URL, the save directory and
 * the name to DownloadFileRemote. savePath is read from Define.UserDefine when the object is
 * built, so main loads the properties before constructing.
 */
package Gbt.server.bios.function;

import Gbt.server.Common.Define;
import Gbt.server.file.DownloadFileRemote;
import Gbt.server.json.GetJSONData;

import java.io.File;
import java.util.ArrayList;

public class SearchLatestFirmware {

    private static String url_getVersion = "https://test.firmware-portal.example/service/json_downloads/model_ver.ashx";
    private static String url_getFileName = "https://test.firmware-portal.example/service/json_downloads/bios.ashx";
    private static String url_downloadbios = "https://download.firmware-mirror.example/FileList/BIOS/";
    private static String version = "versions";
    private String model = "";
    private String versionNum = "";
    private String savePath = Define.UserDefine.BIOSUploadPath;
    

    public SearchLatestFirmware(String model) {
        this.url_getVersion = "https://test.firmware-portal.example/service/json_downloads/model_ver.ashx";
        this.url_getFileName = "https://test.firmware-portal.example/service/json_downloads/bios.ashx";
        this.url_downloadbios = "https://download.firmware-mirror.example/FileList/BIOS/";
        // Underscores become hyphens before the model goes into both queries, e.g. "MU70_SU0"
        // becomes "MU70-SU0".
        model = model.replaceAll("_", "-");
        this.model = model;
    }

    public void run() {
        String getVersionUrl = url_getVersion + "?name=" + model;
        ArrayList<String> versionList = new ArrayList<String>();

        GetJSONData gjd = new GetJSONData(getVersionUrl);
        versionList = (ArrayList<String>) gjd.getArray(this.version);
        
        // With an empty list, versionNum stays "" and the file query is sent with an empty ver
        // value.
        if (versionList.size() > 0) {
            this.versionNum = versionList.get(0);
        }
        System.out.println("Name: " + model + " Version: " + versionNum);

        String getFileNameUrl = url_getFileName + "?model=" + model + "&ver=" + this.versionNum;
        gjd = new GetJSONData(getFileNameUrl);
        String fileName = gjd.getString("file");
        System.out.println("Firmware version: " + gjd.getString("version"));
        System.out.println("Firmware file: " + gjd.getString("file"));
        System.out.println("Content: " + gjd.getString("content"));

        // Rejects names like "../x.bin" or "a\\b", so run returns before any download is
        // attempted.
        if (fileName != null && !isPlainFileName(fileName)) {
            System.out.println("Invalid firmware file name: " + fileName);
            return;
        }

        String downloadbiosUrl = url_downloadbios + fileName;
        System.out.println("Download: " + downloadbiosUrl);
        
        DownloadFileRemote df = new DownloadFileRemote(downloadbiosUrl, savePath, fileName);
        df.run();
        
    }
    
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }
    
    public static void main(String[] args) {
        Define.UserDefine.loadProperties();
        String product = "MU70_SU0";
        SearchLatestFirmware slf = new SearchLatestFirmware(product);
        slf.run();
        
    }
}

/*
 * Thin wrapper over the Apache Commons Net TFTPClient for one-shot binary transfers:
 * getFileFromTFTP downloads a remote file to a local path, and sendFiletoTFTP uploads a local
 * file. Each call opens its own client with a 60 second timeout, then closes the client and the
 * file stream in finally. Errors are only printed, so callers get no signal that a transfer
 * failed.
 */
package Gbt.server.tftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

public class TFTPclient {
    
    /**
     * Binary mode copies the bytes unchanged, with no line-ending conversion.
     */
    private int transferMode = TFTP.BINARY_MODE; 
    public void getFileFromTFTP(String hostname, String localFilename, String remoteFilename){
        
        FileOutputStream output = null;
        TFTPClient tftp = new TFTPClient();
        tftp.setDefaultTimeout(60000);
        try {
            // Waits 3 seconds before opening. An interrupt during this pause ends the call with no
            // transfer and nothing logged.
            Thread.sleep(3000);
            tftp.open();
            File file = new File(localFilename);
            // Deletes any existing local file first, so the download starts from an empty file.
            if(file.exists()){
                file.delete();
            }
            output = new FileOutputStream(file);
            tftp.receiveFile(remoteFilename, transferMode, output, hostname);
            
        } catch (java.net.SocketException e) {
            System.out.println("[TFTPclient] getFileFromTFTP - SocketException: " 
                    + "could not open local UDP socket. " + e.getMessage());
        } catch (java.net.UnknownHostException e) {
            System.out.println("[TFTPclient] getFileFromTFTP - UnknownHostException: " 
                    + "could not resolve hostname." + e.getMessage());
        } catch (java.io.IOException e) {
            // The client is closed here and again in finally.
            tftp.close();
            System.out.println("[TFTPclient] getFileFromTFTP - IOException: " 
                    + "could not open local file for writing." + e.getMessage());
        } catch (java.lang.InterruptedException e){
            
        } finally{
            tftp.close();
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                System.err.println("[TFTPclient] IOException: error closing file." + e.getMessage());
            }
        }
    }
    
    public void sendFiletoTFTP(String hostname, String localFilename, String remoteFilename){
        FileInputStream input = null;
        TFTPClient tftp = new TFTPClient();
        tftp.setDefaultTimeout(60000);
        try {
            tftp.open();
            // The local file is opened after the UDP socket, so a missing file lands in the
            // IOException branch, and finally still closes the socket.
            input = new FileInputStream(localFilename);
            tftp.sendFile(remoteFilename, transferMode, input, hostname);

        } catch (java.net.SocketException e) {
            System.out.println("[TFTPclient] sendFiletoTFTP - SocketException: " 
                    + "could not open local UDP socket. " + e.getMessage());
        } catch (java.net.UnknownHostException e) {
            System.err.println("[TFTPclient] sendFiletoTFTP - UnknownHostException: " 
                    + "could not resolve hostname. " + e.getMessage());
        } catch (java.io.IOException e) {
            System.err.println("[TFTPclient] sendFiletoTFTP - IOException: " 
                    + "I/O exception occurred while sending file. " + e.getMessage());
        } finally{
            tftp.close();
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                System.err.println("[TFTPclient] sendFiletoTFTP - IOException: error closing file."); 
                System.err.println(e.getMessage());
            }
        }
    }
}

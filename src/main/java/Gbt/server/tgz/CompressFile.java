/*
 * Packs a list of files into a tar archive, then gzips that archive into a separate file. run
 * drives the two steps in order and derives the names from OutputName. For "logs" it writes
 * "logs.tar", then "logs.tar.gz", and returns the gz name. Both files stay on disk.
 */
package Gbt.server.tgz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.utils.IOUtils;

public class CompressFile {
    private ArrayList<String> SrcFileList;
    private String OutputName;
    private String OutputGzName = "";
        
    public CompressFile(ArrayList<String> SrcFileList, String OutputName){
        this.SrcFileList = SrcFileList;
        this.OutputName = OutputName;
    }
    /**
     * If the tar step throws, the error is printed and OutputGzName keeps its initial value. A
     * gzip failure is caught inside compressGzipFile, so in that case the gz name is still
     * returned.
     */
    public String run(){
        try {
            compressTarFile();
            OutputGzName = OutputName + ".gz";
            compressGzipFile(OutputName, OutputGzName);
        } catch (Exception e) {
            System.out.println("[LoadDefaultThread] Compress "+OutputName+" failed. "+e);
        }
        
        return OutputGzName;
    }
    
    public void compressTarFile() throws IOException, ArchiveException {
        // Appends to the field itself, which is why run can read OutputName afterwards as the tar
        // name.
        OutputName = OutputName+".tar";
        OutputStream tar_output = new FileOutputStream(new File(OutputName));
        // create a "tar" ArchiveOutputStream
        ArchiveOutputStream my_tar_ball = new ArchiveStreamFactory().createArchiveOutputStream("tar", tar_output);
        for(String filename : SrcFileList)
        {
            File tar_input_file = new File(filename);
            TarArchiveEntry tar_file = new TarArchiveEntry(tar_input_file);
            // The size must be set before putArchiveEntry because the tar header records it. It is
            // taken from File.length at this moment.
            tar_file.setSize(tar_input_file.length());
            my_tar_ball.putArchiveEntry(tar_file);
            IOUtils.copy(new FileInputStream(tar_input_file),my_tar_ball);
            my_tar_ball.closeArchiveEntry();
        } // for
        my_tar_ball.finish();
        tar_output.close();
    }
    
    private void compressGzipFile(String file, String gzipFile) {
        try {
            System.out.println("[LoadDefaultThread] Input: "+file);
            System.out.println("[LoadDefaultThread] GzipFIle: "+gzipFile);

            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(gzipFile);
            GZIPOutputStream gzipOS = new GZIPOutputStream(fos);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((len = fis.read(buffer)) != -1) {
                gzipOS.write(buffer, 0, len);
            }
            //close resources
            gzipOS.close();
            fos.close();
            fis.close();

        } catch (IOException e) {
            System.out.println("[LoadDefaultThread] Compress "+gzipFile+" failed.");
        }
    }
}

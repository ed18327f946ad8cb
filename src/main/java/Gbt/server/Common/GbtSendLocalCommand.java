/*
 * Runs one shell command line inside its constructor and keeps the text output for later reads.
 * The command goes through cmd /c on Windows or /bin/bash -c otherwise; the two-argument form adds
 * a working directory and tests for Unix first. Stdout is read on the calling thread while
 * readErrors drains stderr on a second thread, and both finish before the constructor returns.
 * isError, getInputStream and getErrorStream then report the outcome.
 */
package Gbt.server.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class GbtSendLocalCommand {
    private String inputMessage = "";
    private String errMessage = "";
    private boolean isError;

    public GbtSendLocalCommand(String cmd) {
        try {
            Process p;
            String[] exe = null;
            if (Define.OS.isWindows())
                exe = new String[]{"cmd ", "/c", cmd};
            else
                exe = new String[]{"/bin/bash", "-c", cmd};
            p = Runtime.getRuntime().exec(exe);
            Thread errReader = readErrors(p);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;

            // Stderr is read on its own thread while stdout is read here.
            while ((line = buffer.readLine()) != null) {
                inputMessage += line + "\n";
            }
            // An interrupt during the waits is only printed. isError stays false and the output
            // collected so far is kept.
            try {
                errReader.join();
                p.waitFor();

            } catch (InterruptedException e) {
                System.out.println("Wait for Process execution!");
            }
            // isError becomes false once the process has started and its output has been read,
            // whatever its exit status; only an IOException while starting or reading sets it
            // true.
            isError = false;
        }
        catch (IOException e) {
            System.out.println("Execute local commad error");
            isError = true;
        }

    }

    public GbtSendLocalCommand(String cmd, String dir) {
        String[] exe = null;
        if (Define.OS.isUnix()) {
            exe = new String[]{"/bin/bash", "-c", cmd};
        }
        else if (Define.OS.isWindows()) {
            exe = new String[]{"cmd ", "/c", cmd};
        }

        ProcessBuilder processBuilder = new ProcessBuilder(exe);
        // A directory that does not exist makes start() throw, and the catch below reports it with
        // the wrong-execute-dir message.
        processBuilder.directory(new File(dir));
        processBuilder.environment();
        try {
            Process p = processBuilder.start();
            Thread errReader = readErrors(p);
            BufferedReader buffer = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            String line;

            while ((line = buffer.readLine()) != null) {
                inputMessage += line + "\n";
            }
            try {
                errReader.join();
                p.waitFor();
            }catch (InterruptedException e) {
                System.out.println("Wait for Process execution!");
            }
            isError = false;
        }catch (Exception e)
        {
            errMessage += "Execute local commad error : wrong execute dir";
            System.out.println(errMessage);
            isError = true;
        }
    }

    /**
     * Reads stderr into errMessage on a thread of its own, so a child that fills the stderr pipe
     * while its stdout is still open is not left blocked.
     */
    private Thread readErrors(Process p) {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        Thread reader = new Thread(() -> {
            String line;
            try {
                while ((line = buffer.readLine()) != null) {
                    errMessage += line + "\n";
                }
            } catch (IOException e) {
                System.out.println("Execute local commad error");
            }
        });
        // The thread starts before the caller reads stdout, so both pipes drain at the same time;
        // the caller then joins the returned thread.
        reader.start();
        return reader;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Returns the collected stdout, with each line followed by a newline; it is empty if the
     * command printed nothing or never started.
     */
    public String getInputStream() {
        return inputMessage;
    }

    /**
     * Returns the collected stderr lines; in the two-argument form this also holds the
     * start-failure message.
     */
    public String getErrorStream() {
        return errMessage;
    }
}

package Gbt.server.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a shell command, waits for it to finish, and keeps its stdout, stderr and an error flag.
 */
public class GbtSendLocalCommand {
    private String inputMessage = "";
    private String errMessage = "";
    private boolean isError;

    public GbtSendLocalCommand(String cmd) {
        try {
            Process p;
            String[] exe = null;
            // The whole command goes to the shell as one argument, so the shell parses pipes,
            // quoting and redirection.
            if (Define.OS.isWindows())
                exe = new String[]{"cmd ", "/c", cmd};
            else
                exe = new String[]{"/bin/bash", "-c", cmd};
            p = Runtime.getRuntime().exec(exe);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;

            // Stdout is read to the end before stderr is read at all.
            while ((line = buffer.readLine()) != null) {
                inputMessage += line + "\n";
            }
            buffer = new BufferedReader(
                    new InputStreamReader(p.getErrorStream()));

            while ((line = buffer.readLine()) != null) {
                errMessage += line + "\n";
            }
            // An interrupt during waitFor is only printed. isError stays false and the output
            // collected so far is kept.
            try {
                p.waitFor();

            } catch (InterruptedException e) {
                System.out.println("Wait for Process execution!");
            }
            // isError reflects only failure to launch or read, never the process exit status.
            isError = false;
        }
        catch (IOException e) {
            System.out.println("Execute local commad error");
            isError = true;
        }

    }

    /**
     * Same as the one-argument form, but the command runs in dir.
     */
    public GbtSendLocalCommand(String cmd, String dir) {
        String[] exe = null;
        if (Define.OS.isUnix()) {
            exe = new String[]{"/bin/bash", "-c", cmd};
        }
        else if (Define.OS.isWindows()) {
            exe = new String[]{"cmd ", "/c", cmd};
        }

        ProcessBuilder processBuilder = new ProcessBuilder(exe);
        processBuilder.directory(new File(dir));
        processBuilder.environment();
        try {
            Process p = processBuilder.start();
            p.getInputStream();
            BufferedReader buffer = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            String line;

            while ((line = buffer.readLine()) != null) {
                inputMessage += line + "\n";
            }
            buffer = new BufferedReader(
                    new InputStreamReader(p.getErrorStream()));
            while ((line = buffer.readLine()) != null) {
                errMessage += line + "\n";
            }
            try {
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


    public boolean isError() {
        return isError;
    }

    public String getInputStream() {
        return inputMessage;
    }

    public String getErrorStream() {
        return errMessage;
    }
}

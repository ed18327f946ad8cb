// A stand-in for the rack controller (RMC) of a version-1.0 rack, for tests and tries: an SSH/SCP server (Apache MINA
// SSHD) on port 22 of one loopback address, with the accounts the code logs in with. SCP uploads land in a folder of
// its own (its "/"), and each command the code sends is answered from that folder and the RMC's state: nothing is
// run on this machine and no address a command names is contacted.
// Start: java -cp <test-classes>:<classes and libraries> ssh.SshStandIn A|B <address> <its BMC address> <id/node ip>...
package ssh;

import Gbt.server.Common.Define;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public final class SshStandIn {
    /** Passwords of the account "rmc" as the rackst classes give them. */
    static final List<String> RMC_PASSWORDS = Arrays.asList("RMC_PASSWORD", "<RMC_PASSWORD>", "<rmc-password>");

    public final String address, bmc;
    public final boolean rmcA;
    /** The rack's nodes as the RMC database lists them: "<id>/<BMC ip>". */
    public final List<String> nodes;
    /** The stand-in's "/", e.g. root/home/rmc holds the uploads. */
    public final File root;
    /** State: the database restored by psql (file name), the fan board's firmware version, rmc.sh restarts. */
    public volatile String db = "dbRMC.sql", fanVersion = "1.00";
    public volatile int restarts;
    private final SshServer server;

    private SshStandIn(String address, boolean rmcA, String bmc, String... nodes) throws Exception {
        this.address = address; this.rmcA = rmcA; this.bmc = bmc; this.nodes = Arrays.asList(nodes);
        root = Files.createTempDirectory("rmc10-" + address).toFile();
        for (String d : new String[] {"home/rmc", "var/www", "srv/tftp"}) new File(root, d).mkdirs();
        for (String f : new String[] {"rmc.sh", "set_single_rmc_mode.sh", "rmc_function.sh"}) new File(root, "var/www/" + f).createNewFile();
        server = SshServer.setUpDefaultServer();
        server.setHost(address);
        server.setPort(22);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> user.equals(Define.UserDefine.SSHRoot)
                && password.equals(Define.UserDefine.SSHPassword) || user.equals("rmc") && RMC_PASSWORDS.contains(password));
        server.setKeyboardInteractiveAuthenticator(null);
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        server.setCommandFactory(new ScpCommandFactory.Builder().withDelegate((channel, command) -> new Exec(command)).build());
        server.start();
    }

    /** An RMC (side A answers 192.168.1.1 to ifconfig, side B 192.168.1.2) with its BMC address and nodes ("id/ip"). */
    public static SshStandIn start(String address, boolean rmcA, String bmc, String... nodes) throws Exception {
        return new SshStandIn(address, rmcA, bmc, nodes);
    }

    public void stop() throws Exception { server.stop(true); }

    /** A file of the stand-in by its path on the RMC. */
    public File file(String path) { return new File(root, path.startsWith("/") ? path : "home/rmc/" + path); }

    /** One command: stdout, stderr and exit status. */
    final class Exec implements Command {
        final String command;
        OutputStream out, err;
        ExitCallback exit;
        Exec(String command) { this.command = command; }
        /**
         * Standard input is dropped, so nothing the client writes to the channel reaches a
         * command, unlike a real shell command, which can read it.
         */
        public void setInputStream(InputStream in) { }
        public void setOutputStream(OutputStream out) { this.out = out; }
        public void setErrorStream(OutputStream err) { this.err = err; }
        public void setExitCallback(ExitCallback exit) { this.exit = exit; }
        public void destroy(ChannelSession channel) { }
        public void start(ChannelSession channel, Environment env) {
            StringBuilder o = new StringBuilder(), e = new StringBuilder();
            int status;
            try {
                status = run(command, o, e);
            } catch (Exception x) {
                e.append(x).append('\n');
                status = 1;
            }
            try {
                out.write(o.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                err.write(e.toString().getBytes(StandardCharsets.UTF_8));
                err.flush();
            } catch (Exception x) { /* closed */ }
            exit.onExit(status);
        }
    }

    /** Answers one command line; returns its exit status. */
    synchronized int run(String c, StringBuilder out, StringBuilder err) throws Exception {
        // Only the first word or the line's start picks the answer: ';', '&&', pipes and
        // redirections are not carried out, unlike sh, except in the remote_ud32.sh form.
        List<String> w = words(c);
        String cmd = w.get(0);
        if (c.startsWith("ifconfig eth0")) {
            out.append(rmcA ? "192.168.1.1  \n" : "192.168.1.2  \n");
        } else if (c.startsWith("ipmitool lan print")) {
            out.append(bmc);
        } else if (cmd.equals("ipmitool") && c.contains("mc info")) {
            out.append("Device ID                 : 32\nFirmware Revision         : ").append(fanVersion).append('\n');
        } else if (cmd.equals("ipmitool")) {
            out.append(" 00\n");
        } else if (cmd.equals("tar") || cmd.equals("unzip")) {
            // Options are ignored and the last word is the archive; tar always reads gzip, and
            // entries go under home/rmc (or "/" when absolute) instead of the current directory or
            // a -C or -d target.
            File a = file(w.get(w.size() - 1));
            if (!a.isFile()) return fail(err, cmd + ": " + w.get(w.size() - 1) + ": Cannot open: No such file or directory", 2);
            try (InputStream in = Files.newInputStream(a.toPath());
                    ArchiveInputStream<?> z = cmd.equals("tar") ? new TarArchiveInputStream(new GzipCompressorInputStream(in)) : new ZipArchiveInputStream(in)) {
                for (ArchiveEntry x; (x = z.getNextEntry()) != null; ) {
                    File f = file(x.getName());
                    out.append(x.getName()).append('\n');
                    if (x.isDirectory()) f.mkdirs();
                    else { f.getParentFile().mkdirs(); Files.copy(z, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        } else if (cmd.equals("rm")) {
            for (String p : w.subList(1, w.size())) {
                if (p.startsWith("-")) continue;
                File f = file(p.replaceAll("\\*$", ""));
                // Only a trailing '*' is expanded, and deleteQuietly also removes directories,
                // which real rm refuses without -r.
                File[] all = p.endsWith("*") ? f.getParentFile().listFiles((d, n) -> n.startsWith(f.getName())) : new File[] {f};
                for (File x : all) if (!FileUtils.deleteQuietly(x) && !w.contains("-f")) return fail(err, "rm: cannot remove '" + p + "': No such file or directory", 1);
            }
        } else if (cmd.equals("cp")) {
            File from = file(w.get(w.size() - 2)), to = file(w.get(w.size() - 1));
            if (!from.exists()) return fail(err, "cp: cannot stat '" + w.get(w.size() - 2) + "': No such file or directory", 1);
            // A directory is copied without -r, and the target is always taken as a directory,
            // whereas real cp copies a file onto a target file name.
            if (from.isDirectory()) FileUtils.copyDirectory(from, new File(to, from.getName()));
            else FileUtils.copyFileToDirectory(from, to);
        } else if (cmd.equals("chmod")) {
            // No mode is changed: this only checks that the parent folder of the third word
            // exists, while real chmod fails on a missing file.
            if (!file(w.get(2)).getParentFile().isDirectory()) return fail(err, "chmod: cannot access '" + w.get(2) + "': No such file or directory", 1);
        } else if (cmd.equals("cat")) {
            if (!file(w.get(1)).isFile()) return fail(err, "cat: " + w.get(1) + ": No such file or directory", 1);
            out.append(new String(Files.readAllBytes(file(w.get(1)).toPath()), StandardCharsets.UTF_8));
        } else if (c.startsWith("PGPASSWORD=")) {
            if (c.contains(" -f ")) {
                if (!file(w.get(w.size() - 1)).isFile()) return fail(err, "psql: error: " + w.get(w.size() - 1) + ": No such file or directory", 1);
                db = file(w.get(w.size() - 1)).getName();
            } else db = c.contains("dropdb") ? null : "";
        } else if (cmd.equals("sh") && w.size() == 3 && w.get(1).equals("-c") && w.get(2).contains("remote_ud32.sh")) {
            fanBoard(words(w.get(2)));
        } else if (cmd.startsWith("/")) { // a script on the RMC
            if (!file(cmd).isFile()) return fail(err, "sh: " + cmd + ": not found", 127);
            if (cmd.endsWith("rmcDBgetAllNode.sh")) for (String n : nodes) out.append(n).append('\n');
            if (cmd.endsWith("/rmc.sh")) restarts++;
            if (cmd.endsWith("rmc_function.sh")) {
                if (!c.endsWith("show rack info ")) return fail(err, "rmc_function: unknown function: " + c.substring(cmd.length()).trim(), 1);
                out.append("RMC ").append(rmcA ? "A" : "B").append(' ').append(address).append(", nodes: ").append(nodes.size()).append('\n');
                for (String n : nodes) out.append("  ").append(n).append('\n');
            }
        } else {
            return fail(err, "sh: " + cmd + ": command not found", 127);
        }
        return 0;
    }

    /** cd <dir>; nohup ./remote_ud32.sh <fan board> admin password tftp://<rmc>/<image> 1 > <log> 2>&1 & */
    private void fanBoard(List<String> w) throws Exception {
        File dir = file(w.get(1).replaceAll(";$", ""));
        Matcher m = Pattern.compile("tftp://[^/]+/(.+)").matcher(w.get(7));
        File image = m.matches() ? file("/srv/tftp/" + m.group(1)) : null;
        boolean ok = new File(dir, "remote_ud32.sh").isFile() && image != null && image.isFile();
        // The script is not run: the version becomes the first word of the image file, and the log
        // is written at once rather than in the background.
        if (ok) fanVersion = new String(Files.readAllBytes(image.toPath()), StandardCharsets.ISO_8859_1).trim().split("\\s", 2)[0];
        Files.write(file(w.get(w.indexOf(">") + 1)).toPath(), (ok ? "Firmware update successful\n" : "Firmware update failed\n").getBytes());
    }

    private static int fail(StringBuilder err, String message, int status) {
        err.append(message).append('\n');
        return status;
    }

    /** Splits a command line into words as sh does for quotes ('...', "...") and backslashes. */
    static List<String> words(String s) {
        List<String> w = new ArrayList<>();
        StringBuilder b = null;
        char quote = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (quote == 0 && Character.isWhitespace(ch)) {
                if (b != null) w.add(b.toString());
                b = null;
                continue;
            }
            if (b == null) b = new StringBuilder();
            // No expansion of variables or globs; inside double quotes a backslash always drops
            // itself, while sh keeps it before most characters.
            if (quote == 0 && (ch == '\'' || ch == '"')) quote = ch;
            else if (ch == quote) quote = 0;
            else if (ch == '\\' && quote != '\'' && i + 1 < s.length()) b.append(s.charAt(++i));
            else b.append(ch);
        }
        if (b != null) w.add(b.toString());
        return w;
    }

    public static void main(String... a) throws Exception {
        start(a[1], a[0].equals("A"), a[2], Arrays.copyOfRange(a, 3, a.length));
        System.out.println("RMC " + a[0] + " (SSH on " + a[1] + ":22, user " + Define.UserDefine.SSHRoot + " with password \""
                + Define.UserDefine.SSHPassword + "\", user rmc); Ctrl-C stops it");
        Thread.currentThread().join();
    }
}

/*
 * Turns SMTP setting arguments into one raw IPMI request, sends it to a BMC and keeps the outcome
 * for a log file. ArgcCheckAndRebuild picks a builder from the first argument. Each builder checks
 * the remaining arguments and fills ReqData with the fixed 0x0a 0x3c 0x00 prefix, a selector byte
 * and the packed values. execute sends ReqData with the fixed 0x2e and 0x50 bytes and appends a
 * status line to Result, and writeLogFile writes Result out. The calls must run in that order,
 * since ReqData stays null until a builder returns true and Result only fills during execute.
 */
package Gbt.utility.BMCUtils;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SMTPCore implements BMCUtilCore {

    /**
     * Label used in the log file name, set by the constructor.
     */
    private String functionName = "";
    /**
     * Readable name of the chosen option. It is set before the builder runs, so builder error
     * messages and result lines can include it.
     */
    private String SMTPOptionName = "";
    /**
     * Request payload, replaced on each successful builder call and sent unchanged by execute.
     */
    private byte[] ReqData;
    /**
     * Gains one line per execute call and is never cleared, so repeated calls on one instance all
     * end up in the same log.
     */
    private String Result = "";

    public SMTPCore(String functionName) {
        this.functionName = functionName;
    }

    /**
     * argc[0] selects the option, and the whole array, option name included, goes to the builder,
     * so each builder's length check counts that first element; an unknown option prints a hint
     * and returns false without touching ReqData.
     */
    @Override
    public boolean ArgcCheckAndRebuild(String[] argc) {
        if (argc.length < 1) {
            System.out.println("No SMTP option apply, please read help message.");
            return false;
        }
        switch (argc[0]) {
            case "serverAddr":
                SMTPOptionName = "Set SMTP (email) Server";
                return SetServerAddrReqBuild(argc);
            case "auth":
                SMTPOptionName = "Set Authentication";
                return SetAuthorityReqBuild(argc);
            case "email":
                SMTPOptionName = "Set Destination Email Addresses";
                return SetEmailReqBuild(argc);
            case "sendinfo":
                SMTPOptionName = "Set Sender Information";
                return SenderInfoReqBuild(argc);
        }
        System.out.println("Unknown SMTP option, please follow the help message to send command.");
        return false;
    }

    /**
     * Sends the prepared payload to ipAddress with the shared credentials from Define.UserDefine.
     * Any non-empty response counts as success, and its bytes are not examined further. Exceptions
     * are caught, their message is appended to Result and false is returned.
     */
    @Override
    public boolean execute(String ipAddress) {
        try {
            GbtIpmiSendCommand gipmi = new GbtIpmiSendCommand(
                    ipAddress, 0,
                    Define.UserDefine.username,
                    Define.UserDefine.password, (byte) 0x2e, (byte) 0x50, ReqData);
            byte[] gipmirespArray = gipmi.getResponseData().getAllResponseData();
            if (gipmirespArray.length != 0) {
                Result += "[bmcutil : SMTP] " + SMTPOptionName + " Success.\n";
                // Only the success path waits 100 ms before returning.
                Thread.sleep(100);
                return true;
            } else {
                Result += "[bmcutil : SMTP] " + SMTPOptionName + ", invalid response data.\n";
                return false;
            }
        } catch (Exception e) {
            Result += "[bmcutil : SMTP] " + SMTPOptionName + "send raw command failed.\n" + e.getMessage();
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void writeLogFile(String writeFilePath, String ipAddress) {
        ArrayList<String> records = new ArrayList<String>();
        records.add(Result);
        new GbtFileWrite(writeFilePath + ipAddress + "-BMCUtils-" + functionName + ".log", records, false);
    }

    /**
     * Expects sendinfo plus one text of at most 128 characters, and builds the prefix with
     * selector 0x06 followed by the text's bytes in the platform default charset; for example
     * "bmc01" gives 4 + 5 = 9 bytes.
     */
    private boolean SenderInfoReqBuild(String[] argc) {
        if (argc.length != 2) {
            System.out.println("Invalid data length of SMTP " + SMTPOptionName + ".");
            return false;
        } else {
            if (argc[1].length() > 128) {
                System.out.println("Sender info data length out of boundary.");
                return false;
            }

            //build and concat byte array
            byte[] infotemp = argc[1].getBytes();
            byte[] oemtemp = new byte[]{
                0x0a,
                0x3c,
                0x00,
                0x06
            };

            ReqData = new byte[oemtemp.length + infotemp.length];
            // Prefix first, then text: each index i past the prefix reads infotemp[i - 4].
            for (int i = 0; i < ReqData.length; i++) {
                if (i < oemtemp.length) {
                    ReqData[i] = oemtemp[i];
                } else {
                    ReqData[i] = infotemp[i - oemtemp.length];
                }
            }

            return true;
        }
    }

    /**
     * Expects email, alert number, on/off, address and description, five elements in all. The
     * payload is the prefix, a slot byte, an enable byte, the address bytes and the description
     * bytes, with no length field between them.
     */
    private boolean SetEmailReqBuild(String[] argc) {
        if (argc.length != 5) {
            System.out.println("Invalid data length of SMTP Set " + SMTPOptionName + ".");
            return false;
        } else {
            byte[] posbyte = new byte[1];
            // Alert numbers 1 to 4 become slot bytes 7 to 10, so 3 becomes 9; a non-numeric value
            // throws NumberFormatException out of this method.
            if (Integer.parseInt(argc[1], 10) <= 4 && Integer.parseInt(argc[1], 10) >= 1) {
                posbyte[0] = (byte) (Integer.parseInt(argc[1], 10) + 6);
            } else {
                System.out.println("Invalid Email alert number of SMTP " + SMTPOptionName + ".");
                return false;
            }

            if (!argc[2].equals("on") && !argc[2].equals("off")) {
                System.out.println("Invalid Enable argument of SMTP " + SMTPOptionName + ".");
                return false;
            }

            byte[] IPbytes = Define.IPMonitor.ipToBigInteger(argc[3]).toByteArray();

            // drop the sign byte BigInteger may prepend
            if (IPbytes[0] == 0) {
                byte[] tmp = new byte[IPbytes.length - 1];
                System.arraycopy(IPbytes, 1, tmp, 0, tmp.length);
                IPbytes = tmp;
            }

            byte[] Enablebyte = new byte[1];
            // A 16-byte address gives enable value 2 for on, and any other length gives 1; off is
            // 0 either way, so the enable byte for on depends on the address length.
            if (IPbytes.length == 16) {
                if (argc[2].equals("on")) {
                    Enablebyte[0] = 2;
                } else {
                    Enablebyte[0] = 0;
                }
            } else {
                if (argc[2].equals("on")) {
                    Enablebyte[0] = 1;
                } else {
                    Enablebyte[0] = 0;
                }
            }

            // build and concat byte array
            byte[] oemtemp = new byte[]{
                0x0a,
                0x3c,
                0x00,
                posbyte[0],
                Enablebyte[0]
            };

            byte[] descriByte = argc[4].getBytes();
            // For a 4-byte address and description "ops" the payload is 5 + 4 + 3 = 12 bytes.
            ReqData = new byte[oemtemp.length + IPbytes.length + descriByte.length];
            for (int i = 0; i < ReqData.length; i++) {
                if (i < oemtemp.length) {
                    ReqData[i] = oemtemp[i];
                } else if (i < oemtemp.length + IPbytes.length) {
                    ReqData[i] = IPbytes[i - oemtemp.length];
                } else {
                    ReqData[i] = descriByte[i - (oemtemp.length + IPbytes.length)];
                }
            }

            return true;
        }
    }

    /**
     * Expects serverAddr, port and address, and builds the prefix with selector 0x0b, then the
     * port as two bytes, low byte first, then the address bytes.
     */
    private boolean SetServerAddrReqBuild(String[] argc) {
        if (argc.length != 3) {
            System.out.println("Invalid data length of SMTP " + SMTPOptionName + ".");
            return false;
        } else {
            //int type:16  get port bytes and build array
            byte[] portBytes = new byte[2];
            int portval = Integer.parseInt(argc[1], 10);
            // Port 587 (0x024B) gives 0x4B then 0x02; only the low 16 bits of the parsed value are
            // kept.
            portBytes[0] = (byte) (portval);
            portBytes[1] = (byte) (portval >>> 8);

            //get ip bytes and build array
            byte[] IPBytes = Define.IPMonitor.ipToBigInteger(argc[2]).toByteArray();

            // BigInteger.toByteArray adds a zero sign byte when the top bit of the value is set,
            // so such a value comes back one byte longer and is cut back here, as in
            // SetEmailReqBuild.
            if (IPBytes[0] == 0) {
                byte[] tmp = new byte[IPBytes.length - 1];
                System.arraycopy(IPBytes, 1, tmp, 0, tmp.length);
                IPBytes = tmp;
            }

            byte[] oemtemp = new byte[]{
                0x0a,
                0x3c,
                0x00,
                0x0b,};

            ReqData = new byte[oemtemp.length + portBytes.length + IPBytes.length];

            for (int i = 0; i < ReqData.length; i++) {
                if (i < oemtemp.length) {
                    ReqData[i] = oemtemp[i];
                } else if (i < oemtemp.length + portBytes.length) {
                    ReqData[i] = portBytes[i - oemtemp.length];
                } else {
                    ReqData[i] = IPBytes[i - (oemtemp.length + portBytes.length)];
                }
            }

            return true;
        }
    }

    /**
     * Expects auth, enable/disable, username, password, STARTTLS mode and SASL mode, six elements
     * in all. The payload is always 5 + 64 + 64 + 2 = 135 bytes.
     */
    private boolean SetAuthorityReqBuild(String[] argc) {
        if (argc.length != 6) {
            System.out.println("Invalid data length of SMTP " + SMTPOptionName + ".");
            return false;
        } else {
            if (!argc[1].equals("enable") && !argc[1].equals("disable")) {
                System.out.println("Invalid Enable argument of SMTP " + SMTPOptionName + ".");
                return false;
            }

            byte enable = 0x00;
            if (argc[1].equals("enable")) {
                enable = 0x01;
            }

            //set username and password
            byte[] usernameByte = new byte[64];
            byte[] passwordByte = new byte[64];
            // Lengths are checked before conversion, so each field comes back exactly 64 bytes;
            // the index ranges in the copy loop below depend on that.
            if (argc[2].length() > 64 || argc[3].length() > 64) {
                System.out.println("username or password argument out of boundary in SMTP " + SMTPOptionName + ".");
                return false;
            } else {
                usernameByte = setUserPasswd2Bytes(argc[2]);
                passwordByte = setUserPasswd2Bytes(argc[3]);
            }

            byte STLS = 0x00;
            // off maps to 0, auto to 1 and on to 2.
            switch (argc[4]) {
                case "auto":
                    STLS = 0x01;
                    break;
                case "off":
                    STLS = 0x00;
                    break;
                case "on":
                    STLS = 0x02;
                    break;
                default:
                    System.out.println("Invalid Start TLS Mode setting in SMTP " + SMTPOptionName + ".");
                    return false;
            }

            byte SASL = 0x00;
            // The values run auto 0, plain 1, login 2, htlm 3 and md5 4, and an option must match
            // a case exactly.
            switch (argc[5]) {
                case "auto":
                    SASL = 0x00;
                    break;
                case "plain":
                    SASL = 0x01;
                    break;
                case "login":
                    SASL = 0x02;
                    break;
                case "htlm":
                    SASL = 0x03;
                    break;
                case "md5":
                    SASL = 0x04;
                    break;
                default:
                    System.out.println("Invalid SASL Mode setting in SMTP " + SMTPOptionName + ".");
                    return false;
            }

            byte[] oemtemp = new byte[]{
                0x0a,
                0x3c,
                0x00,
                0x0c,
                enable
            };

            ReqData = new byte[oemtemp.length + usernameByte.length + passwordByte.length + 2];

            // Indexes 0 to 4 hold the prefix and enable flag, 5 to 68 the username, 69 to 132 the
            // password, 133 the TLS mode and 134 the SASL mode; the password range is bounded from
            // the end, so it only lines up while both fields are 64 bytes.
            for (int i = 0; i < ReqData.length; i++) {
                if (i < oemtemp.length) //OEM header and enable flag
                {
                    ReqData[i] = oemtemp[i];
                } else if (i < oemtemp.length + usernameByte.length) //username Bytes
                {
                    ReqData[i] = usernameByte[i - oemtemp.length];
                } else if (i < ReqData.length - 2) //passwd Bytes
                {
                    ReqData[i] = passwordByte[i - (oemtemp.length + usernameByte.length)];
                } else if (i < ReqData.length - 1) //TLS mode
                {
                    ReqData[i] = STLS;
                } else //SASL mode
                {
                    ReqData[i] = SASL;
                }
            }

            return true;
        }
    }

    /**
     * Encodes as US-ASCII, so non-ASCII characters are replaced by a substitute byte, and pads
     * with zeros up to 64 bytes; input of 64 or more bytes is returned as is, which is why the
     * caller limits the length first.
     */
    private byte[] setUserPasswd2Bytes(String input) {
        byte[] temp = input.getBytes(StandardCharsets.US_ASCII);
        byte[] output = new byte[64];
        if (temp.length < output.length) {
            for (int i = 0; i < output.length; i++) {
                if (i < temp.length) {
                    output[i] = temp[i];
                } else {
                    output[i] = 0x00;
                }
            }
            return output;
        } else {
            return temp;
        }
    }
}

/*
 * Builds a Java Web Start (JNLP) XML document that launches a KVM viewer client against a given
 * address, and exposes that text along with a file name derived from the address. The constructor
 * appends every element in document order to jnlpContent. Each value taken from the address or
 * from the shared user settings passes through escapeXml before it enters the XML. The isAST2500
 * flag switches the main class, the first platform argument, two extra arguments and a second set
 * of per-OS native library resources. Callers construct an instance and then read getJNLPContent
 * and getJNLPFileName; nothing changes the fields afterwards.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.todormcpping.validateIPAddress;

/**
 * Holds one finished document per instance, so the getters need no setup call: the constructor
 * fills both fileID and jnlpContent before it returns.
 */
public class JNLPBase {
    /**
     * Starts empty so that the constructor's first append makes the XML declaration the first
     * text; every later step appends to it.
     */
    String jnlpContent = "";
    /**
     * Field initializers run before the constructor body, so the user and passwd arguments get
     * whatever Define.UserDefine holds at the moment this object is created.
     */
    String userName = Define.UserDefine.username;
    String password = Define.UserDefine.password;
    /**
     * Filled by the constructor from the address with colons turned into underscores; it is the
     * only input to getJNLPFileName.
     */
    String fileID = "";
    public String getJNLPContent(){
        return this.jnlpContent;
    }
    /**
     * Appends a fixed suffix to fileID; for the address 2001::01 used in main, this returns
     * 2001__01_viewer.jnlp.jnlp.
     */
    public String getJNLPFileName(){
        return this.fileID+"_viewer.jnlp.jnlp";
    }
    /**
     * IP is used three ways: bracketed if IPv6 and then escaped as hostIP for every https URL,
     * escaped alone as ipText for the title and ip arguments, and unescaped for fileID. A null IP
     * ends in a NullPointerException at replaceAll, unless isIPv6 throws first.
     */
    public JNLPBase(String IP,boolean isAST2500){
        String hostIP = IP;
        // IPv6 literals must be bracketed inside URLs
        if (validateIPAddress.isIPv6(IP)) {
                 hostIP = "[" + IP + "]";
        }
        // Escaping runs after bracketing, and brackets are not among the five characters escapeXml
        // rewrites, so [2001::01] passes through unchanged; only characters such as an ampersand
        // or a quote would be altered.
        hostIP = escapeXml(hostIP);
        String ipText = escapeXml(IP);
        // replaceAll takes a regular expression, but a lone colon matches only itself, so 2001::01
        // becomes 2001__01; an IPv4 address has no colons and is kept as it is.
        this.fileID = IP.replaceAll(":" , "_");
        String previousContent;
        // Every step copies the current text into previousContent and stores that copy plus one
        // line, which amounts to an append. The order of these steps is the element order of the
        // output, so moving a step moves its line in the XML.
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        
        previousContent = this.jnlpContent;
        // The codebase, the icon and every jar href use hostIP on port 443, so the client fetches
        // all its code from the same host it is told to connect to.
        this.jnlpContent = previousContent + "<jnlp codebase=\"https://" + hostIP + ":443/\" spec=\"1.0+\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<information>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<title>Virtual KVM Client</title>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<vendor>Avocent Corporation</vendor>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<icon href=\"https://" + hostIP + ":443/images/logo.gif\" kind=\"splash\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<shortcut online=\"true\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</information>\n";
        
        // The flag picks one of two main-class names. All argument lines below must stay inside
        // this element, which is closed only after the last argument.
        if(isAST2500){
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<application-desc main-class=\"com.avocent.client.kvm.Main\">\n";
        }else{
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<application-desc main-class=\"com.avocent.kvm.client.Main\">\n";
        }
        previousContent = this.jnlpContent;
        // ipText, not hostIP, is used in the title and ip arguments, so an IPv6 address appears
        // here without brackets.
        this.jnlpContent = previousContent + "<argument>title=- "+ipText+"</argument>\n";
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>ip="+ipText+"</argument>\n";
        // This platform value is written before a second, fixed platform argument further down;
        // both appear in the document in that order.
        if(isAST2500){
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<argument>platform=ast2500</argument>\n";
        }else{
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<argument>platform=ast2400</argument>\n";
        }
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>vmprivilege=true</argument>\n";
        previousContent = this.jnlpContent;
        // Both credentials pass through escapeXml. If either Define value were null, escapeXml
        // would return null and string concatenation would write the text null into the argument.
        this.jnlpContent = previousContent + "<argument>user="+ escapeXml(userName) +"</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>passwd=" + escapeXml(password) + "</argument>\n";
        
        previousContent = this.jnlpContent;
        // kmport and vport share one port number. These and the following arguments are fixed
        // text, independent of IP and of the flag.
        this.jnlpContent = previousContent + "<argument>kmport=2068</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>vport=2068</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>apcp=1</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>version=2</argument>\n";
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>platform=ASPEED</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>color=0</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>chat=1</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>softkeys=1</argument>\n";
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>statusbar=ip,un,fr,bw,kp,led</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>power=1</argument>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<argument>language=en</argument>\n";
        // Only the isAST2500 variant adds the VM and scaling arguments, and both come before
        // application-desc is closed.
        if(isAST2500){
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<argument>VM=1</argument>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<argument>scaling=15</argument>\n";
        }
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</application-desc>\n";
        previousContent = this.jnlpContent;
        // security, resources and then the per-OS resources blocks follow application-desc;
        // all-permissions asks the launcher to run the jars outside the Web Start sandbox.
        this.jnlpContent = previousContent + "<security>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<all-permissions/>\n";
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</security>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<j2se version=\"1.6 1.5 1.4+\"/>\n";
        previousContent = this.jnlpContent;
        // main="true" marks avctKVM.jar as the jar that holds the main class named above, and
        // eager download fetches it before launch.
        this.jnlpContent = previousContent + "<jar href=\"https://" + hostIP + ":443/software/avctKVM.jar\" download=\"eager\" main=\"true\" />\n";
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        
        previousContent = this.jnlpContent;
        // Each block pairs one os and arch value with one native library jar. Several arch
        // spellings for the same kind of machine (amd64 and x86_64; x86, i386, i586 and i686)
        // point at the same jar, so whichever name the JVM reports finds a match.
        this.jnlpContent = previousContent + "<resources os=\"Windows\" arch=\"x86\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOWin32.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Windows\" arch=\"amd64\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOWin64.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Windows\" arch=\"x86_64\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOWin64.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"x86\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOLinux32.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"i386\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOLinux32.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"i586\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOLinux32.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"i686\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOLinux32.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"amd64\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOLinux64.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"x86_64\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOLinux64.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<resources os=\"Mac OS X\" arch=\"x86_64\">\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctKVMIOMac64.jar\" download=\"eager\"/>\n";
        previousContent = this.jnlpContent;
        this.jnlpContent = previousContent + "</resources>\n";
        
        
        
        // The AST2500 variant repeats the same os and arch combinations with a second native
        // library each, so a matching machine is offered both the KVMIO and the VMAPI_DLL jar.
        if(isAST2500){
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Windows\" arch=\"x86\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLWin32.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Windows\" arch=\"amd64\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLWin64.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Windows\" arch=\"x86_64\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLWin64.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"x86\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLLinux32.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"i386\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLLinux32.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"i586\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLLinux32.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"i686\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLLinux32.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"amd64\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLLinux64.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";

            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Linux\" arch=\"x86_64\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLLinux64.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";
            
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<resources os=\"Mac OS X\" arch=\"x86_64\">\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "<nativelib href=\"https://" + hostIP + ":443/software/avctVMAPI_DLLMac64.jar\" download=\"eager\"/>\n";
            previousContent = this.jnlpContent;
            this.jnlpContent = previousContent + "</resources>\n";
            
        }
        previousContent = this.jnlpContent;
        // The closing tag is appended last on both branches, so it must stay after the conditional
        // block.
        this.jnlpContent = previousContent + "</jnlp>\n";
    }
    
    /**
     * Rewrites the five XML special characters as entities and copies every other char unchanged;
     * for example, a"b&c becomes a&quot;b&amp;c. A null input returns null instead of throwing.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // The capacity is the input length, which is a lower bound; the StringBuilder grows when
        // entities lengthen the output.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    public static void main(String[] args){
        JNLPBase jp = new JNLPBase("2001::01", false);
        System.out.println(jp.getJNLPFileName());
        System.out.println(jp.getJNLPContent());
    }
}

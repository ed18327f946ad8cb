/*
 * Builds an LDAP settings request from the command-line arguments and sends it to each target
 * address through an LDAPFunctionBean on a background thread, showing progress until it finishes.
 * checkArgc picks one of three layouts from the third argument, sizes requestData and fills it.
 * Numeric arguments become single bytes after two fixed leading bytes. String arguments become
 * 64-byte blocks, collected in rawdataList and then copied in behind them by getRawData.
 * setParameter must be called before run, and the request is fully built before the bean starts.
 */
package Gbt.utility.LDAP;

import Gbt.server.Common.Define;
import Gbt.server.LDAP.LDAPFunctionBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class LDAPCommandLine implements GbtUtilityInterface{

	private String[] argc;
	private byte [] requestData;
	private byte netFn = 0x2e;
	private byte cmd = 0x50;
	/**
	 * Holds the 64-byte string blocks in argument order, and getRawData copies them in that same
	 * order.
	 */
	private ArrayList <byte[]> rawdataList = new ArrayList<byte[]>();
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		
		if(checkArgc(argc) == false)
		{
			throw new ArgumentNotCorrectException();
		}
		
		String [] addresses = CommonFunction.getIPList();
		
		LDAPFunctionBean functionBean = new LDAPFunctionBean();
		
		functionBean.setAddress(addresses);
		functionBean.setNetFn(netFn);
		functionBean.setCmd(cmd);
		functionBean.setRequestData(requestData);
		functionBean.setWriteFilePath(Define.UserDefine.LogPath);
		
        new Thread(functionBean).start();
        
        // The progress text is redrawn in place every 100 ms, using a carriage return, until the
        // bean reports completion.
        do
        {
            String msg = functionBean.getProgress();
            System.out.print("\r" + msg);
            Thread.sleep(100);
        }
        while (!functionBean.isCompleted());
    	
        // With a single target, the per-address log written by the bean is echoed to the console
        // once the run completes.
        if (GbtUtility.singleIP)
		{
			GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath+addresses[0]+"_LDAPSet.log");
			ArrayList<String> records = (ArrayList<String>) gr.getReadList();
			for (String str: records)
				System.out.println(str);
		}
	}

	private boolean checkArgc(String [] argc)
	{
		System.out.println("argc.length : "+argc.length);
		if(argc.length != 5 && argc.length != 6 && argc.length != 7)
		{
			System.out.println("Invalid argument length.\n");
			return false;
		}
		// The sizes match the layouts: 7 header and numeric bytes plus two 64-byte blocks give
		// 135, 5 plus two blocks give 133, and 5 plus three blocks give 197.
		if(argc[2].equals("1")){
			requestData = new byte[135];
		}else if(argc[2].equals("2")){
			requestData = new byte[133];
		}else if(argc[2].equals("3")){
			requestData = new byte[197];
		}
		
		requestData[0] = 0x0a;
		requestData[1] = 0x3c;
		
		if(argc[2].equals("1"))
		{
			setDNSDomain(argc);
		}else if(argc[2].equals("2")){
			setClient(argc);
		}else if(argc[2].equals("3")){
			setDomainControl(argc);
		}
		return true;
	}
	
	private void setDNSDomain(String [] argc)
	{
		System.out.println("===bigin setDNSDomain===");
		// Arguments 0 to 4 land at bytes 2 to 6 and arguments 5 and 6 become string blocks, so the
		// blocks fill bytes 7 to 134 of the 135-byte request.
		for(int i = 0 ; i < argc.length;i++)
		{
			if(i != 5 && i != 6)
				requestData[2+i] = (byte)(StringToByte(argc[i]) & 0xFF);
			else
				StringToByteArr(argc[i]);
				
		}
		
		getRawData(7);
	}
	
	private void setClient(String [] argc)
	{
		System.out.println("===bigin setClient===");
		// Arguments 0 to 2 fill bytes 2 to 4, and the client ID and password blocks then occupy
		// bytes 5 to 132.
		for(int i = 0 ; i < argc.length;i++)
		{
			if(i != 3 && i != 4)
				requestData[2+i] = (byte)(StringToByte(argc[i]) & 0xFF);
			else
				StringToByteArr(argc[i]);
		}
		
		getRawData(5);
	}
	
	private void setDomainControl(String [] argc)
	{
		System.out.println("===bigin setDomainControl===");
		// Arguments 0 to 2 fill bytes 2 to 4, and the three controller blocks then occupy bytes 5
		// to 196.
		for(int i = 0 ; i < argc.length;i++)
		{
			if(i != 3 && i != 4 && i != 5)
				requestData[2+i] = (byte)(StringToByte(argc[i]) & 0xFF);
			else
				StringToByteArr(argc[i]);
		}
		getRawData(5);
	}
	
	@Override
	public void printHelpMessage() {
		System.out.println("LDAP set command ");
		System.out.println("  1. 0 2 1 <Enable(1 or 0)> <Encryption Enable(1 or 0)> <DNS Search Domain> <Base DN>");
		System.out.println("  2. 0 2 2 <Client ID> <Client Password>");
		System.out.println("  3. 0 2 3 <Domain Controller 1> <Domain Controller 2> <Domain Controller 3>");	
		System.out.println("");
		System.out.println("Example:");
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar ldap 0 2 1 1 1 jdoe@corp.example testserver");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 ldap 0 2 1 1 1 jdoe@corp.example testserver");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar ldap [raw data]";
	}

	/**
	 * A value containing "0x" is parsed as hex and anything else as decimal, so "0x1F" and "31"
	 * both give 31. Callers keep only the low 8 bits, so 256 becomes 0.
	 */
	private int StringToByte(String data){
		System.out.println(data);
		if(data.contains("0x")){
			data = data.replace("0x","");
			return Integer.parseInt(data,16);
		}else{
			System.out.println("return :"+Integer.parseInt(data,10));
			return Integer.parseInt(data,10);
		}
	}

	// Each string field is sent as a zero-padded 64-byte block
	private void StringToByteArr(String data){
		byte [] byteArr = new byte[64]; 
		char [] dataArr = data.toCharArray();
		
		// Each char is narrowed to its low 8 bits, and the string must fit in 64 characters.
		for(int i = 0 ; i < dataArr.length;i ++){
			byteArr[i] = (byte)dataArr[i];
		}
		
		for(int i = dataArr.length ; i < 64;i ++){
			byteArr[i] = 0;
		}
		rawdataList.add(byteArr);
	}
	
	// Copies all collected string blocks into requestData starting at index
	private void getRawData(int index){
		System.out.println("===getRawData===");
		int length = 0;
		ArrayList<Byte> byteArrayList = new ArrayList<Byte>();
		for(byte[] block: rawdataList){

			length = length + block.length;
			for (byte b : block)
				byteArrayList.add(b);
		}
		System.out.println("length : "+length);
		
		byte[] rawdata = new byte[length];
		
		for(int i = 0 ; i < rawdata.length;i ++){
			rawdata[i] = byteArrayList.get(i);
		}
		
		// Copying stops at the end of requestData, so any block bytes beyond the sized request are
		// dropped.
		for(int i = index ; i < index + rawdata.length && i < requestData.length; i++){
			requestData[i] = rawdata[i-index];
		}
	}
}

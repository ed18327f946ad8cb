/*
 * Validates one user definition (name, password, ID, privilege), turns it into raw IPMI requests
 * for a given address and parses each reply into display text. setArgs must run first: it fills
 * the padded name and password bytes and the ID and privilege bytes. RawCommandResquestOptions
 * copies these into cmd and requestData, SendUserAccountIPMICommand sends them, and
 * RawCommandResponseOptions turns the reply into resultMsg. The two ...ToNodes methods instead
 * pass the string arguments to a UserAccountSetFunctionBean. That bean runs on its own thread
 * while the caller polls its progress.
 */
package Gbt.utility.UserAccount;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileRead;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.utility.menu.GbtUtility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class UserAccountSetAPI {

	private String userName;
	private String userPassword;
	private String userIDnum;
	private String userPrivLevel;

	/**
	 * Stays false until setArgs validates every argument, so isDataValid reports false for an
	 * instance that was never given arguments.
	 */
	private boolean checkData = false;
	/**
	 * Fixed 16-byte, zero-padded buffers that requests 0 and 1 copy byte for byte; 16 is also the
	 * only reply length accepted for request 8.
	 */
	private byte[] usernameBytes = new byte[16];
	private byte[] passwordBytes = new byte[16];

	private byte userID, privLevel;

	/**
	 * netFn is the same 0x06 for every request; cmd and requestData are rewritten on each call to
	 * RawCommandResquestOptions and read back by SendUserAccountIPMICommand.
	 */
	private byte netFn =(byte) 0x06, cmd;
	private byte[] requestData;
	private boolean success;
	/**
	 * Starts as "N/A" and is overwritten by each parsed reply; the failure path appends to it, so
	 * it can still hold text from an earlier call.
	 */
	private String resultMsg = "N/A";

	

	/**
	 * Stores the raw strings and validates them at once; the string forms are what
	 * UserAccountSetCommandToNodes forwards, the byte forms feed the single-address requests.
	 */
	public void setArgs(String userName, String userPassword, String userIDnum, String userPrivLevel) {

		this.userName = userName;
		this.userPassword = userPassword;
		this.userIDnum = userIDnum;
		this.userPrivLevel = userPrivLevel;

	    checkData = checkInputData();
	}
	

	public boolean isDataValid() {
		return this.checkData;
	}

	/**
	 * Checks name, password, ID and privilege in that order and stops at the first failure, so
	 * fields after it keep their earlier values. A null argument or unparsable number throws
	 * inside the try and ends as false.
	 */
	private boolean checkInputData() {

		try {
			
		    // US_ASCII encoding turns characters it cannot map into '?', so the 16-byte limit
		    // counts one byte per character.
		    byte [] temp0 = this.userName.getBytes(StandardCharsets.US_ASCII);	
		    if(temp0.length > usernameBytes.length) {
		    	System.out.println("Invalid data length of username, input over 16 chars please rename");
		    	return false;
		    }else {
		    	 setUsername2Bytes(temp0);
		    }
		   	
		   
			byte [] temp1 = this.userPassword.getBytes(StandardCharsets.US_ASCII);
			
			    if(temp1.length > passwordBytes.length) {
			    	System.out.println("Invalid data length of password, input over 16 chars please rename");
			    	return false;
			    }else {
			    	setPassword2Bytes(temp1);
			    }	
	       
			
		
		    // Accepts 3 through 16 (0x10); ID 2 passes only when the name is exactly "admin", e.g.
		    // "0x02" with name "root" fails the second check.
		    int idCheck = StringToByte(this.userIDnum);
		    if( idCheck < 0x02 || idCheck > 0x10) {
		    	System.out.println("Invalid input data range of userId, user Id number must between 0x03(3) and 0x0f(15)");
		    	return false;
		    }
		    if( idCheck < 0x03 && !"admin".equals(this.getUserName())) {
		    	System.out.println("Invalid input data range of userId, user Id number must between 0x03(3) and 0x0f(15)");
		    	return false;
		    }
	        this.userID = (byte) (idCheck & 0xff); 
		    
		  
		    int privCheck = StringToByte(this.userPrivLevel);
		    if(  privCheck < 0x01 || privCheck > 0x05) {
		    	System.out.println("Invalid input data of user privilege level, input number must between 0x01(1) and 0x05(5)");
		    	return false;
		    }
		    this.privLevel = (byte) (privCheck & 0xff); 
		    

		   
		}catch(Exception e) {
			System.out.println("Input data wrong: " + e.getMessage());
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Shorter input is copied and zero-padded to 16 bytes, which also clears leftovers from a
	 * longer earlier name; input of exactly 16 bytes replaces the buffer itself.
	 */
	private void setUsername2Bytes(byte [] temp) {
		
		if (temp.length < usernameBytes.length) {
			for(int i=0; i<usernameBytes.length; i++) {
				
				if (i < temp.length) {
					usernameBytes[i] = temp[i];
				}else {
					 usernameBytes[i] = 0;
				}
			}
		} else {
			usernameBytes = temp;
		}
	
	}


	/**
	 * Same padding rule as the username: shorter input is zero-filled to 16 bytes, a 16-byte input
	 * becomes the buffer.
	 */
	private void setPassword2Bytes(byte [] temp) {
		
		if (temp.length < passwordBytes.length) {
			for(int i=0; i<passwordBytes.length; i++) {
				if (i < temp.length) {
					passwordBytes[i] = temp[i];
				}else {
					passwordBytes[i] = 0;
				}
			}
		} else {
			passwordBytes = temp;
		}
		
	}
	
	

	 /**
	  * Any "0x" anywhere marks hex and every occurrence is removed, so "0x0A" gives 10 while "10"
	  * gives decimal 10; "0X0A" goes to the decimal branch and throws NumberFormatException.
	  */
	 private int StringToByte(String data) {
		
		if(data.contains("0x")) {
			data = data.replace("0x", "");
			return  Integer.parseInt(data, 16);
		}
		else {
			return Integer.parseInt(data, 10);
		}
	}
	 

		/**
		 * Null or empty input gives "", all-zero input gives "None"; otherwise the number of
		 * non-zero bytes is the result length, so {'a','b',0,0} yields "ab".
		 */
		public static String asciiBytesToString(byte [] asciiBytesArray) {
			
			if(asciiBytesArray == null || asciiBytesArray.length == 0) {
				return "";
			}
			
			char[] result = new char[asciiBytesArray.length];
			int count = 0;

			for(int i=0; i<asciiBytesArray.length; i++) {
				if(asciiBytesArray[i] != 0x00) {
					result[i] = (char) asciiBytesArray[i];
					count++;
				}else {
					result[i] = (char) 0x00;
				}
			}
			
			if(count != 0) {
				return new String(result).substring(0, count);
			}else {
				return "None";
			}
		}
		
		/**
		 * Picks cmd and builds requestData from the option code and the bytes prepared by setArgs;
		 * an unknown code throws before anything is sent.
		 */
		private void RawCommandResquestOptions(UserAccountIPMIOption IPMICommand) {
			
			int opt = IPMICommand.getCode();
			
			switch (opt) {
				
				case 0x00:  //set user name, code 0
					this.cmd = (byte) 0x45;
					this.requestData = new byte[usernameBytes.length + 1];
					// Builds 17 bytes: the user ID first, then the 16 name bytes.
					for(int i=0; i<usernameBytes.length+1; i++) {
						
						if(i == 0) {
							this.requestData[i] = getUserIDByte();
						}else {
							this.requestData[i] = usernameBytes[i-1];
						}						
					}
					
					break;
					
				case 0x01: //set user password, code 1
					this.cmd = (byte) 0x47;
					// Builds 18 bytes: user ID, operation byte 0x02, then the 16 password bytes;
					// cases 2 and 6 reuse this cmd with operation 0x01 and 0x00 and no password.
					this.requestData = new byte[passwordBytes.length + 2];
					for(int i=0; i<passwordBytes.length+2; i++) {
						
						if(i == 0) {
							this.requestData[i] = getUserIDByte();
						}else if(i == 1) {
							this.requestData[i] = 0x02;
						}else {
							this.requestData[i] = passwordBytes[i-2];
						}						
					}
					
					break;
					
				case 0x02: //enable user, code 2
					this.cmd = (byte) 0x47;
					this.requestData = new byte[2];
					this.requestData[0] = getUserIDByte();
					this.requestData[1] = 0x01;
				
					break;
					
				case 0x03:  //set user access on channel 1, code 3
					this.cmd = (byte) 0x43;
					this.requestData = new byte[3];
					// 0xb1 here and 0xb2 in case 4 differ only in the low bits, which match the
					// channel number in the case comments.
					this.requestData[0] = (byte) 0xb1;
					this.requestData[1] = getUserIDByte();
					this.requestData[2] = this.privLevel;
					
					break;
					
				case 0x04:  //set user access on channel 2, code 4
					this.cmd = (byte) 0x43;
					this.requestData = new byte[3];
					this.requestData[0] = (byte) 0xb2;
					this.requestData[1] = getUserIDByte();
					this.requestData[2] = this.privLevel;
					break;
				
				case 0x05: //set user payload access, code 5
					this.cmd = (byte) 0x4c;

					this.requestData = new byte[6];
					this.requestData[0] = 0x01;
					this.requestData[1] = getUserIDByte();
					this.requestData[2] = 0x02;
					for(int i=3; i<6; i++) {
							this.requestData[i] = 0x00;
					}					
										
					break;
					
				case 0x06: //disable user, code 6
					this.cmd = (byte) 0x47;
					this.requestData = new byte[2];
					this.requestData[0] = getUserIDByte();
					this.requestData[1] = 0x00;
				
					break;
				
				case 0x07: //set user payload access with bit 6 of the user ID byte set, code 7
					this.cmd = (byte) 0x4c;

					this.requestData = new byte[6];
					this.requestData[0] = 0x01;
					// Same request as case 5 except bit 6 (0x40) is ORed into the ID byte, e.g. ID
					// 5 becomes 0x45.
					this.requestData[1] = (byte) (getUserIDByte() | 0x40);
					this.requestData[2] = 0x02;
					for(int i=3; i<6; i++) {
							this.requestData[i] = 0x00;
					}					
										
					break;
					
				case 0x08: //get user name by User ID, code 8
					this.cmd = (byte) 0x46;
					this.requestData = new byte[1];
					this.requestData[0] = getUserIDByte();
				
					break;
					
				case 0x09: //get user access on channel 1, code 9					
					this.cmd = (byte) 0x44;
					this.requestData = new byte[2];
					this.requestData[0] = 0x01;
					this.requestData[1] = getUserIDByte();
				
					break;
					
				case 0x0A: //get user access on channel 2, code 10
					this.cmd = (byte) 0x44;
					this.requestData = new byte[2];
					this.requestData[0] = 0x02;
					this.requestData[1] = getUserIDByte();
				
					break;
					
				case 0x0B: // get user payload access, code 11
					this.cmd = (byte) 0x4d;
					this.requestData = new byte[2];
					this.requestData[0] = 0x01;
					this.requestData[1] = getUserIDByte();
				
					break;
					
					
				default :
					throw new IllegalArgumentException("[RawCommandResquestOptions] : Invalid Command Options value");
			}//end of switch opt
			
		}
		
		
		/**
		 * Maps the reply for the same option code into resultMsg; on a reply of the wrong length
		 * it first sets a failure message and then throws, and the caller catches this.
		 */
		private void RawCommandResponseOptions(UserAccountIPMIOption IPMICommand, byte[] responseData) {
			
			int opt = IPMICommand.getCode();
			
			switch (opt) {
			case 0x00:  //set user name
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
				
				break;
				
			case 0x01:
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
			
				break;
				
			case 0x02:
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
			
				break;
				
			case 0x03:
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
			
				break;
				
			case 0x04: 
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
				
				break;
			
			case 0x05: 
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
			
				break;
				
			case 0x06: 
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
			
				break;
			
			case 0x07: 
				this.resultMsg = IPMICommand.getItem() + " IPMI Command Complete !! \n";
			
				break;
				
			case 0x08: //get user name by User ID
				if(responseData == null || responseData.length != usernameBytes.length) {
					this.resultMsg = "\n" + IPMICommand.getItem() + " IPMI Command Fail, invalid response data !!\n";
					throw new IllegalArgumentException("[RawCommandResponseOptions] : invalid response data for "+IPMICommand.getItem()+" Command");
				}else {
					this.resultMsg = asciiBytesToString(responseData) + "\t";
				}
			
				break;
				
			case 0x09: //get user access
				if(responseData == null || responseData.length != 4) {
					this.resultMsg = "\n" + IPMICommand.getItem() + " IPMI Command Fail, invalid response data !! \n";
					throw new IllegalArgumentException("[RawCommandResponseOptions] : invalid response data for "+IPMICommand.getItem()+" Command");
				}else {
					// The positions below index characters of the hex text from
					// convertor.bytesToHex, not bytes of responseData.
					String resp = convertor.bytesToHex(responseData);
					
					//get user state : enable/disable
					int state = Integer.parseInt(resp.substring(2, 3), 16);
					// Bit 0x04 of the state digit gives " Enable", 0x08 gives "Disable"; with both
					// set the later "Disable" wins. With neither set resultMsg is not reset, so
					// the text below is appended to whatever it held.
					for(int i=0; i<2; i++) {
						int key = (state & (0x04 << i));
						if(key == 0x04) {
						   this.resultMsg = " Enable\t";
						} else if(key == 0x08) {
						   this.resultMsg = "Disable\t";
						}
					}
					
					//get Callback/User Link authentication/IPMI messaging access flags
                    int access = Integer.parseInt(resp.substring(6, 7), 16);
					
				    // The digit is read bit by bit: bits 0 and 1 print Available when set, bit 2
				    // prints Unavailable when set and Available when clear. For example 0x5 gives
				    // " Available", "Unvailable", "Unavailable".
				    for(int i=0; i<3; i++) {
				    	int key = (access & (0x01 << i));
				    	switch (key) {
				    	  case 0x01:
				    		  this.resultMsg = this.resultMsg + " Available\t";
				    		  break;
				    	  case 0x02:
				    		  this.resultMsg = this.resultMsg + " Available\t";
				    		  break;
				    	  case 0x04:
				    		  this.resultMsg = this.resultMsg + "Unavailable\t";
				    		  break;
				    	  default:
				    		switch (i) {
				    		    case 0:
				    		    	this.resultMsg = this.resultMsg + "Unvailable\t";
				    		    	break;
				    		    case 1:
				    		    	this.resultMsg = this.resultMsg + "Unvailable\t";
				    		    	break;
				    		    case 2:
				    		    	this.resultMsg = this.resultMsg + " Available\t";
				    		    	break;
								default :;
							}
						}
					}
				    
				    //get privilege level
				    int priv = Integer.parseInt(resp.substring(7), 16);					
					// Values 1 to 5 map to the names in the help text; any other value, including
					// 0, prints "NO ACCESS".
					switch(priv) {
					  case 0x01:
						  this.resultMsg = this.resultMsg + "Callback\t";
						  break;
					  case 0x02:
						  this.resultMsg = this.resultMsg + "User\t";
						  break;
					  case 0x03:
						  this.resultMsg = this.resultMsg + "Operator\t";
						  break;
					  case 0x04:
						  this.resultMsg = this.resultMsg + "Administrator\t";
						  break;
					  case 0x05:
						  this.resultMsg = this.resultMsg + "OEM Proprietary\t";
						  break;
					  default:
						  this.resultMsg = this.resultMsg + "NO ACCESS\t";
					}
				}
				break;
				
			case 0x0A: //get user access
				if(responseData == null || responseData.length != 4) {
					this.resultMsg = "\n" + IPMICommand.getItem() + " IPMI Command Fail, invalid response data !! \n";
					throw new IllegalArgumentException("[RawCommandResponseOptions] : invalid response data for "+IPMICommand.getItem()+" Command");
				}else {
					String resp = convertor.bytesToHex(responseData);
					
					//get user state : enable/disable
					int state = Integer.parseInt(resp.substring(2, 3), 16);
					for(int i=0; i<2; i++) {
						int key = (state & (0x04 << i));
						if(key == 0x04) {
						   this.resultMsg = "Enable\t";
						} else if(key == 0x08) {
						   this.resultMsg = "Disable\t";
						}
					}
					
					//get Callback/User Link authentication/IPMI messaging access flags
                    int access = Integer.parseInt(resp.substring(6, 7), 16);
					
				    for(int i=0; i<3; i++) {
				    	int key = (access & (0x01 << i));
				    	switch (key) {
				    	  case 0x01:
				    		  this.resultMsg = this.resultMsg + " Available\t";
				    		  break;
				    	  case 0x02:
				    		  this.resultMsg = this.resultMsg + " Available\t";
				    		  break;
				    	  case 0x04:
				    		  this.resultMsg = this.resultMsg + "Unavailable\t";
				    		  break;
				    	  default:
				    		switch (i) {
				    		    case 0:
				    		    	this.resultMsg = this.resultMsg + "Unvailable\t";
				    		    	break;
				    		    case 1:
				    		    	this.resultMsg = this.resultMsg + "Unvailable\t";
				    		    	break;
				    		    case 2:
				    		    	this.resultMsg = this.resultMsg + " Available\t";
				    		    	break;
								default :;
							}
						}
					}
				    
				    //get privilege level
				    int priv = Integer.parseInt(resp.substring(7), 16);					
					switch(priv) {
					  case 0x01:
						  this.resultMsg = this.resultMsg + "Callback\t";
						  break;
					  case 0x02:
						  this.resultMsg = this.resultMsg + "User\t";
						  break;
					  case 0x03:
						  this.resultMsg = this.resultMsg + "Operator\t";
						  break;
					  case 0x04:
						  this.resultMsg = this.resultMsg + "Administrator\t";
						  break;
					  case 0x05:
						  this.resultMsg = this.resultMsg + "OEM Proprietary\t";
						  break;
					  default:
						  this.resultMsg = this.resultMsg + "NO ACCESS\t";
					}
				}
				break;
			
			case 0x0B: // get user payload access
				 
				if(responseData == null || responseData.length != 4) {
					this.resultMsg = "\n" + IPMICommand.getItem() + " IPMI Command Fail, invalid response data !! \n";
					throw new IllegalArgumentException("[RawCommandResponseOptions] : invalid response data for "+IPMICommand.getItem()+" Command");
				}else {
					 // Only a first byte of exactly 0x02 counts as enabled; any other value prints
					 // "Disable".
					 if(responseData[0] == 0x02) {
						 this.resultMsg = "Enable\n";
					 }else {
						 this.resultMsg = "Disable\n";
					 }					 
				}
			
				break;
			
			default :
				throw new IllegalArgumentException("[RawCommandResponseOptions] : Invalid Command Options value\n");
			}//end of switch opt
			
		}
		
	
	/**
	 * Requests are sent with the Define.UserDefine login, not the user being configured. An
	 * unknown option code throws from RawCommandResquestOptions before the try, so that case
	 * reaches the caller.
	 */
	public void SendUserAccountIPMICommand(String ipAddress, UserAccountIPMIOption IPMICommand) {
		
		RawCommandResquestOptions(IPMICommand);
		byte netFnTemp = this.getNetFn();
		byte cmdTemp = this.getCmd();
	    byte[] ReqData= this.getRequestData();
	    
	    try {
			
			GbtIpmiSendCommand gipmi = new GbtIpmiSendCommand(ipAddress, 0, Define.UserDefine.username
					, Define.UserDefine.password, netFnTemp, cmdTemp, ReqData);
			byte[] gipmirespArray = gipmi.getResponseData().getAllResponseData();
			
			// Parse errors thrown here land in the catch below, so a malformed reply marks the
			// call failed.
			RawCommandResponseOptions(IPMICommand, gipmirespArray);
			success = true;
			// The pause sits inside the try, so an interrupt during it also records the command as
			// failed.
			Thread.sleep(100);
	    	

		}catch(Exception e) {
			
			// Appended rather than assigned, so a failure message set during response parsing is
			// kept in front of this text.
			this.resultMsg = this.resultMsg + "Send " + IPMICommand.getItem() + " failed. " + e.getMessage();
			success = false;
			e.printStackTrace();
			System.out.println("[ExcuSingleUserAccountCommand] : " + this.resultMsg );		
		}
	
	}
	
	
	
	/**
	 * Runs the bean on its own thread and blocks this thread until it reports completion; the
	 * do-while prints progress at least once and "\r" rewrites the same console line.
	 */
	public void UserAccountSetCommandToNodes(String[] ipAddresses) {
		
		UserAccountSetFunctionBean mutiSet = new UserAccountSetFunctionBean();
		mutiSet.setAddress(ipAddresses);  //set the list of ipaddress
		mutiSet.setWriteFilePath(Define.UserDefine.LogPath); //set the path for writing the log file.
		mutiSet.setListCommandON(false);
        mutiSet.setUserName(this.getUserName());
        mutiSet.setUserPassword(this.getUserPassword());
        mutiSet.setUserID(this.getUserID());
        mutiSet.setUserPrivLevel(this.getUserPrivLevel());

		new Thread(mutiSet).start();											
		
		do {
			String msg = mutiSet.getProgress();
			System.out.print("\r" + msg );
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while( !mutiSet.isCompleted() );

		System.out.println();
		
		// With a single address the bean's per-address log file is read back and printed; the file
		// name is the log path, the first address and a fixed suffix.
		if (GbtUtility.singleIP) {
			//if only one IP address, show the result.
			GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + ipAddresses[0] + "_UserAccountSetRecords.log");
			ArrayList<String> records = (ArrayList<String>) gr.getReadList();
			for (String str : records) {
				System.out.println(str);
			}
		    return;
		 }
	}


    /**
     * Same polling flow as UserAccountSetCommandToNodes, but in list mode with no user fields
     * passed, and it prints the list log for a single address.
     */
    public void UserAccountListCommandToNodes(String[] ipAddresses) {
		
		UserAccountSetFunctionBean mutiSet = new UserAccountSetFunctionBean();
		mutiSet.setAddress(ipAddresses);  //set the list of ipaddress
		mutiSet.setWriteFilePath(Define.UserDefine.LogPath); //set the path for writing the log file.
		mutiSet.setListCommandON(true);
        
		new Thread(mutiSet).start();											
		
		do {
			String msg = mutiSet.getProgress();
			System.out.print("\r" + msg );
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while( !mutiSet.isCompleted() );

		System.out.println();
		
		if (GbtUtility.singleIP) {
			//if only one IP address, show the result.
			GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + ipAddresses[0] + "_UserAccountListRecords.log");
			ArrayList<String> records = (ArrayList<String>) gr.getReadList();
			for (String str : records) {
				System.out.println(str);
			}
		    return;
		 }
	}
	

	//getter method
	
	public String getUserName() {
		return this.userName;
	}

	public String getUserPassword() {
		return this.userPassword;
	}

	public String getUserID() {
		return this.userIDnum;
	}

	public String getUserPrivLevel() {
		return this.userPrivLevel;
	}

	private byte getUserIDByte() {
		return this.userID;
	}

	private byte getNetFn() {
		return this.netFn;
	}

	private byte getCmd() {
		return this.cmd;
	}
 
	private byte[] getRequestData() {
		return this.requestData;
	}
	
	public boolean isUserAccountIPMICommandSuccess() {
		return this.success;
	}
	
	public String getUserAccountIPMIExcuteMsg() {
		return this.resultMsg;
	}

}

/*
 * Maps the integer codes 0 through 11 to user-account IPMI operations, each with a bracketed label
 * prefix ending in " : ". The constructor stores the code and the label, and getCode and getItem
 * return them. parseInt goes the other way, from an integer to its constant, through a switch over
 * private code constants. Those constants repeat the numbers passed to the constructors, so both
 * must change together or parseInt and getCode will disagree. Any value outside the listed codes
 * makes parseInt throw IllegalArgumentException.
 */
package Gbt.utility.UserAccount;

public enum UserAccountIPMIOption {
	/**
	 * Constants are declared in code order, so ordinal() equals getCode() for every constant;
	 * inserting a new constant mid-list without renumbering breaks that match.
	 */
	SetUserNameCommand			(0, "[SetUserName] : "),
	SetUserPasswordCommand			(1, "[SetUserPassword] : "),
	SetUserEnableCommand			(2, "[SetUserEnable] : "),
	SetUserLANAccessPrivilegeCommand	(3, "[SetUserLANAccessPrivilege] : "),
	SetUserSerialAccessPrivilegeCommand	(4, "[SetUserSerialAccessPrivilege] : "),
	SetUserSOLEnableCommand			(5, "[SetUserSOLEnable] : "),
	SetUserDisableCommand			(6, "[SetUserDisable] : "),
	SetUserSOLDisableCommand		(7, "[SetUserSOLDisable] : "),
	GetUserNameCommand			(8, "[GetUserName] : "),
	GetUserLANAccessPrivilegeCommand	(9, "[GetUserLANAccessPrivilege] : "),
	GetUserSerialAccessPrivilegeCommand	(10, "[GetUserSerialAccessPrivilege] : "),
	GetUserSOLStatusCommand			(11, "[GetUserSOLStatus] : ")
	;
	
	//UserAccountIPMIOption code
	private static final int SetUserNameCode			= 0;
	private static final int SetUserPasswordCode			= 1;
	private static final int SetUserEnableCode			= 2;
	private static final int SetUserLANAccessPrivilegeCode		= 3;
	private static final int SetUserSerialAccessPrivilegeCode	= 4;
	private static final int SetUserSOLEnableCode			= 5;
	private static final int SetUserDisableCode			= 6;
	private static final int SetUserSOLDisableCode			= 7;
	private static final int GetUserNameCode			= 8;
	private static final int GetUserLANAccessPrivilegeCode		= 9;
	private static final int GetUserSerialAccessPrivilegeCode	= 10;
	private static final int GetUserSOLStatusCode			= 11;



	/**
	 * Set once by the constructor and returned by getCode. The private Code constants above exist
	 * because switch case labels in parseInt need compile-time constants, and instance fields
	 * cannot serve.
	 */
	private int code;
	
	//string
	private static final String SetUserNameItem				= "[SetUserName] : ";
	private static final String SetUserPasswordItem				= "[SetUserPassword] : ";
	private static final String SetUserEnableItem				= "[SetUserEnable] : ";
	private static final String SetUserLANAccessPrivilegeItem		= "[SetUserLANAccessPrivilege] : ";
	private static final String SetUserSerialAccessPrivilegeItem	   	= "[SetUserSerialAccessPrivilege] : ";
	private static final String SetUserSOLEnableItem			= "[SetUserSOLEnable] : ";
	private static final String SetUserDisableItem				= "[SetUserDisable] : ";
	private static final String SetUserSOLDisableItem			= "[SetUserSOLDisable] : ";
	private static final String GetUserNameItem				= "[GetUserName] : ";
	private static final String GetUserLANAccessPrivilegeItem		= "[GetUserLANAccessPrivilege] : ";
	private static final String GetUserSerialAccessPrivilegeItem		= "[GetUserSerialAccessPrivilege] : ";
	private static final String GetUserSOLStatusItem			= "[GetUserSOLStatus] : ";


	/**
	 * Label prefix such as "[GetUserName] : ", set by the constructor and returned by getItem.
	 */
	private String item;
	
	
	UserAccountIPMIOption(int code, String item) {
		this.code = code;
		this.item = item;
	}
	
	public int getCode() {
		return code;
	}

	public String getItem() {
		return item;
	}
	
	/**
	 * Returns the constant whose getCode() equals value. For example, parseInt(8) matches
	 * GetUserNameCode and returns GetUserNameCommand, while parseInt(12) or parseInt(-1) reaches
	 * the default branch and throws.
	 */
	public static UserAccountIPMIOption parseInt(int value){
		UserAccountIPMIOption userAccountIPMIOption;
		switch (value){
		
		    case SetUserNameCode				        	:	userAccountIPMIOption = SetUserNameCommand; break;
		    case SetUserPasswordCode				     	:	userAccountIPMIOption = SetUserPasswordCommand; break;
		    case SetUserEnableCode					    	:	userAccountIPMIOption = SetUserEnableCommand; break;
		    case SetUserLANAccessPrivilegeCode				   	:	userAccountIPMIOption = SetUserLANAccessPrivilegeCommand; break;
		    case SetUserSerialAccessPrivilegeCode					:	userAccountIPMIOption = SetUserSerialAccessPrivilegeCommand; break;
		    case SetUserSOLEnableCode							:	userAccountIPMIOption = SetUserSOLEnableCommand; break;
		    case SetUserDisableCode								:	userAccountIPMIOption = SetUserDisableCommand; break;
		    case SetUserSOLDisableCode						   	:	userAccountIPMIOption = SetUserSOLDisableCommand; break;
		    case GetUserNameCode							:	userAccountIPMIOption = GetUserNameCommand; break;
		    case GetUserLANAccessPrivilegeCode						:	userAccountIPMIOption = GetUserLANAccessPrivilegeCommand; break;
		    case GetUserSerialAccessPrivilegeCode					:	userAccountIPMIOption = GetUserSerialAccessPrivilegeCommand; break;
		    case GetUserSOLStatusCode							:	userAccountIPMIOption = GetUserSOLStatusCommand; break;
		
			// Throwing here leaves the local variable assigned on every path that reaches the
			// return, so the method never returns null.
			default: {
					throw new IllegalArgumentException("Invalid value");
			}
		}
		return userAccountIPMIOption;
	}
}

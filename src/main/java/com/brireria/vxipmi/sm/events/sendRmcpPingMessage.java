/*
 * An event for sending an RMCP ping; it has no settings of its own and passes fixed arguments up
 * to its parent Default.
 */
package com.brireria.vxipmi.sm.events;

import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.security.CipherSuite;

public class sendRmcpPingMessage extends Default {
    
	public sendRmcpPingMessage()
	{
	    // The ping always uses the empty cipher suite, the number 99 and the MaximumAvailable
	    // privilege level, and a caller can't change any of them.
	    super(CipherSuite.getEmpty(), 99, PrivilegeLevel.MaximumAvailable);
	}
}

/*
 * Reads every IPv6 trap destination and its enable byte from one host and packs them into a single
 * buffer for GetIPv6TrapDestinationBean. run opens two sessions: one through
 * GetIPv6TrapDestination for address blocks, and one through GetPEFConfiguration for the enable
 * byte. For each destination selector it then requests blocks in order and copies each block's
 * payload into that destination's slot, until an empty or short reply ends it. A failure on one
 * destination is logged and the loop moves on. A failure while opening either session ends the
 * whole read. isCompleted turns true once run finishes, whatever the outcome, and getRspData
 * returns the buffer.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;
import Gbt.server.exception.ErrorHandle;

public class GetIPv6TrapDestinationThread extends Thread {
    private int port;
    private String ipAddress;
    private String username;
    private String password;
    private boolean status;
    private byte[] rspDataArray;
    
    public GetIPv6TrapDestinationThread(String ip)
    {
        this.ipAddress = ip;
        // Credentials come from shared settings in Define, not from the caller.
        this.username = Define.UserDefine.username;
        this.password = Define.UserDefine.password;
        this.rspDataArray = new byte[Define.UserDefine.IPv6AllDataSize];
        this.status = false;
    }
    
    public void run()
    {
        GetIPv6TrapDestination gt = null;
        GetPEFConfiguration gc = null;
        byte[] AllData = null;
        // Request template: run overwrites byte 7 with the destination selector and byte 8 with
        // the block selector before each send.
        byte[] reqDestination = {0x5e, 0x2b, 0x00, 0x0c, 0x0a, 0x01, 0x03, 0x01, 0x00};
        byte[] reqEnable = {0x09, 0x02, 0x00};
        // Expected bytes from reply offset 8 onward for a destination with no address. They are
        // compared only when the reply length equals IPv6NullDestinationSize.
        byte[] nullResponse = {0x00, 0x05, 0x00, 0x00, 0x00, 0x3a, 0x3a};
        boolean nullDestination = true;
        
        // Cleared at the start of each run so a destination that is empty or fails keeps zero
        // bytes in its slot.
        for(int i=0; i<this.rspDataArray.length; i++)
        {
        	this.rspDataArray[i] = 0x00;
        }
        /**
         * obtain IPv6 trap IP from BMC one by one
         * need two commands to achieve that!
         * the 1st command obtain the IP
         * the 2nd command obtain the destination selector is enable or disable
         */
        try
        {
        	// create connection and set session
        	gt = new GetIPv6TrapDestination(this.ipAddress, this.port, this.username, this.password, reqDestination);
        	// Both sessions must be open before the loop. If either setup throws, the outer catch
        	// logs it and finally closes whatever was opened.
        	gt.setSession();
        	
        	// set the connection to PEF configuration 
        	gc = new GetPEFConfiguration(this.ipAddress, this.port, this.username, this.password);
        	gc.setSession();
        	
        	for(int i=0; i<Define.UserDefine.DestinationSelector; i++)
        	{
        		// Selectors sent to the host start at 1 while i indexes slots from 0. For i = 2
        		// the request carries 3 and the bytes land in slot 2.
        		reqDestination[7] = (byte) (i+1);
        		
        		try
        		{	
        			for(int j=0; j<Define.UserDefine.BlockSelector; j++)
                	{
                		// Reset for each block so a result from an earlier block does not carry
                		// over.
                		nullDestination = true;
                		reqDestination[8] = (byte) j;
                		gt.sendCommand(reqDestination);
                		AllData = gt.GetRspData();
                		
                		// clear the NULL IPv6 address
                		if(AllData.length == Define.UserDefine.IPv6NullDestinationSize)
                		{
		                	for(int k=0; k<nullResponse.length; k++)
		                	{
		                		// The reply counts as empty only if every byte from offset 8
		                		// matches nullResponse; a single mismatch clears nullDestination.
		                		if(AllData[k+8] == nullResponse[k])
		                		{
		                			nullDestination &= true;
		                		}
		                		else
		                		{
		                			nullDestination &= false;
		                		}
		                	}
                		}
		                else
		                	nullDestination = false;
		                
		                // the NULL IPv6 address just use one Block
		                // break the Block iteration, get the next destination
		                if(nullDestination)
		                	break;

                		// Block 0's payload starts at reply offset 13 and fills the slot from
                		// offset 0. Blocks 1 and 2 start at reply offset 8 and continue where the
                		// earlier blocks end.
                		if(reqDestination[8] == 0)
                		{
                			// getSize returns the full block length for a full-size reply, and
                			// otherwise the bytes that follow the header offset.
                			int size = getSize(AllData.length, Define.UserDefine.Block0RspSize, 13);
                			for(int k=0; k<size; k++)
                        	{
                        		this.rspDataArray[i*Define.UserDefine.IPv6DestinationSize+k] = AllData[k+13];
                        	}
                		}
                		else if(reqDestination[8] == 1)
                		{
                			int size = getSize(AllData.length, Define.UserDefine.Block1RspSize, 8);
                			for(int k=0; k<size; k++)
                        	{
                        		this.rspDataArray[i*Define.UserDefine.IPv6DestinationSize+Define.UserDefine.Block0RspSize+k] = AllData[k+8];
                        	}
                		}
                		else if(reqDestination[8] == 2)
                		{
                			int size = getSize(AllData.length, Define.UserDefine.Block2RspSize, 8);
                			for(int k=0; k<size; k++)
                        	{
                        		this.rspDataArray[i*Define.UserDefine.IPv6DestinationSize+Define.UserDefine.Block0RspSize+Define.UserDefine.Block1RspSize+k] = AllData[k+8];
                        	}
                		}
                		
                		// a response shorter than a full block is the last block of this destination
               			if(AllData.length != Define.UserDefine.IPv6FullDestinationSize)
               				break;
                	}
        			
        			// get destination IP enable/disable status
        			reqEnable[1] = (byte) (i+0x05);
        			// Byte 1 of the enable request is i + 5, so slot 0 asks for 5 and slot 1 for
        			// 6. Byte 2 of the reply is stored at 156 + i, where the bean's getStatus
        			// methods read it.
        			gc.sendCommand(reqEnable);
        			AllData = gc.GetRspData();
        			this.rspDataArray[156+i] = (byte) (AllData[2] & 0xff);
                 }
                catch(Exception ex)
                {
                	// Only this destination is abandoned. Blocks already copied stay in its slot,
                	// and the loop continues with the next selector.
                	System.out.println("[GetIPv6TrapDestinationThread] Get IPv6 Trap IP exception");
                	ErrorHandle.LogToFile(getClass().getName(), "[Exception] Get IPv6 trap IP/enable destination fail... IP(" + this.ipAddress + ")", 1);
                }
        	}
        }
        catch(Exception e)
        {
        	System.out.println("[GetIPv6TrapDestinationThread] set session exception.");
        	ErrorHandle.LogToFile(getClass().getName(), "[Exception] Get IPv6 trap IP/enable destination set session fail... IP(" + this.ipAddress + ")", 1);
        }
        finally
        {
        	// Reached even when a setSession failed part way, because closeSession checks for a
        	// null connector and handle.
        	if(gt != null)
            	gt.closeSession();
            
            if(gc != null)
            	gc.closeSession();
        }
        
        // Set after cleanup whether or not run succeeded, so a poller sees a failed host as done
        // too.
        this.status = true;
    }
    
    /**
     * Example: a full-size reply returns blockLength. A shorter reply of length 20 with header
     * offset 8 returns 12, so 12 bytes are copied.
     */
    private int getSize(int rspLength, int blockLength, int index)
    {
    	int length = 0;
    	
    	if(rspLength == Define.UserDefine.IPv6FullDestinationSize)
    		length = blockLength;
    	else
    		length = rspLength - index;
    	
    	return length;
    }
    
    public boolean isCompleted()
    {
        return this.status;
    }

    
    public byte[] getRspData()
    {
        return this.rspDataArray;
    }
}

/*
 * Callback that handles a GroupEvent and returns a raw byte array.
 */
package Gbt.server.Beans;

import java.util.EventListener;

public interface GroupListener extends EventListener{
	
	public byte[] dataChanged(GroupEvent e);

}

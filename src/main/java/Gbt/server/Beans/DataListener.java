/*
 * Callback that handles a DataEvent and returns the resulting response data.
 */
package Gbt.server.Beans;

import java.util.EventListener;

public interface DataListener extends EventListener{
	
	public GbtBeanResponseData dataChanged(DataEvent e);

}

/*
 * Event that carries only its source object, with no payload.
 */
package Gbt.server.Beans;

import java.io.Serializable;
import java.util.EventObject;

public class GroupEvent extends EventObject implements Serializable{
	
	public GroupEvent(Object source){
		super(source);
	}
}

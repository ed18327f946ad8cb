/*
 * Runs one rack-wide SEL clear on a worker thread, using the type string to pick which
 * ClearSELThreads method is applied to the rack. Callers set the rack and type, call reinitial to
 * drop complete to false, and then poll isComplete. complete starts true and is set true again
 * after success or any exception.
 */
package Gbt.server.sel;

import Gbt.server.openrack.rackStructExt;

public class ClearAllSELBean implements Runnable
{
	public final static String RMC = "rmc";
    public final static String CB = "cb";
    public final static String NodeServer = "node";
    public final static String FCB = "fcb";

	private rackStructExt rack;
	private String type;
	
	private boolean complete = true;
	private boolean critical = false;
	
	public void setRack(rackStructExt rack)
	{
		this.rack = rack;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void reinitial()
	{
		complete = false;
		critical = false;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public void run()
	{
		try
		{
			ClearSELThreads cst = new ClearSELThreads();
			// A null type throws NullPointerException, which the catch absorbs; a type matching
			// none of the four constants clears nothing but still marks the run complete.
			if(type.equals(RMC))
			{
				cst.clearAllRMCSEL(rack);
			}
			else if(type.equals(CB))
			{
				cst.clearAllCBSEL(rack);
			}
			else if(type.equals(NodeServer))
			{
				cst.clearAllSlotSEL(rack);
			}
			else if(type.equals(FCB))
			{
				cst.clearFCBSEL(rack);
			}
		}
		catch(Exception e)
		{
			critical = false;
		}
	
		complete = true;
	}
}

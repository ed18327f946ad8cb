/*
 * Holds six independent flags named for SEL, FRU, chassis, SDR, trap IP and platform event; all of
 * them are false until they are set one at a time or together through setAll.
 */
package Gbt.server.Beans;

public class NodeStatusBean{

	/**
	 * Every flag starts false, so a fresh bean reports nothing to execute until a setter or setAll
	 * runs.
	 */
	private boolean SelExeute = false;

	private boolean FruExeute = false;

	private boolean ChassisExeute = false;

	private boolean SdrExeute = false;

	private boolean TrapIPExeute = false;
	
	private boolean PlatformEventExeute = false;

	public boolean isSelExeute(){
		return SelExeute;
	}

	public void setSelExeute(boolean selExeute){
		SelExeute = selExeute;
	}

	public boolean isFruExeute(){
		return FruExeute;
	}

	public void setFruExeute(boolean fruExeute){
		FruExeute = fruExeute;
	}

	public boolean isChassisExeute(){
		return ChassisExeute;
	}

	public void setChassisExeute(boolean chassisExeute){
		ChassisExeute = chassisExeute;
	}

	public boolean isSdrExeute(){
		return SdrExeute;
	}

	public void setSdrExeute(boolean sdrExeute){
		SdrExeute = sdrExeute;
	}

	public boolean isTrapIPExeute(){
		return TrapIPExeute;
	}

	public void setTrapIPExeute(boolean trapIPExeute){
		TrapIPExeute = trapIPExeute;
	}

	public boolean isPlatformEventExeute(){
		return PlatformEventExeute;
	}

	public void setPlatformEventExeute(boolean platformEventExeute){
		PlatformEventExeute = platformEventExeute;
	}

	/**
	 * Writes the same value to all six flags; for example, setAll(true) makes every is...Exeute
	 * getter return true.
	 */
	public void setAll(boolean all){
		SelExeute = all;
		FruExeute = all;
		ChassisExeute = all;
		SdrExeute = all;
		TrapIPExeute = all;
		PlatformEventExeute = all;
	}
}

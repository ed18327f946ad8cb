/*
 * Command-line front end: the first argument picks a mode, the remaining arguments are read as
 * keyword and value pairs, and the chosen GetXML lookup prints its result. Arguments and parsed
 * values sit in static fields shared by the methods, so main must store args before any select
 * method runs.
 */
package Gbt.Platform;

public class Input {
	static String[] arry;
	
	static String MainBoardName="";
	static String MainBoardID="";
	static String BackPlaneName = "";
	static String BackPlaneID = "";
	
	
	public static void main(String[] args) {
		// With no arguments or an empty first argument only the help text is printed.
		if ( (args != null) && args.length > 0) {
			arry = args;
			
			if ( arry[0].equals("")) helpList();
			else if ( arry[0].equals("MBID") ) selectMainBoard();
			else if ( arry[0].equals("PDID") ) selectProductID();
			else if ( arry[0].equals("-l") ) selectAll();
			else{ 
				helpList();
				System.out.print("command error");
			}
		} else {
			helpList();
		}
	}
	
	
	public static void helpList(){
		System.out.println("Command:");
		System.out.println("MBID        select MainBoard Info");
		System.out.println("PDID        select BackPlane Info");
		System.out.println("-l          show   ALL list");
	}
	
	public static void selectMainBoard(){
		// Pairs start at index 1: for MBID mainboardid X1 the loop sees i=1, reads X1 and stops; a
		// trailing keyword without a value is skipped by the i+1 check.
		for (int i=1; i<arry.length; i+=2){
			if ( i+1 < arry.length && arry[i].equals("mainboardname") ){
				MainBoardName = arry[i+1];
			}
			else if ( i+1 < arry.length && arry[i].equals("mainboardid") ){
				MainBoardID = arry[i+1];
			}
		}	
		
		// When both a name and an ID are given, the name lookup runs and the ID is ignored.
		if ( !MainBoardName.equals(""))
		{
			GetXML get = new GetXML();
			get.XMLMBGetID( MainBoardName );
			System.out.println("MainBoardID:"+get.getXmlMainBoardID());
		}
		else if ( !MainBoardID.equals("")){
			GetXML get = new GetXML();
			get.XMLMBGetName( MainBoardID );
			System.out.println("MainBoardName:" + get.getXmlMainBoardName());
		}
		else
		{
			System.out.println("MBID Command:");
			System.out.println("mainboardname               select ID   with MainBoardName");
			System.out.println("mainboardid  [value]          select name with MainBoardID");
		}
		System.out.println("----------------------------------------------------------------");
	}

	public static void selectProductID(){
		for (int i=1; i<arry.length; i+=2){
			if ( i+1 < arry.length && arry[i].equals("backplanename") ){
				BackPlaneName = arry[i+1];
			}
			else if ( i+1 < arry.length && arry[i].equals("backplaneid") ){
				BackPlaneID = arry[i+1];
			}
			else{	
				// Unlike the main board parser, each unrecognized pair or trailing keyword prints
				// this usage block inside the loop, and the lookup below still runs afterwards.
				System.out.println("PDID Command:");
				System.out.println("          backplanename                 select ID   by BackPlaneName");
				System.out.println("          backplaneid [value]           select name by BackPlaneID");
			}
		}
		
		if (!BackPlaneName.equals("")){
			GetXML get = new GetXML();
			get.XMLPDGetID( BackPlaneName );
			System.out.println("BackPlaneID:"+get.getXmlBackPlaneID());
		}
		else if (!BackPlaneID.equals("")){
			GetXML get = new GetXML();
			get.XMLPDGetName( BackPlaneID );
			System.out.println("BackPlaneName:"+get.getXmlBackPlaneName());
		}
		else
		{
			System.out.println("PDID Command:");
			System.out.println("backplanename                 select ID   by BackPlaneName");
			System.out.println("backplaneid [value]           select name by BackPlaneID");
		}
		System.out.println("----------------------------------------------------------------");		
	}
	
	public static void selectAll(){
		// Listing needs a second argument, MBID or PDID, which is passed to XMLGetAll unchanged.
		if ( arry.length < 2 ){
			System.out.println("Command:");
			System.out.println("-l [type]        select All by type");
		}
		else if ( arry[1].equals("MBID") || arry[1].equals("PDID")){			
			GetXML get = new GetXML();
			get.XMLGetAll( arry[1] );
		}
		else {
			System.out.println("Command:");
			System.out.println("-l [type]        select All by type");
		}		
	}
	


}

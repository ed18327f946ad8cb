/*
 * Looks up board records in the XML file /BoardID.xml and copies the matching fields into one
 * XmlInfo that each GetXML instance owns and reuses. Each lookup method resets some fields, parses
 * the whole file again, walks the records by index and overwrites that shared object, which it
 * also returns, so the getters report whatever the latest call left there. XMLGetAll instead
 * prints every record of one kind to standard output. Any exception inside the parse and lookup is
 * caught and turns the fields into placeholder text rather than propagating.
 */
package Gbt.Platform;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetXML {
	/**
	 * Every lookup writes into and returns this same instance, so a reference kept from an earlier
	 * call sees later overwrites.
	 */
	private XmlInfo xi = new XmlInfo();
	
	/**
	 * Absolute path, so the file is opened from the root of the file system regardless of the
	 * working directory.
	 */
	static String xmlPath = "/BoardID.xml";
	
	/**
	 * Starts every field as an empty string so the getters never return null before a lookup.
	 */
	public GetXML(){
		xi.MainBoardID = "";
		xi.MainBoardName = "";
		xi.Platform = "";
		xi.BackPlaneID = "";
		xi.BackPlaneName = "";
		xi.NodeType = "";
	}
	
    public String getXmlMainBoardID(){
    	return xi.MainBoardID;
    }
    public String getXmlMainBoardName(){
    	return xi.MainBoardName;
    }
    public String getXmlPlatform(){
    	return xi.Platform;
    }
    public String getXmlBackPlaneID(){
    	return xi.BackPlaneID;
    }
    public String getXmlBackPlaneName(){
    	return xi.BackPlaneName;
    }
    public String getXmlNodeType(){
    	return xi.NodeType;
    }
    
/////////////////////////////////////////////////////////////////////
// Main Board ID/Name
/////////////////////////////////////////////////////////////////////    
    /**
     * Find MainBoardName by MainBoardID */
    public XmlInfo XMLMBGetName( String MainBoardID ) {
    	
    	// BackPlaneName is not reset here, so a value from an earlier backplane lookup on the same
    	// instance survives.
    	xi.MainBoardID = MainBoardID;
    	xi.MainBoardName = "";
    	xi.Platform = "";
    	xi.BackPlaneID = "";
    	xi.NodeType = "";
    	try {
    		File f = new File(xmlPath);
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// Both external entity features are switched off before the builder is made; a parser
    		// that rejects either feature throws inside the try and ends in the unknown path.
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			
			// The loop counts MBID records but indexes the MainBoardID, MainBoardName, Platform
			// and NodeType lists of the whole document by the same i, so each record must carry
			// exactly one of each tag in order; a missing tag makes item(i) null and the exception
			// lands in the catch block.
			NodeList nl = doc.getElementsByTagName("MBID");
			for (int i=0; i< nl.getLength() ; i++){
				String xmlMainBoardID = doc.getElementsByTagName("MainBoardID").item(i).getFirstChild().getNodeValue();
				// Exact match with no break, so among duplicate IDs the last record wins; with no
				// match the fields stay empty.
				if (xmlMainBoardID.equals(xi.MainBoardID)){
					xi.MainBoardName = doc.getElementsByTagName("MainBoardName").item(i).getFirstChild().getNodeValue();
					xi.Platform = doc.getElementsByTagName("Platform").item(i).getFirstChild().getNodeValue();
					xi.NodeType = doc.getElementsByTagName("NodeType").item(i).getFirstChild().getNodeValue();
				}
		    }
		} catch (Exception e) {
			System.out.println(e);
			/* Handle the error */
			xi.MainBoardID = "unknown";
	    	xi.MainBoardName = "unknown";
	    	xi.Platform = "unknown";
	    	xi.BackPlaneID = "unknown";
	    	xi.BackPlaneName = "unknown";
	    	xi.NodeType = "unknown";
		}
    	
    	return xi;
    }
    
    /**
     * Find MainBoardID with MainBoardName */
    public XmlInfo XMLMBGetID( String MainBoardName ) {
    	//Board01A->Board01
    	String MBsub = MainBoardName.substring(0, MainBoardName.length()-1);
    	
    	// The name was trimmed by one character first, e.g. Board01A becomes Board01; an empty
    	// argument throws StringIndexOutOfBoundsException there, outside the try, and a
    	// one-character name leaves an empty search string.
    	xi.MainBoardID = "";
    	xi.MainBoardName = MBsub;
    	xi.Platform = "";
    	xi.BackPlaneID = "";
    	xi.NodeType = "";
    	
    	try {
    		File f = new File(xmlPath);
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			
			NodeList nl = doc.getElementsByTagName("MBID");
			for (int i=0; i< nl.getLength() ; i++){
				String xmlMainBoardName = doc.getElementsByTagName("MainBoardName").item(i).getFirstChild().getNodeValue();
				// Substring test: searching Board01 matches both Board01A and Board01B, and with
				// no break the last one in file order supplies the ID, Platform and NodeType; an
				// empty search string matches every record.
				if ( xmlMainBoardName.contains(xi.MainBoardName)){
					xi.MainBoardID = doc.getElementsByTagName("MainBoardID").item(i).getFirstChild().getNodeValue();
					xi.Platform = doc.getElementsByTagName("Platform").item(i).getFirstChild().getNodeValue();
					xi.NodeType = doc.getElementsByTagName("NodeType").item(i).getFirstChild().getNodeValue();
				}
		    }
    		
		}  catch (Exception e) {
			System.out.println(e);
			/* Handle the error */
			xi.MainBoardID = "unknown";
	    	xi.MainBoardName = "unknown";
	    	xi.Platform = "unknown";
	    	xi.BackPlaneID = "unknown";
	    	xi.BackPlaneName = "unknown";
	    	xi.NodeType = "unknown";
		}
		
    	return xi;
    }
    
/////////////////////////////////////////////////////////////////////
// Back Plane Product ID/Name
/////////////////////////////////////////////////////////////////////
    /**
     * Find BackPlaneName by BackPlaneID */
    public XmlInfo XMLPDGetName( String BackPlaneID ) {
    	// Only three fields are reset, so MainBoardID, MainBoardName and NodeType from an earlier
    	// call pass through unchanged.
    	xi.BackPlaneID = BackPlaneID;
    	xi.BackPlaneName = "";
    	xi.Platform = "";
    	
    	try {
    		File f = new File(xmlPath);
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
		
    		// Records are counted by ProductID elements, and the BackPlaneID and BackPlaneName
    		// lists are read by the same positional index as in the main board lookups.
    		NodeList nl = doc.getElementsByTagName("ProductID");
	    	for (int i=0; i< nl.getLength() ; i++){
				String xmlBackPlaneID = doc.getElementsByTagName("BackPlaneID").item(i).getFirstChild().getNodeValue();
				if (xmlBackPlaneID.equals(xi.BackPlaneID)){
					xi.BackPlaneName = doc.getElementsByTagName("BackPlaneName").item(i).getFirstChild().getNodeValue();
					}
		        }
			} catch (Exception e) {
				/* Handle the error */
				xi.MainBoardID = "unknow";
		    	// The backplane methods write "unknow", not "unknown", so a caller testing for
		    	// failure must compare against this spelling; NodeType keeps its previous value.
		    	xi.MainBoardName = "unknow";
		    	xi.Platform = "unknow";
		    	xi.BackPlaneID = "unknow";
		    	xi.BackPlaneName = "unknow";
		    	System.out.println(e);
			}
    	
    	return xi;
    }
    
    /**
     * Find BackPlaneID with BackPlaneName */
    public XmlInfo XMLPDGetID( String BackPlaneName ) {
    	//Backplane01A->Backplane01
    	String BMsub = BackPlaneName.substring(0, BackPlaneName.length()-1);
    	
    	// As in XMLMBGetID the last character was dropped, e.g. Backplane01A becomes Backplane01.
    	// MainBoardName is cleared here, while MainBoardID and NodeType are kept.
    	xi.BackPlaneID = "";
    	xi.MainBoardName = "";
    	xi.Platform = "";
    	xi.BackPlaneName = BMsub;
    	
    	try {
    		File f = new File(xmlPath);
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
    		
    		NodeList nl = doc.getElementsByTagName("ProductID");
    		for (int i=0; i< nl.getLength() ; i++){
    			String xmlBackPlaneName = doc.getElementsByTagName("BackPlaneName").item(i).getFirstChild().getNodeValue();
    			// Every record whose name contains the trimmed text matches, and the last such
    			// record sets BackPlaneID.
    			if ( xmlBackPlaneName.contains(xi.BackPlaneName)){
    				xi.BackPlaneID = doc.getElementsByTagName("BackPlaneID").item(i).getFirstChild().getNodeValue();
    				}
    		    }
			} catch (Exception e) {
				/* Handle the error */
				xi.MainBoardID = "unknow";
		    	xi.MainBoardName = "unknow";
		    	xi.Platform = "unknow";
		    	xi.BackPlaneID = "unknow";
		    	xi.BackPlaneName = "unknow";
		    	System.out.println(e);
			}
		
    	return xi;
    }
    
    /**
     * Show all ID and Name for MBID/PDID  */
    public XmlInfo XMLGetAll( String Type ) {
    	try {
    		// The command-line type PDID maps to the ProductID tag; MBID is already a tag name,
    		// and any other value reaches the error branch only after the file is parsed.
    		if (Type.equals("PDID")) Type = "ProductID";
    		
    		File f = new File(xmlPath);
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			
			String log;
			
			System.out.println(Type);
			NodeList nl = doc.getElementsByTagName(Type);
			if (Type.equals("MBID")){
				for (int i=0; i< nl.getLength() ; i++){
					// Main board records are listed by their PlatformID tag, not MainBoardID,
					// indexed by position as in the lookups, so a record lacking PlatformID stops
					// the listing with an exception.
					log = "PlatformID:    " +  doc.getElementsByTagName("PlatformID").item(i).getFirstChild().getNodeValue();
					System.out.println( log );
					log = "MainBoardName: " +  doc.getElementsByTagName("MainBoardName").item(i).getFirstChild().getNodeValue();
					System.out.println( log );
					log = "Platform:      " +  doc.getElementsByTagName("Platform").item(i).getFirstChild().getNodeValue();
					System.out.println( log );
					System.out.println("--------------------------------");
			    }
			}else if ( Type.equals("ProductID") ){
				for (int i=0; i< nl.getLength() ; i++){
					log = "BackPlaneID:   " +  doc.getElementsByTagName("BackPlaneID").item(i).getFirstChild().getNodeValue();
					System.out.println( log );										
					log = "BackPlaneName: " +  doc.getElementsByTagName("BackPlaneName").item(i).getFirstChild().getNodeValue();
					System.out.println( log );
					System.out.println("--------------------------------");		
			    }
			}else{
				System.out.println("error command");
			}
			
		} catch (Exception e) {
			System.out.println(e);
			// Only this failure path changes the shared result; on success the object is returned
			// untouched.
			xi.MainBoardID = "unknow";
	    	xi.MainBoardName = "unknow";
	    	xi.Platform = "unknow";
	    	xi.BackPlaneID = "unknow";
	    	xi.BackPlaneName = "unknow";
		}
		return xi;
    	
    }
    
    
    
}

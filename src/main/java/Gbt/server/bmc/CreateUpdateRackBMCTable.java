/*
 * Builds the rows of an HTML rack table for multi-rack BMC updates, meant to sit between the head
 * and tail strings. Each result string is split into cells, and its first cell, the rack ID, links
 * to the single-rack update page.
 */
package Gbt.server.bmc;

import java.util.ArrayList;

public class CreateUpdateRackBMCTable 
{
	private static String singleRackUpdatePage="UpdateBMC.jsp";
	
	public static String getUpdateRackTableHead()
	{
		return "<table class=\"src\" cellpadding=\"5\" border=\"1\">";
	}
	
	public static String getUpdateRackTableTail()
	{
		return "</table>";
	}
	
	public static String getUpdateRackTableContent(String[] tableItem,ArrayList<String> resultList)
	{
		String content="";
		
		for(String singleItem:tableItem)
		{
			content+="<th>"+singleItem+"</th>";
		}
		
		for(int i=0;i<resultList.size();i++)
		{
			String[] temp=resultList.get(i).split(MultiRackUpdateBMCMain.resultSplit);
			content+="<tr>";
			// tableItem must be non-empty; a first header of Select adds a checkbox whose value is
			// the row index.
			if(tableItem[0].equals("Select"))
			{
				content+="<td><input TYPE=\"checkbox\" name=\"selectedRack\" VALUE="+i+" checked></td>";
			}
			
			int j=0;
			for(j=0;j<temp.length;j++)
			{
				if(j!=0)
				{
					content+="<td>"+temp[j]+"</td>";
				}
				else
				{
					// The ID is escaped once and reused for both the query parameter and the
					// visible link text.
					String rackID=escapeHtml(temp[j]);
					content+="<td><a href=\"./"+singleRackUpdatePage+"?rackID="+rackID+"\">"+rackID+"</a></td>";
				}
			}
		}
		
		return content;
	}
	
	private static String escapeHtml(String value)
	{
		if(value==null)
		{
			return null;
		}
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
}

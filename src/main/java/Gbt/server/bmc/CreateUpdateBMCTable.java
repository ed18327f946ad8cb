/*
 * Builds the rows of an HTML table of node BMC update results, meant to sit between the head and
 * tail strings. Each result string is split into cells, and its fifth cell becomes a link to the
 * update log page.
 */
package Gbt.server.bmc;

import java.util.ArrayList;

public class CreateUpdateBMCTable 
{
	private static String showUpdateLogPage="showUpdateLog.jsp";
	
	public static String getUpdateBMCTableHead()
	{
		return "<table class=\"src\" cellpadding=\"5\" border=\"1\">";
	}
	
	public static String getUpdateBMCTableTail()
	{
		return "</table>";
	}
	
	public static String getUpdateBMCTableContent(String tableItem,ArrayList<String> updateList)
	{
		String content="";
		
		// At least two headers are needed, since item[1] is read for each row.
		String[] item=tableItem.split(UpdateNodeBMCThread.tableSplit);
		for(String singleItem:item)
		{
			content+="<th>"+singleItem+"</th>";
		}
		
		for(int i=0;i<updateList.size();i++)
		{
			String[] temp=updateList.get(i).split(UpdateNodeBMCThread.resultSplit);
			content+="<tr>";
			if(item[1].equals("Node"))
			{
				// The checkbox value is the row's index in updateList.
				content+="<td><input TYPE=\"checkbox\" name=\"selectedNode\" VALUE="+i+" checked></td>";
			}
			
			int j=0;
			for(j=0;j<temp.length;j++)
			{
				if(j!=4)
				{
					content+="<td>"+temp[j]+"</td>";
				}
				else
				{
					content+="<td><a href=\"./"+showUpdateLogPage+"?file="+escapeHtml(temp[j])+"\">Link</a></td>";
				}
			}
			// j ends at temp.length, so a row with three fields gets a placeholder in place of the
			// missing log cell.
			if(j==3)
			{
				content+="<td>Not yet</td>";
			}
			
			content+="</tr>";
		}
		
		return content;
	}
	
	private static String escapeHtml(String value)
	{
		if(value==null)
		{
			return null;
		}
		// & is replaced first so the entities added by the later replacements stay intact.
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
}

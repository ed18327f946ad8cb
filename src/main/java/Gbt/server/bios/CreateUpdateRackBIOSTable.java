/*
 * Builds HTML pieces for the rack-level BIOS update table: an opening tag, a closing tag and rows.
 * Each resultList entry is split on MultiRackUpdateBIOSMain.resultSplit. The first field, the rack
 * ID, becomes a link to UpdateBIOS.jsp for that rack, and the other fields become escaped cells. A
 * checkbox column is added when the first header is "Select".
 */
package Gbt.server.bios;

import java.util.ArrayList;

public class CreateUpdateRackBIOSTable
{
	//Variable
	private static String singleRackUpdatePage = "UpdateBIOS.jsp";
		
	//Method
	public static String getUpdateRackTableHead()
	{
		String tableHead = "";
		tableHead = "<table class=\"src\" cellpadding=\"5\" border=\"1\">";
		
		return tableHead;
	}
	
	public static String getUpdateRackTableTail()
	{
		String tableTail = "";
		tableTail = "</table>";
		
		return tableTail;
	}
	
	public static String getUpdateRackTableContent(String[] tableItem, ArrayList<String> resultList)
	{
		String content = "";
		
		String[] item = tableItem;
	
		for(String singleItem : item)
		{
			content += "<th>" + singleItem + "</th>";
		}
		
		for(int i = 0; i<resultList.size(); i++)
		{
			// MultiRackUpdateBIOSMain.resultSplit is used as a regular expression by split.
			String[] temp = resultList.get(i).split(MultiRackUpdateBIOSMain.resultSplit);
			int j = 0;
			
			content += "<tr>";
			// An empty tableItem array throws here. The checkbox value is the row index in
			// resultList.
			if(item[0].equals("Select")) // select checkBox only display if table type is Rack selection
				content += "<td><input TYPE=\"checkbox\" name=\"selectedRack\" VALUE=" + i + " checked>" + "</td>";
			
			for(j = 0; j<temp.length; j++)
			{
				// Index 0 holds the rack ID. It is escaped both in the query parameter and in the
				// link text.
				if(j != 0 ) // not rack ID
					content += "<td>" + escapeHtml(temp[j]) + "</td>";
				else // for link
					content += "<td><a href=\"./" + singleRackUpdatePage + "?rackID=" + escapeHtml(temp[j]) + "\">" + escapeHtml(temp[j]) + "</a></td>";
			}
		}
		
		return content;
	}
	
	private static String escapeHtml(String value)
	{
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray())
		{
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}

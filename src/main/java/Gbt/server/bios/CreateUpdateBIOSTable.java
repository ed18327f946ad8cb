/*
 * Builds HTML pieces for a BIOS update results table: an opening tag, a closing tag and the body
 * between them. The caller joins head + content + tail. The body starts with one header cell per
 * tableItem field. Each updateList entry becomes a row, with an optional checkbox and column 3
 * rendered as a link to the log page.
 */
package Gbt.server.bios;

import java.util.ArrayList;

public class CreateUpdateBIOSTable 
{
	//Variable
	private static String showUpdateLogPage = "showUpdateLog.jsp";
	
	//Method
	public static String getUpdateBMCTableHead()
	{
		String tableHead = "";
		tableHead = "<table class=\"src\" cellpadding=\"5\" border=\"1\">";
		
		return tableHead;
	}
	
	public static String getUpdateBMCTableTail()
	{
		String tableTail = "";
		tableTail = "</table>";
		
		return tableTail;
	}
	
	// tableItem is split by tableSplit, each update entry by resultSplit
	public static String getUpdateBMCTableContent(
			String tableItem, 
			ArrayList<String> updateList,
			String tableSplit,
			String resultSplit
			)
	{
		String content = "";
		
		String tSplit = tableSplit;
		String rSplit = resultSplit;
		
		// split takes a regular expression, so a separator such as "|" or "." must be passed
		// already escaped.
		String[] item = tableItem.split(tSplit);
	
		for(String singleItem : item)
		{
			content += "<th>" + singleItem + "</th>";
		}
		
		for(int i = 0; i<updateList.size(); i++)
		{
			String[] temp = updateList.get(i).split(rSplit);
			int j = 0;
			
			content += "<tr>";
			// tableItem must split into at least two fields, or this throws. The checkbox value is
			// the row index i, so selections refer back to positions in updateList.
			if(item[1].equals("Node")) // select checkBox only display if table type is Node selection
				content += "<td><input TYPE=\"checkbox\" name=\"selectedNode\" VALUE=" + i + " checked>" + "</td>";
			
			for(j = 0; j<temp.length; j++)
			{
				// Cells are escaped before insertion, and the fourth field becomes the file
				// parameter of the log page link.
				if(j != 3)
					content += "<td>" + escapeHtml(temp[j]) + "</td>";
				else // for log link
					content += "<td><a href=\"./" + showUpdateLogPage + "?file=" + escapeHtml(temp[j]) + "\">Link</a></td>";
			}
			
			// After the loop j equals temp.length, so only a two-field entry gets "Not yet" in
			// place of the missing log columns. For example, "n1,OK" gives n1 | OK | Not yet.
			if(j == 2) 
				content += "<td>Not yet</td>";
			
			content += "</tr>";
		}
		
		return content;
	}
	
	/**
	 * String.valueOf turns null into the text "null". Replacing these five characters keeps a
	 * value from ending a tag or a quoted attribute.
	 */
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

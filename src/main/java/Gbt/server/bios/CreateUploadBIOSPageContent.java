/*
 * Generates HTML for the BIOS firmware upload page. One form posts a multipart file to
 * UploadFileServlet. A table lists each file in fileList with a Download form to
 * DownloadFileServlet and a Delete form to DeleteFileServlet. Every form carries the target
 * directory as the hidden "path" field, so the servlets receive both the folder and, for download
 * and delete, the file name.
 */
package Gbt.server.bios;

import java.io.File;
import java.util.List;

public class CreateUploadBIOSPageContent
{
	//Method
	// upload bar and upload button 
	public static String getUploadBarAndButton(String filePath)
	{
		String result = "";
		
		result += "<form name=\"upload\" enctype=\"multipart/form-data\" action=\"UploadFileServlet\" method=\"post\">";
		// The directory travels in a hidden field, so it must be escaped to stay inside the quoted
		// value.
		result += "<input type=\"hidden\" name=\"path\" value=\"" + escapeHtml(filePath) + "\">";
		result += "Upload BIOS firmware\uff1a<font color=\"red\">(Please disable TFTP server if you have) </font> <br />";
		result += "<input type=\"file\" name=\"file\" size=\"20\" maxlength=\"20\" />";
		result += "<input type=\"submit\" value=\"upload\" />";
		result += "</form>";
		
		return result;
	}
	
	// download and delete files table
	public static String getUploadedFileListTable(String filePath, List<File> fileList)
	{
		// An empty fileList yields an empty table: just the opening and closing table tags.
		String result = "<table border=\"1\">";
		
		for(File singleFile: fileList) 
		{	
			// Escaped once and reused in the visible text and in both hidden fields.
			String fileName = escapeHtml(singleFile.getName());
			String pathValue = escapeHtml(filePath);
			result += "<tr>";
			// Each row holds two separate forms, so each button submits only its own name and path
			// pair.
			result += "<form name=\"download\" action=\"DownloadFileServlet\" method=\"post\">";
			result += "<td>" + fileName;
			result += "<input type=\"hidden\" name=\"name\" value=\"" + fileName + "\">";
			result += "<input type=\"hidden\" name=\"path\" value=\"" + pathValue + "\"></td>";
			result += "<td><input type=\"submit\" value=\"Download\" /></td>";
			result += "</form>";
			
			result += "<form name=\"delete\" action=\"DeleteFileServlet\" method=\"post\">";
			result += "<input type=\"hidden\" name=\"name\" value=\"" + fileName + "\">";
			result += "<input type=\"hidden\" name=\"path\" value=\"" + pathValue + "\"></td>";
			result += "<td><input type=\"submit\" value=\"Delete\" /></td>";
			result += "</form>";
			result += "</tr>";
		}	
		
		result += "</table>";	
		return result;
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

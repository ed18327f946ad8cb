/*
 * Produces HTML for the BMC firmware upload page. One part is a multipart form that posts the
 * chosen file and the target path to UploadFileServlet. The other is a table in which each row
 * carries a download form and a delete form for one file, and both forms post that file's name and
 * the shared path.
 */
package Gbt.server.bmc;

import java.io.File;
import java.util.List;

public class CreateUploadBMCPageContent 
{
	public static String getUploadBarAndButton(String filePath)
	{
		String result="";
		result+="<form name=\"upload\" enctype=\"multipart/form-data\" action=\"UploadFileServlet\" method=\"post\">";
		// The target directory travels as a hidden field, escaped so that quotes in the path
		// cannot end the attribute.
		result+="<input type=\"hidden\" name=\"path\" value=\""+escapeHtml(filePath)+"\">";
		result+="Upload BMC firmware：<font color=\"red\">(Please disable TFTP server if you have) </font> <br />";
	    result+="<input type=\"file\" name=\"file\" size=\"20\" maxlength=\"20\" />";
	    result+="<input type=\"submit\" value=\"upload\" />";
	    result+="</form>";
	    return result;
	}
	
	public static String getUploadedFileListTable(String filePath,List<File> fileList)
	{
		String result="<table border=\"1\">";

		// An empty list still yields an empty table element.
		for(File singleFile:fileList)
		{
			 // The browser decodes these entities on submit, so the servlets receive the original
			 // file name.
			 String fileName=escapeHtml(singleFile.getName());
			 String escapedPath=escapeHtml(filePath);
			 result+="<tr>";
			 result+="<form name=\"download\" action=\"DownloadFileServlet\" method=\"post\">";
			 result+="<td>"+fileName;
			 result+="<input type=\"hidden\" name=\"name\" value=\""+fileName+ "\">";
			 result+="<input type=\"hidden\" name=\"path\" value=\""+escapedPath+"\"></td>";
			 result+="<td><input type=\"submit\" value=\"Download\" /></td>";
			 result+="</form>";
			 result+="<form name=\"delete\" action=\"DeleteFileServlet\" method=\"post\">";
			 result+="<input type=\"hidden\" name=\"name\" value=\""+fileName+ "\">";
			 result+="<input type=\"hidden\" name=\"path\" value=\""+escapedPath+"\"></td>";
			 result+="<td><input type=\"submit\" value=\"Delete\" /></td>";
			 result+="</form>";
			 result+="</tr>";
		}
		result+="</table>";
		
		return result;
	}
	
	private static String escapeHtml(String value)
	{
		if(value==null)
		{
			return null;
		}
		// & goes first so that later entities are not escaped again.
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}
}

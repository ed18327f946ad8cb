/*
 * Builds HTML text for a paged table: fixed opening and closing table tags, plus Previous Page and
 * Next Page links. Each link's query string carries the target page, rowEachPage and iPAddress.
 * Callers set the public nowPage, startIndex and endFlag fields before asking for links, because
 * those fields decide whether a link is returned or an empty string.
 */
package Gbt.server.snmp;

public class CreateSNMPTable
{
	private String iPAddress;
	private int totalRow;  // the total data number/rows
	private int pagesCount; // page count
	public int nowPage; // current page
	public int startIndex; // start page
	public int endIndex; // end page
	/**
	 * When set to 1, this suppresses the Next link and lets the Previous link appear whatever
	 * rowEachPage is.
	 */
	public int endFlag = 0;

	public CreateSNMPTable()
	{
		this.totalRow = 0;
		this.pagesCount = 0;
	}
	
	public String CreateTableHead()
	{
		return "<table class=\"src\" cellpadding=\"5\">";
	}
	
	public String CreateTableTail()
	{
		return "</table>";
	}
	

	
	/**
	 * Returns an empty string on the first page (startIndex 0), and also when rowEachPage is 0
	 * unless endFlag is 1. For example, nowPage 3 with rowEachPage 10 links to
	 * "?nowPage=2&rowEachPage=10&IP=...".
	 */
	public String showPreviousPage(int rowEachPage)
	{
		if(startIndex == 0)
		{
			String res="";
			System.out.println(res);
			return res;
		}
		
		else if(startIndex != 0 && endFlag == 1)
		{
			return "<a href=\"?nowPage=" + Integer.toString(nowPage - 1) + "&rowEachPage=" + Integer.toString(rowEachPage) 
			+ "&IP=" + iPAddress + "\">Previous Page</a> ";
		}
		else if(rowEachPage != 0)
		{
			return "<a href=\"?nowPage=" + Integer.toString(nowPage - 1) + "&rowEachPage=" + Integer.toString(rowEachPage) 
			+ "&IP=" + iPAddress + "\">Previous Page</a> ";
		}
		else
		{
			return "";
		}
	}
	
	public String showNexPage(int rowEachPage)
	{
		
		System.out.println("nowPage: " + nowPage + "pagesCount: " + pagesCount);
		// From the start position, the link is produced even when rowEachPage is 0; later
		// positions need a nonzero rowEachPage.
		if(startIndex == 0 && endFlag != 1 && nowPage != pagesCount)
		{
			String res = "<a href=\"?nowPage=" + Integer.toString(nowPage + 1) + "&rowEachPage=" + Integer.toString(rowEachPage) 
			+ "&IP=" + iPAddress + "\">Next Page</a>";
			System.out.println(res);
			return res;
		}
		else if( endFlag != 1 && nowPage != pagesCount)
		{
			if( rowEachPage != 0)
			{
				return "<a href=\"?nowPage=" + Integer.toString(nowPage + 1) + "&rowEachPage=" + Integer.toString(rowEachPage) 
				+ "&IP=" + iPAddress + "\">Next Page</a>";
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}
	}
	
    private String showPageIndex(int nowPage, int rowEachPage) {
    	String nowPageString = Integer.toString(nowPage);
    	return "<a href=\"?nowPage=" + nowPageString + "&rowEachPage=" + Integer.toString(rowEachPage) 
    	+ "&IP=" + iPAddress + "\">" + nowPageString + "</a> ";
    }
}

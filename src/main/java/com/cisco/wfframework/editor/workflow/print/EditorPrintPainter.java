package com.cisco.wfframework.editor.workflow.print;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.workflow.Mnemonics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class have the logic to paint a Lines and Brach on the graphics
 * Responsible for drawing the rows and columns of string table
 * containing all the flow chart lines and parameter details
 * and printing happens from this directly 
 *
 */
public class EditorPrintPainter implements java.awt.print.Printable, Constants,Mnemonics,
	LogLevels
{
    /**
     *Stores the final string table in the form of eligible strings that can be printed directly, 
     *in each line.
     */
    Vector stringTable = new Vector();
    Vector variableNameTable = new Vector();  // to store the table of all variable names
    Vector variableTypeTable = new Vector(); // to store table having the table of types
    Vector variableValueTable = new Vector(); // to store table having the table of values
    Vector variableAttributeTable = new Vector(); // to store table having the table of attributes
    Vector resourceTable = new Vector();// to store table having the table of resources
    Vector variableTable = new Vector(); // to store the formatted variables for variables(common for types and values)
    Vector table= new Vector(); //to fit the stringTable in between the pages.
    PageFormat curPageFormat;
    Font font = new Font("Courier", Font.PLAIN, 9);
    int typePosX = 0;
    int valuePosX = 0;
    private final Log log;
    
    /**
     * Constructor.
     */
    public EditorPrintPainter()
    {
        stringTable = new Vector();
        log=Log.getLog("DESKTOP");
    }
    
    public void setTypePosX( int x )
    {
    	typePosX = x;
    }
    
    public void setValuePosX( int x )
    {
    	valuePosX = x;
    }
    
    public void drawString(String str )
    {
        stringTable.add(str+"\n");
    }
	
    /*
     *Specially for the resources 
     */
    public void drawResourceString(String str )
    {
    	resourceTable.add(str);
    }
	
    
	/**
	 * Returns the page count from the last pagination, so it is zero until makeBook or print has
	 * run; the PageFormat argument is ignored.
	 */
	public int calculatePageCount(PageFormat pf)
	{
		return table.size();
	}
    
    /**
     * All four values are stored in parallel tables at the same position, so every call must
     * supply each one to keep the rows aligned.
     */
    public void drawVariableString(String str, String type, String value, String attrStr)
    {
	if(log.isEnabled(LogLevels.DEBUG))
	    log.debug("in EditorPrintPainter drawVariabletring str   is " +str +":"+type+":"+value +":"+attrStr);
        variableNameTable.add(str);
	variableTypeTable.add(type);
        variableValueTable.add(value);
        variableAttributeTable.add(attrStr);
        
    }
	

    /**
     *@implements java.awt.print.Printable.print()
     */
    public int print(Graphics g, PageFormat pf, int idx) throws PrinterException
    {
	Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pf.getImageableX(), pf.getImageableY());

		g2d.setPaint(Color.black);
        g2d.setFont(font);

		// Repaginates only when a different PageFormat object arrives, so lines added after
		// pagination are not printed for the same format.
		if (curPageFormat != pf)
		{
		    curPageFormat = pf;
		    table = repaginate(pf);
		}
		
		// Exit if we're done
		if (idx >= table.size())
		    return NO_SUCH_PAGE;
		
		int maxW = (int) pf.getImageableWidth();
		// Columns take 35, 15 and 35 percent of the width; for a 500 point width the type column
		// starts at 175 and the value column at 250.
		int maxVarWidth = maxW * 35 / 100;
		int maxTypeWidth = maxW * 15 / 100;
		int maxValueWidth = maxW * 35 / 100;
		
		String page = (String)table.elementAt(idx);
		StringTokenizer st = new StringTokenizer(page, "\n");
		Point2D.Float pen = new Point2D.Float();
		FontRenderContext frc = g2d.getFontRenderContext();
		
		while ( st.hasMoreTokens())
		{			
		    String line = st.nextToken();
		    
		    // Draw a variable as well:
		    if (line.indexOf("PRINTVAR:") < 0) {
		    	TextLayout layout = new TextLayout(line, font, frc); // bounding rectangle of the string
		    	pen.y += layout.getAscent(); //The ascent of this TextLayout. ascent -part of the string 
										   // which stretches above the baseline.
		    	pen.x = (float) 0.0;
		    	layout.draw(g2d, pen.x, pen.y);
		    } else {
		    	// Lines tagged PRINTVAR: by makeVariableTable are split on "|" into name, type,
		    	// value and attribute, drawn in columns on a single baseline.
		    	int strlen = new String("PRINTVAR:").length();
		    	String varline = line.substring(strlen);

		    	String[] varFields = varline.split("\\|", -1);
		    	TextLayout layout = null;
		    	
		    	//Variable name!
		    	String varName = varFields[0];
		    	layout = new TextLayout(varName, font, frc);
		    	pen.y += layout.getAscent();
		    	pen.x = (float) 0.0;
		    	layout.draw(g2d, pen.x, pen.y);

		    	//Variable type.
		    	pen.x += maxVarWidth;
		    	// Four fields are expected; an empty field keeps its column and is not drawn.
		    	String varType = varFields[1];
		    	if (varType.length() > 0) {
		    		layout = new TextLayout(varType, font, frc);
		    		layout.draw(g2d, pen.x, pen.y);
		    	}

		    	//Variable value.
		    	pen.x += maxTypeWidth;
		    	String varValue = varFields[2];
		    	if (varValue.length() > 0) {
		    		layout = new TextLayout(varValue, font, frc);
		    		layout.draw(g2d, pen.x, pen.y);
		    	}

		    	//Variable attribute.
		    	pen.x += maxValueWidth;
		    	String varAttr = varFields[3];
		    	// An attribute that was null when added is concatenated as the text "null" and
		    	// is skipped here.
		    	if (!varAttr.equals("null") && varAttr.length() > 0) {
		    		layout = new TextLayout(varAttr, font, frc);
		    		layout.draw(g2d, pen.x, pen.y);
		    	}
		    }
		}
		
		return PAGE_EXISTS;
    }
    
    /**
     *Stores even string in accordance with Pageformat, tarversing this method the elements of the stringtable and
     *storing within eligible values in table Vector.
     */
    public void makeBook(PageFormat pf)
    {
    	// Must be called after makeVariableTable, because the variable pages are built from
    	// variableTable at this point.
    	table = repaginate(pf);
    }
    
    private Vector repaginate(PageFormat pf)
    {
    	int maxh = (int) pf.getImageableHeight(); //Returns the height of the imageable area of the page. 
    	Vector pgs = new Vector();
    	Enumeration elements = stringTable.elements(); //returns an enumeration of the values of  stringTable
    	StringBuffer page = new StringBuffer();//Thread Safe public class StringBuffer
		int pageh = 0;//to track the pageheigth
		String line = null;
		
		FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
		int charWidth = fontMetrics.charWidth('A');							
		int lineHeight = fontMetrics.getHeight();
		
		int maxPageWidth = (int) pf.getImageableWidth();
		// Subtracts twice the character width in points from a character count, so for width 468
		// and charWidth 6 the row holds 78 - 12 = 66 characters.
		int maxCharsInRow = (maxPageWidth/charWidth) - (2*charWidth);

		
		while (elements.hasMoreElements())
		{				  
			line = (String)elements.nextElement();
			
			// Lines from drawString end in "\n", and that character counts toward the length.
			if(line.length() <= maxCharsInRow){
				
				if ( (pageh + lineHeight) > maxh )
				{				    
				    pgs.add(page.toString());
				    page = new StringBuffer();
				    pageh = 0;
				}
				page.append(line);
				pageh += lineHeight;
			}
			else{
				boolean isFirstLine = true;
				int index = 0;
				int lineLength = line.length();
				
				do{
					String subLine = null;
					if(isFirstLine){
						isFirstLine = false;
						// The first chunk is cut at full width; the rest are indented to the
						// line's header space.
						subLine = line.substring(index, index+maxCharsInRow) + "\n";
						index += maxCharsInRow;
						lineLength -= maxCharsInRow;
					}
					else{
						// The indent is one past the first non-space character, so "  x..." gives
						// 3 spaces and continuations sit under the text.
						int headerSpaceLength = getHeaderEmptySpace(line);
						if (headerSpaceLength >= maxCharsInRow)
							headerSpaceLength = 0;
						String headerSpace = getHeaderSpaceString(headerSpaceLength);
						
						if(headerSpace.length() + lineLength <= maxCharsInRow){
							subLine =  headerSpace + line.substring(index) + "\n";
							lineLength = 0;
						}
						else{
							subLine = headerSpace + line.substring(index, index+(maxCharsInRow-headerSpaceLength)) + "\n";
							index += (maxCharsInRow-headerSpaceLength);
						}
						// Runs after both branches, so the final chunk drives lineLength to zero
						// or below and ends the loop.
						lineLength -= (maxCharsInRow-headerSpaceLength);
					}
				
					if ( (pageh + lineHeight) > maxh )
					{				    
					    pgs.add(page.toString());
					    page = new StringBuffer();
					    pageh = 0;
					}
					page.append(subLine);
					pageh += lineHeight;
						
				}
				while(lineLength > 0);
			}
		}

		// The last partial page is always added, even when empty, so each of the three sections
		// adds at least one page.
		pgs.add(page.toString());
		
		/*
		 * Make the variable table!
		 */
		elements = variableTable.elements();
		page = new StringBuffer();//Thread Safe public class StringBuffer
		pageh = 0;
		
		while (elements.hasMoreElements())
		{				  
			line = (String)elements.nextElement();
			
		    // Variable rows are never wrapped, unlike the step lines above.
		    if ( (pageh + lineHeight) > maxh )
			{				    
			    pgs.add(page.toString());
			    page = new StringBuffer();
			    pageh = 0;
			}
			
			page.append(line);
			
			pageh += lineHeight;
		}

		pgs.add(page.toString());
		
        /*
  		 * Make the resources table!
  		 */
		elements = resourceTable.elements();
		page = new StringBuffer();//Thread Safe public class StringBuffer
		pageh = 0;
		
		while (elements.hasMoreElements())
		{				  
			line = (String)elements.nextElement();
			
		    if ( (pageh + lineHeight) > maxh )
			{				    
			    pgs.add(page.toString());
			    page = new StringBuffer();
			    pageh = 0;
			}
			
			page.append(line);
			
			pageh += lineHeight;
		}
		
		pgs.add(page.toString());

		return pgs;
    }
    
    /*
     * To print the string that will represent the variables in formatted way
     */
    public void makeVariableTable()
    {
	
	// Rebuilds from the parallel tables each time; the length helpers' results are discarded.
	variableTable = new Vector();
	Enumeration name = variableNameTable.elements();
	Enumeration type = variableTypeTable.elements();
	Enumeration value = variableValueTable.elements();
	Enumeration attr = variableAttributeTable.elements();
	getNameLen();
	getTypeLen();
	getValueLen();
	// Assumes all four tables have the same size; a shorter one throws NoSuchElementException.
	while( name.hasMoreElements() )
	    {				  
		String nameStr = (String)name.nextElement();
		String typeStr = (String)type.nextElement();
		String valueStr = (String)value.nextElement();
		String attrStr = (String)attr.nextElement();
		
		StringBuffer printbuffer = new StringBuffer();
		if(log.isEnabled(LogLevels.DEBUG))
		    log.debug("in makeVariableTable name is " + nameStr+":"+typeStr+":"+valueStr+":"+attrStr );
		// The PRINTVAR: prefix and "|" separators form the format that print parses, so values
		// containing "|" shift the columns.
		printbuffer.append("PRINTVAR:");
		int len = nameStr.length();
		printbuffer.append(nameStr);
		len = typeStr.length();
		printbuffer.append("|");
		printbuffer.append(typeStr);
		printbuffer.append("|");
		printbuffer.append(valueStr);
		printbuffer.append("|");
		printbuffer.append(attrStr);
		
		if(log.isEnabled(LogLevels.DEBUG))
		    log.debug("String is:"+printbuffer.toString());
		variableTable.add(new String(printbuffer.toString()+"\n"));
	    }
    }
    
    /*
     * Length of the longest variable type
     */
    private int getTypeLen()
    {
	int len = 0;
	Enumeration namesEnum = variableTypeTable.elements();
	while( namesEnum.hasMoreElements() )
	    {
		String type = (String)namesEnum.nextElement();
	
		StringBuffer buf = new StringBuffer( type );
		if( (new String(buf.toString())).length() > len )
		    len = (new String(buf.toString())).length();
	    }
	
	return len;
    }
	
    /*
     * Length of the longest variable value
     */
    private int getValueLen()
    {
	int len = 0;
	Enumeration namesEnum = variableValueTable.elements();
	while( namesEnum.hasMoreElements() )
	    {
		String type = (String)namesEnum.nextElement();
	    
		StringBuffer buf = new StringBuffer( type );
		if( (new String(buf.toString())).length() > len )
		    len = (new String(buf.toString())).length();
	    }
	
	return len;
    }
	
    /*
     * Length of the longest variable name
     */
    private int getNameLen()
    {
	int len = 0;
	Enumeration namesEnum = variableNameTable.elements();
	while( namesEnum.hasMoreElements() )
	    {
		String type = (String)namesEnum.nextElement();
		
		StringBuffer buf = new StringBuffer( type );
		if( (new String(buf.toString())).length() > len )
		    len = (new String(buf.toString())).length();
	    }
	
	return len;
    }
	
    /*
     * for getting the start position of the word other than space to make justification
     */
    private int getHeaderEmptySpace(String str)
    {
    	// Returns 0 for an all-space or empty string, so wrapped chunks get no indent.
    	int ret = 0;
    	char eSpace = ' ';
    	for(int i=0;i<str.length();i++)
    	{
    	    if(str.charAt(i) != eSpace)
    	    {
    	        // Header ends when we get value other than white space.
    	        // Set return value to past this char.
    	        ret = i+1;
    	        break;
    	    }
    	}
    	
    	return ret;
    }
	
    /*
     * Make a String of white space of given length
     */
    private String getHeaderSpaceString(int length)
    {
    	String line = new String("");
    	for(int i = 0; i < length; i++)
    	{
    	    line += " ";
    	}
    	
    	return line;
    }
}

package com.cisco.common.ui.util;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.util.StringTokenizer;

/**
 * Provides support to format table headers into multiple lines
 */

public class FormatHeader
{
  /**
   * This field is never read or written in this class.
   */
  String FinalHeader=null;

  /**
   * This method prints the final header
   *
   * @param Header the header that has to be printed
   *
   */

  public void printHeader(String Header)
  {
    try
    {
      if(MultipleServerDataHandler.info) {
        // Print the Header
        System.out.println(Header);
      }
    }
    catch(NullPointerException e)
    {
      if(MultipleServerDataHandler.info) {
        e.printStackTrace();
      }
    }
  }

  /**
   * This method calculates the length of the header
   *
   * @param Header
   * @return int 
   *
   */

  public int calculateLength(String Header)
  {
    return(Header.length());
  }

  /**
   * This method formats the header into more than one line
   * based on the length of the value of the header
   *
   * @param Header header to be formatted
   * @return String formatted header of newLine separated 
   *				by "\n". And re-formatted after "\n"
   *
   */

  public static String formatHeader(String Header, int headerWidth)
  {
    // A null header gives null, and so does an ArrayIndexOutOfBoundsException caught below.
    if (Header == null)
    {
      return null;
    }
    StringTokenizer tokenizer = new StringTokenizer(Header);
    int tokenCount =  tokenizer.countTokens();
    String[] words = new String[tokenizer.countTokens()];
    StringBuffer result = new StringBuffer();
    int wordIndex = 0;
    String tmp = null;
	
    try	{
      while (tokenizer.hasMoreTokens())
      {
        words[wordIndex++] = tokenizer.nextToken();
	  }
	
      /** 
       * If the Header length is less then the screen size
       * then no modification is required, so return directly.
       */
      int column_width = headerWidth;
      // A header shorter than the width comes back unchanged, spaces and all; otherwise runs of
      // whitespace collapse to single spaces.
      if(Header.length()<column_width)
      {
        return Header;
      }
      int new_width = 0;
      // Each pass takes one word and then pulls in the following words while they fit in the
      // remaining width, so each output line holds as many words as fit.
      for(int hd_count = 0; hd_count<tokenCount; hd_count++)
      {
        // A word at least as wide as the column gets a line to itself and is never split.
        if(words[hd_count].length()>=column_width)
	    {
          result.append(words[hd_count] + "\n");
	    }
        else if(words[hd_count].length() < column_width )
	    {
          /**
           * There is space below that shall be occupied by
           * words ahead.
           */
          result.append(words[hd_count] + " ");
          // The first word uses its length plus one trailing space. Example: width 14 and "Number"
          // leaves 14-6-1 = 7.
          new_width = column_width-words[hd_count].length()-1;
          int hd_count_apps = hd_count+1;
          while(hd_count_apps<tokenCount 
                && new_width >= words[hd_count_apps].length())
          {
            result.append(words[hd_count_apps]+ " ");
            hd_count++;
            // Only the appended word's length is subtracted, not its trailing space, so a line can
            // run past headerWidth by the number of spaces it holds.
            new_width = new_width-words[hd_count].length();
            hd_count_apps++;
	      }
          // A newline is added only when more words follow, so the result has no trailing newline,
          // though each line still ends in a space.
          if(hd_count_apps<tokenCount)
          {
            result.append ("\n");
	      }
          // This rewinds so the for loop's increment lands on the first word that did not fit.
          hd_count = hd_count_apps-1;
	    }
	  }  
      return result.toString();
    }
    catch(ArrayIndexOutOfBoundsException ex)
    {
      if(MultipleServerDataHandler.info) {
        ex.printStackTrace();
      }
    }
    return null;
  }

  public static void main(String[] args)
  {
    FormatHeader mainApp = new FormatHeader();
    // The header is 29 characters, so with width 14 it is wrapped.
    String Header = mainApp.formatHeader("Number of Logged in resources",14);
    if(MultipleServerDataHandler.info) {
      System.out.println("Calling Header routine");
    }
    mainApp.printHeader(Header);
  }
}

/*
 * Static Swing helpers used across the UI. One lowered border and a set of fixed spacer sizes are
 * shared by every caller. Factory methods build box-layout panels and internal frames that cascade
 * by a counter. Image loading resolves the file name differently for applets and frames. A
 * stack-trace formatter and the image loaders only print or capture anything when the info or
 * debug flags of MultipleServerDataHandler are set.
 */
package com.cisco.common.ui.util;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class Util
{

  /**
   * One shared instance, applied by both panel factories only when threeD is true.
   */
  public final static Border loweredBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);

  /**
   * The hpad sizes are N pixels wide and 1 tall, and the vpad sizes are 1 wide and N tall, so each
   * adds space along one axis only.
   */
  public final static Dimension hpad5  = new Dimension(5 , 1);
  public final static Dimension hpad10 = new Dimension(10, 1);
  public final static Dimension hpad20 = new Dimension(20, 1);
  public final static Dimension hpad25 = new Dimension(25, 1);
  public final static Dimension hpad30 = new Dimension(30, 1);
  public final static Dimension hpad40 = new Dimension(40, 1);
  public final static Dimension hpad80 = new Dimension(80, 1);
  public final static Dimension vpad5  = new Dimension(1, 5 );
  public final static Dimension vpad10 = new Dimension(1, 10);
  public final static Dimension vpad20 = new Dimension(1, 20);
  public final static Dimension vpad25 = new Dimension(1, 25);
  public final static Dimension vpad30 = new Dimension(1, 30);
  public final static Dimension vpad40 = new Dimension(1, 40);
  public final static Dimension vpad80 = new Dimension(1, 80);

  /**
   * Children are laid out left to right along the X axis.
   */
  public static JPanel createHorizontalPanel(boolean threeD)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    if (threeD)
    {
      p.setBorder(loweredBorder);
    }
    return p;
  }

  /**
   * Children are stacked top to bottom along the Y axis.
   */
  public static JPanel createVerticalPanel(boolean threeD)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    if (threeD)
    {
      p.setBorder(loweredBorder);
    }
    return p;
  }

  /**
   * Passes count 0, so the frame is placed at the top-left corner (0, 0).
   */
  public static JInternalFrame createInternalFrame(JPanel panel, String title)
  {
     return createInternalFrame(panel,title,0);
  }

  /**
   * The frame takes its size from pack() on the panel and is offset diagonally by the count. For
   * example, count 13 gives 13 % 10 = 3 and an offset of 60,60, while counts 10 and 20 both give
   * 0,0, so positions repeat every ten frames.
   */
  public static JInternalFrame createInternalFrame(JPanel panel, String title, int count)
  {
     JInternalFrame iFrame = new JInternalFrame(title);
     iFrame.getContentPane().setLayout(new BorderLayout());
     iFrame.getContentPane().add(panel, BorderLayout.CENTER);
     iFrame.setResizable(true);
     iFrame.setClosable(true);
     iFrame.setVisible(true);
     iFrame.setMaximizable(true);
     iFrame.setIconifiable(true);
     iFrame.pack();
     Dimension d = iFrame.getSize();
     Double width = new Double(d.width);
     Double height = new Double(d.height);
     iFrame.setBounds(20*((count)%10), 20*((count)%10), width.intValue(), height.intValue());
     count++;
     iFrame.toFront();
     iFrame.show();
     return(iFrame);
  }

  /**
   * For an applet the name is resolved against its code base URL, and for a JFrame it is used as a
   * local path. Any other container, or a malformed URL, yields null, and the error is printed
   * only when the debug flag is set.
   */
  public static ImageIcon loadImageIcon(String fileName, Container panel) {
    ImageIcon imageIcon = null;
    if (panel instanceof Applet) {
      URL url = null;
      try {
        url = new URL(((Applet)panel).getCodeBase(), fileName);
        imageIcon = new ImageIcon(url);
      } catch (MalformedURLException ex) {
          if(MultipleServerDataHandler.debug) {
            System.err.println("ERROR:  Failed to load image '" + fileName + "'!");
            ex.printStackTrace();
          }
      }
    } else if (panel instanceof JFrame) {
      imageIcon = new ImageIcon(fileName);
    }
    return(imageIcon);
  }



  /**
   * Returns null whenever loadImageIcon gives no icon, for example when the container is neither
   * an applet nor a JFrame.
   */
  public static Image loadImage(String fileName, Container panel) {
    ImageIcon imageIcon = loadImageIcon(fileName, panel);
    if (imageIcon != null) {
      return(imageIcon.getImage());
    } else {
      if(MultipleServerDataHandler.info){
        System.out.println("ERROR: NULL IMAGE.");
      }
      return(null);
    }
  }




  /**
   * The trace is written only when the info flag is set, so otherwise the result is an empty
   * string.
   */
  public static String extractStackTrace(Throwable ex) {
    StringWriter sw = new StringWriter();
    if(MultipleServerDataHandler.info){
      ex.printStackTrace(new PrintWriter(sw));
    }
    return(sw.toString());
  }

	
}

/*
 * A panel holding one JLabel with 2-pixel padding and a chosen font, colors and alignment. Every
 * constructor chains down to the seven-argument one, filling in defaults: bold style, size 14 and
 * alignment 2 where these are not given. The background is bgColor when one is given, otherwise a
 * fixed blue-grey (128, 128, 192) unless noBackgroundColor is true. The text is black when no text
 * color is given.
 */
package com.cisco.common.ui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelField extends JPanel
{

  JLabel label = null;

  public LabelField(String text)
  {
    this(text, false);
  }

   public LabelField(String text, boolean noBackgroundColor)
   {
    this(text, null, null, noBackgroundColor);
   }

   /**
    * No colors are given, so the panel gets the default blue-grey background and black plain text.
    */
   public LabelField(String text, int size)
   {
    this(text, null, null, Font.PLAIN, size, 2);
   }

   /**
    * bgColor is null here, so the default background is used behind the colored plain 14-point
    * text.
    */
   public LabelField(String text, Color textColor)
   {
    this(text, null, textColor, Font.PLAIN, 14, 2);
   }

   public LabelField(String text, Color textColor, int size)
   {
    this(text, null, textColor, Font.PLAIN, size, 2);
   }

   public LabelField(String text, Color bgColor, Color textColor, boolean noBackgroundColor)
   {
    this(text, bgColor, textColor, Font.BOLD, 14, 2, noBackgroundColor);
   }

   public LabelField(String text, Color bgColor, Color textColor)
   {
    this(text, bgColor, textColor, Font.BOLD, 14, 2);
   }

  public LabelField(String text, Color bgColor, Color textColor, int size)
  {
    this(text, bgColor, textColor, Font.BOLD, size, 2);
  }

  public LabelField(String text, Color bgColor, Color textColor, int style, int size)
  {
    this(text, bgColor, textColor, style, size, 2);
  }

  public LabelField(String text, Color bgColor, Color textColor, int style, int size, boolean noBackgroundColor)
  {
    this(text, bgColor, textColor, style, size, 2, noBackgroundColor);
  }

  public LabelField(String text, Color bgColor, Color textColor, int style, int size, int alignment)
  {
    this(text, bgColor, textColor, style, size, 2, false);
  }

  public LabelField(String text, Color bgColor, Color textColor, int style, int size, int alignment, boolean noBackgroundColor)
  {

    setLayout(new BorderLayout());
    // Zero minimum sizes let the layout shrink the panel and label all the way down without
    // resistance.
    setMinimumSize(new Dimension(0, 0));

    label = new JLabel(text, alignment);
    label.setMinimumSize(new Dimension(0, 0));
    label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    label.setFont(new Font("MyFont", style, size));

    // An explicit bgColor wins even when noBackgroundColor is true.
    if (bgColor != null)
    {
      setBackground(bgColor);
    }
    else if (noBackgroundColor == false)
    {
        setBackground(new Color(128, 128, 192));
    }

    if (textColor != null)
    {
      label.setForeground(textColor);
    }
    else
    {
     label.setForeground(Color.black);
    }
    add(label, BorderLayout.CENTER);
  }

  /**
   * Changes only the label text, while the font and colors stay as set at construction.
   */
  public void setText(String text)
  {
    label.setText(text);
  }
}

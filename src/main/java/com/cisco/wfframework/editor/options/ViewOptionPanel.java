/*
 * Lets the user pick, for each of five kinds of workflow text (annotations, labels, names,
 * descriptions, connections), a style and a color. The choices are stored in the EditorView
 * properties and turned into HTML font markup and tree colors for the editor's views. The static
 * side loads the properties once and keeps per-kind styles and colors in shared arrays that every
 * lookup reads. The panel instance shows one combo box and one color field per kind. OK writes
 * changed values back and repaints the editor frames; Reset reloads the widgets from the cached
 * values.
 */
package com.cisco.wfframework.editor.options;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.JColorField;
import com.cisco.swing.border.TopLineBorder;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Properties;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.Mnemonics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ViewOptionPanel
    extends JPanel
    implements Constants, Mnemonics, LogLevels {

    /**
     * These strings are both the combo items and the stored property values. Only BOLD, ITALIC and
     * UNDERLINE produce a tag; NONE also makes getColor ignore the saved color.
     */
    public static final String NONE = "(none)";
    public static final String COLOR_ONLY = "Color only";
    public static final String BOLD = "Bold";
    public static final String ITALIC = "Italic";
    public static final String UNDERLINE = "Underline";

    private static final Object[] STYLES = {NONE, COLOR_ONLY, BOLD, ITALIC, UNDERLINE};
    
    /**
     * Each format index picks the same slot in FORMAT_LABELS, FORMAT_PREFIXES, STYLE_DEFAULTS,
     * COLOR_DEFAULTS, styles and colors, so those arrays must keep this order and hold NUM_FORMATS
     * entries.
     */
    public static final int COMMENTS = 0;
    public static final int LABELS = 1;
    public static final int NAMES = 2;
    public static final int DESCRIPTIONS = 3;
    public static final int CONNECTORS = 4;

    private static final int NUM_FORMATS = 5;
    private static final String[] FORMAT_LABELS = {
        "Annotations:", "Labels:", "Names:", "Descriptions:", "Connections:"
    };

    /**
     * Keys are prefix plus suffix: LABELS gives "label.style" and "label.color".
     */
    public static final String[] FORMAT_PREFIXES = {
        "comment", "label", "name", "description", "connector"
    };

    public static final String STYLE_SUFFIX = ".style";
    public static final String COLOR_SUFFIX = ".color";

    private static final String[] STYLE_DEFAULTS = {
        COLOR_ONLY, ITALIC, COLOR_ONLY, COLOR_ONLY, ITALIC
    };

    private static final Color[] COLOR_DEFAULTS = {
        Color.GRAY, Color.BLUE, new Color(0, 108, 0), UIManager.getColor("Tree.textForeground"), new Color(128, 0, 0)
    };

    /**
     * These are shared by all panels, filled once by getProperties and updated by
     * okButtonActionPerform. The styles and colors arrays mirror the stored values so lookups
     * don't read the properties again.
     */
    private static ConfigProperties properties = null;
    private static Log log = null;
    private static String[] styles = new String[NUM_FORMATS];
    private static Color[] colors = new Color[NUM_FORMATS];

    /**
     * Loads the properties lazily and, on the first call only, fills styles and colors from them,
     * using the defaults for missing keys; every static accessor calls this before reading those
     * arrays.
     */
    public static ConfigProperties getProperties() {
        if (properties==null) {
            if (log==null) log = Log.getLog("EDT");
            Properties p;
            try {
                p = Config.getProperties("EditorView.properties");
            } catch (ConfigNotFoundException e) {
                log.log("EDT_EXCPT", new Object[] {e});
                p = Config.getTempProperties("EditorView.properties");
            }
            properties = new ConfigProperties(p) {
                // Lookup problems are reported only at XDEBUG4. When no throwable is given, a
                // NullPointerException carrying the key as its message is passed instead.
                protected void log(Object key, String s, Throwable t) {
                    if (ViewOptionPanel.log.isEnabled(XDEBUG4)) {
                        if(t == null)
                            t =     new NullPointerException(key.toString());
                        ViewOptionPanel.log.debug(s, t);
                    }
                }
            };
            for (int i=0; i<NUM_FORMATS; i++) {
                styles[i] =
                    properties.getProperty(
                        FORMAT_PREFIXES[i] + STYLE_SUFFIX,
                        STYLE_DEFAULTS[i]);
                colors[i] =
                    properties.getColorProperty(
                        FORMAT_PREFIXES[i] + COLOR_SUFFIX,
                        COLOR_DEFAULTS[i]);
            }
        }
        return properties;
    }

    /**
     * getRGB packs alpha in the top byte; dropping the first two hex digits leaves RRGGBB. For
     * example, Color.BLUE gives ff0000ff, which becomes "color=#0000ff".
     */
    private static String toHtml(Color c) {
        return "color=#" + Integer.toHexString(c.getRGB()).substring(2);
    }

    /**
     * Returns the opening or closing tag for the style. COLOR_ONLY, NONE and unknown values give
     * an empty string.
     */
    private static String toHtml(String style, boolean open) {
        if (BOLD.equals(style))
            return open ? "<b>" : "</b>";
        else if (ITALIC.equals(style))
            return open ? "<i>" : "</i>";
        else if (UNDERLINE.equals(style))
            return open ? "<u>" : "</u>";
        else
            return "";
    }


    /**
     * Returns an empty string for an out-of-range format or a NONE style.
     */
    public static String getHtmlStyle(int format, boolean open) {
        if (format>=0 && format<NUM_FORMATS) {
            getProperties();
            String s = styles[format];
            if (NONE.equals(s))
                return "";
            else
                return toHtml(s, open);
        }
        return "";
    }

    /**
     * A NONE style, or an out-of-range format, falls back to the look-and-feel tree text color
     * instead of the stored color.
     */
    public static Color getColor(int format) {
        if (format>=0 && format<NUM_FORMATS) {
            getProperties();
            String s = styles[format];
            if (NONE.equals(s))
                return UIManager.getColor("Tree.textForeground");
            else
                return colors[format];
        }
        return UIManager.getColor("Tree.textForeground");
    }

    /**
     * Wraps text in a font tag plus the style tag. With the defaults, LABELS opens with "<font
     * color=#0000ff><i>" and closes with "</i></font>". The closing call must use the same style,
     * or the tags won't pair.
     */
    public static String getHtmlFormat(int format, boolean open) {
        if (format>=0 && format<NUM_FORMATS) {
            getProperties();
            StringBuffer html = new StringBuffer();

            String s = styles[format];
            if (open)
                html.append("<font ").append(toHtml(getColor(format))).append('>').append(toHtml(s, true));
            else
                html.append(toHtml(s, false)).append("</font>");

            return html.toString();
        }
        return "";
    }

    /**
     * There is one combo box per format, in format-index order.
     */
    private final JComboBox[] cbStyles =
        {
            new JComboBox(STYLES),
            new JComboBox(STYLES),
            new JComboBox(STYLES),
            new JComboBox(STYLES),
            new JComboBox(STYLES)
        };

    /**
     * These start at the defaults but are overwritten from the cache by resetButtonActionPerform
     * during construction.
     */
    private final JColorField[] cfColors =
        {
            new JColorField(COLOR_DEFAULTS[0], "Choose Annotations Color"),
            new JColorField(COLOR_DEFAULTS[1], "Choose Labels Color"),
            new JColorField(COLOR_DEFAULTS[2], "Choose Names Color"),
            new JColorField(COLOR_DEFAULTS[3], "Choose Descriptions Color"),
            new JColorField(COLOR_DEFAULTS[4], "Choose Connections Color")
        };


    public ViewOptionPanel() throws Exception {
        super(new BorderLayout());

        // This must run before the log checks, because getProperties is what sets the static log
        // on first use.
        getProperties();

        if (log.isEnabled(DEBUG)) {
            log.debug("***** Starting View Option Panel");
        }

        initFormatting();

        if (log.isEnabled(DEBUG)) {
            log.debug("***** View Option Panel Started");
        }
    }

    private void initFormatting() throws Exception {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        JPanel formatpanel = new  JPanel(gridbag);
         formatpanel.setBorder(BorderFactory.createTitledBorder(TopLineBorder
                 .createGrayTopLineBorder(), " Formatting "));
        // Each row holds the kind label, the style combo (weightx 2), "Color:" and the color field
        // (weightx 1), so the combo takes twice the extra width.
        c.insets = new Insets(0, 5, 2, 5);
        c.weighty = 0;

        for (int i=0; i<NUM_FORMATS; i++) {
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.NONE;
            c.gridy = i;

            c.gridx = 0;
            c.weightx = 0;
            JLabel label = new JLabel(FORMAT_LABELS[i]);
            // GridBagLayout copies the constraints here, so reusing c for the next component is
            // fine.
            gridbag.setConstraints(label, c);
            formatpanel.add(label);

            c.gridx = 2;
            label = new JLabel("Color:");
            gridbag.setConstraints(label, c);
            formatpanel.add(label);

            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 1;
            c.weightx = 2;
            gridbag.setConstraints(cbStyles[i], c);
            formatpanel.add(cbStyles[i]);

            c.gridx = 3;
            c.weightx = 1;
            gridbag.setConstraints(cfColors[i], c);
            formatpanel.add(cfColors[i]);
        }
        // Row 5 with weighty 2 soaks up the spare height, keeping the five rows at the top.
        c.gridy = 5;
        c.gridx = 1;
        c.weighty = 2;
        // zero-sized filler that takes up the remaining vertical space
        JLabel empty = new JLabel();
        Dimension z = new Dimension(0,0);
        empty.setSize(z);
        empty.setMinimumSize(z);
        empty.setPreferredSize(z);
        gridbag.setConstraints(empty, c);
        formatpanel.add(empty);

        add(formatpanel);

        // This fills the widgets from the cached values loaded by getProperties.
        resetButtonActionPerform(null);
    }


    /**
     * Compares each widget with the cache and, for each difference, updates the cache and the
     * matching property key. It needs properties to be non-null, which the constructor ensures.
     */
    public void okButtonActionPerform(ActionEvent e) {
        boolean modified = false;
        // Locking properties serializes these writes with other code that synchronizes on the same
        // object.
        synchronized (properties) {
            for (int i=0; i<NUM_FORMATS; i++) {
                String s = (String) cbStyles[i].getSelectedItem();
                if (!s.equals(styles[i])) {
                    modified = true;
                    styles[i] = s;
                    properties.setProperty(
                        FORMAT_PREFIXES[i] + STYLE_SUFFIX,
                        styles[i]);
                }
                Color c = cfColors[i].getColor();
                if (!c.equals(colors[i])) {
                    modified = true;
                    colors[i] = c;
                      properties.setColorProperty(
                        FORMAT_PREFIXES[i] + COLOR_SUFFIX,
                        colors[i]);
                }
                }
        }
        // Frames are repainted only if something changed, so styling done through getHtmlFormat
        // and getColor picks up the new values.
        if (modified)
            Editor.instance().getDesktopView().repaintAllFrames();
    }

     /**
      * Discards unsaved edits by copying the cached values back into the widgets; the event is
      * unused, so null is accepted.
      */
     public void resetButtonActionPerform(ActionEvent e) {
        for (int i=0; i<NUM_FORMATS; i++) {
            cbStyles[i].setSelectedItem(styles[i]);
            cfColors[i].setColor(colors[i]);
        }
    }
    
}

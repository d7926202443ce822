package com.cisco.wf.steps.eMail;

import com.cisco.doc.Document;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Customizer of the Attach To eMail step: the e-mail contact variable, and the attachments, each
 * a String (file name) or Document variable with the file name the recipient sees.
 */
public class AttachToEMailStepCustomizer extends JPanel implements Customizer, ExtendedCustomizerUI
{
    private static final String helpTag = "AttachToeMail";

    private AttachToEMailStep theBean;
    private final JComboBox contactChoice = new JComboBox();
    private final JComboBox variableChoice = new JComboBox();
    private final JTextField friendlyName = new JTextField(12);
    private final DefaultListModel attachments = new DefaultListModel();
    private final JList attachmentList = new JList(attachments);
    /**
     * Parallel to the items of variableChoice: entry i holds the attachment type of item i.
     * setObject appends both together, and the Add action reads the type by the selected index, so
     * the two must never change apart.
     */
    private final Vector variableTypes = new Vector();

    public AttachToEMailStepCustomizer()
    {
        super(new BorderLayout());
        JPanel general = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new GridLayout(0, 2));
        top.add(new JLabel("eMail Contact:"));
        top.add(contactChoice);
        top.add(new JLabel("Attachment variable:"));
        top.add(variableChoice);
        top.add(new JLabel("File name:"));
        top.add(friendlyName);
        general.add(top, BorderLayout.NORTH);
        general.add(new JScrollPane(attachmentList), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout());
        JButton add = new JButton("Add");
        JButton remove = new JButton("Remove");
        buttons.add(add);
        buttons.add(remove);
        general.add(buttons, BorderLayout.SOUTH);
        add.addActionListener(e -> {
            int i = variableChoice.getSelectedIndex();
            if (i >= 0) {
                // The file name is trimmed, and an empty name is kept to mean the document's own
                // name. The same variable may be added more than once.
                attachments.addElement(new AttachmentMap((String) variableChoice.getSelectedItem(),
                    (String) variableTypes.get(i), friendlyName.getText().trim()));
                friendlyName.setText("");
            }
        });
        remove.addActionListener(e -> {
            int i = attachmentList.getSelectedIndex();
            if (i >= 0) {
                attachments.remove(i);
            }
        });
        JTabbedPane tab = new JTabbedPane();
        tab.addTab("General", general);
        add(tab);
    }

    /** Offers the script's Contact variables, and its String and Document variables to attach. */
    public void setObject(Object obj)
    {
        theBean = (AttachToEMailStep) obj;
        WFWorkflow container = theBean.getContainer();
        WFContextDefinition context = (container == null) ? null : container.getContextDefinition();
        if (context != null) {
            for (Enumeration e = context.getNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                Class type = context.getType(name);
                // Contacts are matched by the exact type name and checked first, so a Contact
                // variable is never offered as an attachment. String is tested before Document, so
                // a type assignable to both is listed as String.
                if ("com.cisco.contact.Contact".equals(context.getTypeName(name))) {
                    contactChoice.addItem(name);
                } else if (type != null && String.class.isAssignableFrom(type)) {
                    variableChoice.addItem(name);
                    variableTypes.add(Constants.ATTACH_TYPE_STRING);
                } else if (type != null && Document.class.isAssignableFrom(type)) {
                    variableChoice.addItem(name);
                    variableTypes.add(Constants.ATTACH_TYPE_DOCUMENT);
                }
            }
        }
        // A non-editable JComboBox ignores a name it does not hold. A saved contact missing from
        // the context therefore leaves the first listed contact selected.
        contactChoice.setSelectedItem(theBean.getVarNameField());
        if (theBean.getAttachDocsList() != null) {
            for (Enumeration e = theBean.getAttachDocsList().elements(); e.hasMoreElements();) {
                attachments.addElement(e.nextElement());
            }
        }
    }

    public boolean canClose()
    {
        // With no container or context the contact list is empty, so the selection is null and the
        // dialog cannot close.
        String name = (String) contactChoice.getSelectedItem();
        if (name == null || name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Please select an eMail Contact.", "Invalid Entry!",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The bean is written only here, after validation. The attachment list is replaced by a
        // new Vector in the order shown.
        theBean.setVarNameField(name);
        Vector list = new Vector();
        for (int i = 0; i < attachments.size(); i++) {
            list.add(attachments.get(i));
        }
        theBean.setAttachDocsList(list);
        return true;
    }

    public String getHelpTag()
    {
        return helpTag;
    }
}

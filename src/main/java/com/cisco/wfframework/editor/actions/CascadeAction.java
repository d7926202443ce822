/*
 * Desktop action that lays out every internal frame in a staircase, handled in groups of ten: each
 * frame is restored from an icon, resized to 200x200, offset by its slot in the group and shifted
 * right by its group, then selected.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * This is the CascadeAction class.
 */
public class CascadeAction extends AbstractAction {
    private JDesktopPane desk;
    private WFDesktopManager  deskMgr;
    int m_count;
    int m_tencount;

    /**
     * Constructor for setting Name
     */

    public CascadeAction(String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        // Without a desktop manager there is no desktop to arrange, so this action starts
        // disabled.
        setEnabled(false);
    }


    /**
     * Construtor for Setting Values
     */

    public CascadeAction(WFDesktopManager dm, String s) {
        super(s);
        putValue(MNEMONIC_KEY, (int) 'C');
        deskMgr = dm;
        desk = (JDesktopPane)dm.getDesktop();
        setEnabled(true);
    }


    /**
     * The response to an action performed (an Action event)..
     * Catches the event, cascades all the Open WorkFlows on the desktop.
     */

    public void actionPerformed(ActionEvent ev) {
        System.out.println("in Cascade action");
        int count = 0;
        JInternalFrame[] allframes = desk.getAllFrames();
        count = allframes.length;
        if (count == 0) return;
        System.out.println("Count is:" + count);

        // Rounds the group count up: 23 frames give 23 / 10 = 2, plus one for the remainder of 3,
        // so three groups.
        int m_ten = count / 10;
        if (count % 10 > 0) {
            m_ten++;
        }

        System.out.println("m_ten is:" + m_ten);
        m_tencount = 0;
        while (m_tencount < m_ten) {
            int m_count = 0;
            while (m_count < 10) {
                // Ends the last, partial group early: with 23 frames, group 2 covers only indexes
                // 20, 21 and 22.
                if (10 * m_tencount + m_count >= count) break;
                JInternalFrame f = allframes[10 * m_tencount + m_count];
                System.out.println(" m_count:" + m_count + " m_tencount:" + m_tencount);
                if (!f.isClosed()) {
                    if (f.isIcon())try { f.setIcon(false); } catch (PropertyVetoException e) {}
                }
                // A frame in group 1, slot 3 lands at x = 60 + 80 = 140 and y = 60; the modulo
                // changes nothing because the slot stays below 10.
                f.setBounds(20 * (m_count % 10) + m_tencount * 80,
                        20 * (m_count % 10),
                        200, 200);
                try {
                    f.setSelected(true);
                } catch (PropertyVetoException pve) {
                    System.out.println("Could not select " + f.getTitle());
                }
                System.out.println("GetBounds for Frame:" + f.getBounds());
                m_count++;
            }
            m_tencount++;
        }
    }
}

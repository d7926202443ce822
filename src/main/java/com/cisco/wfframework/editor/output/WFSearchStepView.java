/*
 * Builds a small search bar with a text field and Search and Reset buttons. Each button's listener
 * is given the palette and desktop managers passed to the constructor.
 */
package com.cisco.wfframework.editor.output;

import com.cisco.wfframework.editor.actions.ResetActionListener;
import com.cisco.wfframework.editor.actions.SearchActionListener;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WFSearchStepView extends JPanel {

	private static final long serialVersionUID = -7091145773319671119L;
	/**
	 * The no-argument constructor skips jbInit, so the panel is empty and getSearchField returns
	 * null.
	 */
	public WFSearchStepView(){}
	JButton searchBtn  = null;;
	JButton resetBtn = null;
	JTextField searchField = null;;
	EditorPaletteManager paletteManager = null;
	WFDesktopManager desktopManager = null;
	
	public WFSearchStepView(EditorPaletteManager paletteManager,
			WFDesktopManager desktopManager){
		this.paletteManager = paletteManager;
		this.desktopManager = desktopManager;
		 try {
	          jbInit();
	        }
	        catch(Exception ex) {
	          ex.printStackTrace();
	        }
	}
	/**
	 * Components are created here rather than in field initializers, which run before the
	 * constructor body has stored the managers.
	 */
	private void jbInit() throws Exception {
		JPanel pane = new JPanel();

        searchField = new JTextField(10);
        searchBtn = new JButton("Search");
        resetBtn = new JButton("Reset");
        searchBtn.addActionListener(new SearchActionListener(paletteManager, desktopManager));
        resetBtn.addActionListener(new ResetActionListener(paletteManager, desktopManager));
        pane.add(searchField);
        pane.add(searchBtn);
        pane.add(resetBtn);
        pane.setBackground(Color.white);
        add(pane);
        setVisible(true);
		
	}
	/**
	 * Gives callers access to the entered search text.
	 */
	public JTextField getSearchField(){
		return searchField;
	}

}

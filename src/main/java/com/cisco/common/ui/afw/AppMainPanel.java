package com.cisco.common.ui.afw;

import java.awt.CardLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

/********************************************************************
 * Repository for Application Task Panels that controls AWT features. *
 ********************************************************************/

public class AppMainPanel extends JPanel {
	private CardLayout cardLayout = null;
	/**
	 * Keyed by the same id passed to the CardLayout as the card constraint, so showAppTaskPanel
	 * can use a key from here to show that card.
	 */
	private Hashtable panels = null; //Available panels in the content pane
	private String currentId = null;	//Holds the current panel id

    /* Constructor
     *SubClasses: None
     *PreCondition: None
     *PostCondition: The panels and CardLayout are instantiated
     * Description: This method is the constructor for the AppMainPanel class. It initializes the cardLayout
     *				and the panels data members
     */
	public AppMainPanel() {
		super();

		cardLayout = new CardLayout();
		this.setLayout(cardLayout);

		panels = new Hashtable();
	}
    /* SubClasses: AppTaskPanel
     *PreCondition: None
     *PostCondition: None
     * Description: This method adds an AppTaskPanel panel into the CardLayout and panels data member under the
     * 				id specified if the id does not already exist.
     */
	public void addAppTaskPanel(AppTaskPanel panel, String id) {
		// A duplicate id is ignored silently and the panel already registered stays. Hashtable
		// rejects a null id with a NullPointerException.
		if(!panels.containsKey(id)) {
			this.add(panel, id);
			panels.put(id, panel);
		}
	}
    /* SubClasses: AppTaskPanel
     *PreCondition: None
     *PostCondition: The removed AppTaskPanel will be stopped and removed
     * Description: This method removes an AppTaskPanel from the CardLayout and panels data member by its id.
     * 				The AppTaskPanel is stopped before it is removed.
     */
	public void removeAppTaskPanel(String id) {
		// The panel leaves the map and is stopped before it is detached from this container. An
		// unknown id does nothing.
		if(panels.containsKey(id)) {
			//Remove the task panel from the hashtable
			AppTaskPanel panel = (AppTaskPanel)panels.remove(id);
			//Stop the panel
			panel.stop();
			//Makes sure the panel is removed
			this.remove(panel);
			panel = null;
		}
	}
    /* SubClasses: AppTaskPanel
     *PreCondition: None
     *PostCondition: None
     * Description: This method shows the panel specified in the CardLayout.
     */
	public void showAppTaskPanel(String id) {
		// An unknown id leaves both the shown card and currentId unchanged.
		if(panels.containsKey(id)) {
			cardLayout.show(this, id);
			((AppTaskPanel)panels.get(id)).validate();
			currentId = id;
		}
	}
	/* SubClasses: AppTaskPanel
     *PreCondition: AWT Panels and CardLayout must both be instantiated
     *PostCondition: none
     * Description: This method returns the current panel in the CardLayout (the one that was shown last)
     */
	public AppTaskPanel getCurrentAppTaskPanel() {
		// removeAppTaskPanel does not clear currentId, so the map check returns null once the
		// shown panel is removed, and also before any panel is shown.
		if(currentId != null && panels.containsKey(currentId)) {
			return (AppTaskPanel)panels.get(currentId);
		}
		return null;
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: None
     * Description: Is the specified key in the Hashtable panels?
     */
	public boolean containsAppTaskPanel(String id) {
		return panels.containsKey(id);
	}
}

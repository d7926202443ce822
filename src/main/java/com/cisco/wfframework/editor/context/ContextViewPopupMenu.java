package com.cisco.wfframework.editor.context;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 *	<p>Title: Workflow Framework</p>
 *	<p>Description: Popup menu of the context variable view.</p>
 */
public class ContextViewPopupMenu extends JPopupMenu implements PropertyChangeListener {

	/**
	 * Relays property events to this menu's actions and to its other registered listeners.
	 */
	PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	Vector popupActions = new Vector();			// JMenuItem Action List

	/**
	 *	Default constructor
	 *	@param none
	 *	@return nothing
	 *	@exception none
	 */
	public ContextViewPopupMenu()
	{
	}

	public void addMenu(String sDisable, String sEnable, String sFire, String sName, boolean bEnable, Vector v)
	{
		ContextAction action = new ContextAction(sName);

		if(sDisable != null)
			action.setDisableProperty(sDisable);
		if(sEnable != null)
			action.setEnableProperty(sEnable);
		if(sFire != null)
			action.setFireProperty(sFire);
		if(v != null)
			action.setDisableTypes(v);

		// The enabled state given here holds until the first disable or enable event arrives.
		action.setEnabled(bEnable);
		addPopupMenuItem(action);
	}

	/**
	 *	Add button to Menu and as a property change listener.  Used
	 *	to enable of disable itself.
	 */
	private void addPopupMenuItem(ContextAction action)
	{
		add(action);
		// Actions listen to this menu's own pcs, not to Swing's property support, so they only get
		// events passed on through propertyChange.
		pcs.addPropertyChangeListener(action); //listens to popup menu
		popupActions.addElement(action);
	}

	/**
	 *	Forwards the property change event to the menu's
	 *	actions and other registered listeners.
	 *	@param PropertyChangeEvent
	 *	@return nothing
	 *	@exception None
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// PropertyChangeSupport skips events whose old and new values are equal and non-null, so
		// events like that are not passed on.
		pcs.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
   }

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		try {
			// Listeners are registered both with Swing's support and with pcs, so they get both
			// the menu's own property changes and the forwarded events.
			super.addPropertyChangeListener(l);
			pcs.addPropertyChangeListener(l);
		}

		catch(NullPointerException e) {
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		try {
			super.removePropertyChangeListener(l);
			pcs.removePropertyChangeListener(l);
		}

		catch(NullPointerException e) {
		}
	}

	public void addActionListener(ActionListener l)
	{
		Vector targets;
		synchronized (this)
		{
			if (popupActions == null)
				return;
		  	// Only actions already added get the listener. Menu items added later do not.
		  	targets = (Vector)popupActions.clone();

		}
		for (int i = 0; i < targets.size(); i++) {
			if(targets.elementAt(i) instanceof ContextAction)
			{
				ContextAction target = (ContextAction)targets.elementAt(i);
				target.addActionListener(l);
			}
		}
	}

	public void removeActionListener(ActionListener l)
	{
		synchronized (this)
		{
			if (popupActions == null)
				return;
		  	Vector targets = (Vector)popupActions.clone();

		}
		for (int i = 0; i < popupActions.size(); i++) {
			if(popupActions.elementAt(i) instanceof ContextAction)
			{
				ContextAction target = (ContextAction)popupActions.elementAt(i);
				target.removeActionListener(l);
			}
		}
	}
}

package com.cisco.wfframework.editor.context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;

/*
 *	Used for the toolbar/popupmenu buttons and popup
 *	menu items.
 */
public class ContextAction extends AbstractAction implements PropertyChangeListener, ContextViewTableTypes
{
	/**
	 * Name of the property event that disables this action outright. It is compared with equals,
	 * so a null name never matches.
	 */
	protected String sDisableProperty;
	protected String sEnableProperty;
	/**
	 * Action command string carried by the ActionEvent sent to listeners when this action fires.
	 */
	protected String sFireProperty;
	// Listeners notified when the action fires
	protected Vector actionListeners = new Vector();
	// applies to items that are disabled based on select row type
	protected Vector disableTypes = new Vector();
	
	ContextAction()
	{
		super();
	}

	ContextAction(String name)
	{
		super(name);
	}
	
	/**
	 *	Force Menu to fire a change event to it's listeners. 
	 *	@param ActionEvent
	 *	@return nothing
	 *	@exception none
	*/
	public void actionPerformed(ActionEvent evt)
	{
		// The event passed in is not forwarded. Listeners receive a new event whose command is the
		// fire property, so they tell actions apart by that string.
		fireActionChange(sFireProperty);
	}

	/**
	 *	Listen to events for property and Enable/Disable
	 *	JButton or JMenuItem.
	 *	@param PropertyChangeEvent
	 *	@return nothing
	 *	@exception none
	*/
	public void propertyChange(PropertyChangeEvent evt)
	{
		String sProp = evt.getPropertyName();
System.out.println("Property Name in ContextAction is:"+sProp);
		// Disable is checked first, so if the disable and enable property names are the same, the
		// action is always disabled.
		if(sProp.equals(sDisableProperty))
		{
			setEnabled(false);
		}
		else if(sProp.equals(sEnableProperty))
			setEnabled(canEnable(evt));
	}

	/**
	 *	Boolean test for disable types, then enable
	 *	button or menu options.
	 *	@param PropertyChangeEvent
	 *	@return whether the button or menu option may be enabled
	 *	@exception none
	*/
	private boolean canEnable(PropertyChangeEvent evt)
	{
		boolean bEnable = true;
		// Only an Integer new value is checked against disableTypes. Any other value, including
		// null, leaves the action enabled.
		Object obj = evt.getNewValue();
		
		if(obj instanceof Integer)
		{	
			Integer iType = (Integer)obj;
System.out.println("see if Integer contained in disable types");
			// Vector.contains compares with equals, so an Integer value matches an equal Integer
			// even when it is a different instance.
			if(disableTypes.contains(iType))
				bEnable = false;
		}

System.out.println("bEnable in ConTextAction is:"+bEnable);
		return bEnable;
	}

	public void setDisableProperty(String sProp)
	{
		sDisableProperty = sProp;
	}

	public void setDisableTypes(Vector v)
	{
		// The vector is stored by reference, not copied. Actions built from the same vector share
		// it, and later changes to it affect all of them.
		disableTypes = v;
	}

	public void setEnableProperty(String sProp)
	{
		sEnableProperty = sProp;
	}

	public void setFireProperty(String sProp)
	{
		sFireProperty = sProp;
	}

	public String getFireProperty()
	{
		return sFireProperty;
	}
	
	public void addActionListener(ActionListener l)
	{
		actionListeners.addElement(l);
	}

	public void removeActionListener(ActionListener l)
	{
		actionListeners.removeElement(l);
	}


	/**
	 *	Broadcast to all listeners that the fire property has changed value.
	 *	Each listener must register using addActionListener().
	 */
	private void fireActionChange(String sCommand)
	{
		Vector targets;
		synchronized (this)
		{
			if (actionListeners == null)
				return;
			// The listener list is cloned under the lock so a listener can add or remove listeners
			// during the broadcast without disturbing the loop.
			targets = (Vector)actionListeners.clone();
		}
		// Let the ActionEvent contain the property change event type.
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand);
		for (int i = 0; i < targets.size(); i++)
		{
			ActionListener target = (ActionListener)targets.elementAt(i);
			target.actionPerformed(evt);
		}
	}
}

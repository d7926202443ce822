package com.cisco.wfframework.editor.context;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Toolbar whose actions enable and disable themselves from property changes that this toolbar
 * relays to them.
 */
public class ContextViewToolbar extends JToolBar implements PropertyChangeListener
{
		PropertyChangeSupport pcs = new PropertyChangeSupport(this);
		Vector toolbarActions = new Vector();

		public ContextViewToolbar(){
			super();

			setName("ContextViewToolbar.toolBar");
		}


		/**
		 * Null arguments leave that setting of the action untouched; bEnable sets the starting
		 * state before any property event arrives.
		 */
		public void addButton(String sDisable, String sEnable, String sFire, ImageIcon icon, String sName, boolean bEnable, Vector v)
		{
			ContextAction action = new ContextAction();

			if( sDisable != null )
			{
				action.setDisableProperty( sDisable );
			}
			if( sEnable != null )
			{
				action.setEnableProperty( sEnable );
			}
			if( icon != null )
			{
				action.putValue(Action.SMALL_ICON, icon);
			}
			if( sFire != null )
			{
				action.setFireProperty( sFire );
			}
			if( sName != null )
			{
				action.putValue(Action.NAME, sName );
			}

			if( v != null )
			{
				action.setDisableTypes( v );
			}
			action.setEnabled( bEnable );
			addToolbarButton(action);
		}


		private void addToolbarButton(ContextAction action)
		{
			//create a button based on the action
			JButton b = add(action);
			// The button name is built from the fire property, so a null fire property gives a
			// name containing "null".
			b.setName("ContextViewToolbar." + action.getFireProperty() + "button");

			//remove the default margin around the button
			b.setMargin(new Insets(0,0,0,0));

			//the action will be listening to us so that it can update enable/disble state
			pcs.addPropertyChangeListener(action);

			//keep track of the action in case someone wants to attach a listener.
			toolbarActions.addElement(action);
		}

		/**
		 * Tips are given out in component order to buttons only, skipping separators and other
		 * children; extra buttons keep no tip.
		 */
		public void setupToolBarTips(String[] sTips)
		{
		    int iCount = 0;
		    Component[] comp = this.getComponents();
		    for(int i = 0; i < comp.length; i++)
		    {
		        if(comp[i] instanceof JButton)
		        {
		            try
		            {
		                ((JComponent)comp[i]).setToolTipText(sTips[iCount]);
		                iCount++;
		            }
		            catch(IndexOutOfBoundsException e)
		            {
		                //ignore this exception, it will occur intentionally when
		                //there is more buttons then grabbed button tool tips
		            } // end of catch
		        } // end of if
		    } // end of for
		}

		/**
		 * Relays every property change heard to all registered actions, which then decide their
		 * own enabled state.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			pcs.firePropertyChange(evt.getPropertyName(), evt.getOldValue(),evt.getNewValue());
		} // end of propertyChange


		/**
		 * The listener is registered both with the component and with the relay support, so it
		 * hears component changes and relayed ones alike.
		 */
		public void addPropertyChangeListener(PropertyChangeListener l) {
			try
			{
				super.addPropertyChangeListener(l);
				pcs.addPropertyChangeListener(l);
			}
			catch(NullPointerException e)
			{
				//do nothing
			}
		}

		public void removePropertyChangeListener(PropertyChangeListener l) {
			try
			{
				super.removePropertyChangeListener(l);
				pcs.removePropertyChangeListener(l);
			}
			catch(NullPointerException e)
			{
				//do nothing
			} // end of catch
		}

		/**
		 * The listener is added to every action present now; actions added later do not get it.
		 */
		public void addActionListener(ActionListener l)
		{
			Vector targets;

			//copy the actions vector in case it gets swapped out while
			//listeners are being attached.
			synchronized(this)
			{
				if(toolbarActions == null)
					return;

				targets = (Vector) toolbarActions.clone();
			} // end of synchronized

			for(int i=0; i<targets.size(); i++)
			{
				if( targets.elementAt(i) instanceof ContextAction )
				{
					ContextAction a = (ContextAction) targets.elementAt(i);
					a.addActionListener(l);

				}
			}


		}

		public void removeActionListener(ActionListener l)
		{
			Vector targets;

			//copy the actions vector in case it gets swapped out while
			//listeners are being removed.
			synchronized(this)
			{
				if(toolbarActions == null)
					return;

				targets = (Vector) toolbarActions.clone();
			}// end of synchronized

			// This loop walks the live vector rather than the copy taken above.
			for(int i=0; i<toolbarActions.size(); i++)
			{
				if( toolbarActions.elementAt(i) instanceof ContextAction )
				{
					ContextAction l_action = (ContextAction) toolbarActions.elementAt(i);
					l_action.removeActionListener(l);
				}

			}


		}

}

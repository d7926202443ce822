package com.cisco.common.ui.afw;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/*******************************************************************
 * Simplifies the creation of a menu bar.						   *
 *******************************************************************/
public class AppMenuBar extends JMenuBar {

	/**
	 * One JMenu per menu name. The add methods rely on this map to find a menu already on the bar.
	 */
	Hashtable menuHT = null;

    /* Constructor, Modifiers:	addMenu, addMenuItem, addMenuItems, addSeparator
     *SubClasses: None
     *PreCondition: None
     *PostCondition: The AppMenuBar panel will have Insets(0,0,0,0).
     * Description: This method is the constructor for the AppMenuBar class. It simply creates a default
     * 				(Inset 0,0,0,0) menuBar with no menu items or menus.
     */
	public AppMenuBar() {
		this.setMargin(new Insets(0,0,0,0));
		menuHT = new Hashtable();
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: A new menu will be added to the menu bar.
     * Description: This method displays a specified menu if the menu is not already added.
     */
	public void addMenu(String name) {
		// A repeated name adds nothing. The message prints only when the info flag is set.
		if(!menuHT.containsKey(name)) {
			JMenu menu = new JMenu(name);
			menuHT.put(name, menu);
			this.add(menu);
		} else {
			if(MultipleServerDataHandler.info) { System.out.println("ERROR: Menu '"+name+"' already exists."); }
		}
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: None
     * Description: This method calls a more complicated method with an imageIcon parameter that is set to null
     * 				(which will add the menu with no icon to the left). If the named menu is not already created,
     * 				addMenu(name) will be called. The menu item will then be added to the named menu.
    */
	public void addMenuItem(String name, String item, ActionListener listener) {
		// A null icon makes a text-only item.
		addMenuItem(name, item, null, listener);
	}
    /* SubClasses: None
     *PreCondition: None
     *PostCondition: None
     * Description: This method adds a menu item with an imageIcon to a specified menu. If the menu does not exist
     * 				it will be created and added to the menu bar.
     */
	public void addMenuItem(String name, String item, ImageIcon icon, ActionListener listener) {
		//Create the menu if it doesn't already exist
		if(!menuHT.containsKey(name)) {
			// Creating the menu first ensures the lookup below finds it.
			this.addMenu(name);
		}
		JMenu menu = (JMenu)menuHT.get(name);
		JMenuItem menuItem = null;
		if(icon == null) {
			menuItem = new JMenuItem(item);
		} else {
			menuItem = new JMenuItem(item, icon);
		}
		menuItem.addActionListener(listener);
		// With an icon, the text sits to its right and the item is left aligned.
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menu.add(menuItem);
	}
    /* SubClasses: None
     *PreCondition: The array sizes of item and icon must equal, or else error
     *PostCondition: None
     * Description: This method adds a string array of menu items and an image array of icons to a specified menu.
     * 				If the menu does not exist it will be created and added to the menu bar.
     */
	public void addMenuItems(String menu, String[] item, ImageIcon[] icon, ActionListener listener) {
		// On a length mismatch no item is added at all, not a partial set. For example, two items
		// and three icons add nothing. Every item shares the one listener.
		if(item.length != icon.length) {
			if(MultipleServerDataHandler.info) { System.out.println("ERROR: The number of items does not match the number of icons."); }
		} else {
			for(int x = 0; x < item.length; x++) {
				addMenuItem(menu, item[x], icon[x], listener);
			}
		}
	}
	/* SubClasses: None
     *PreCondition: None
     *PostCondition: None
     * Description: This method adds a separator to a named menu and if the menu does not exists, the menu will be created.
     */
	public void addSeparator(String name) {
		// A separator on an unknown name creates that menu, even if it holds nothing else.
		if(!menuHT.containsKey(name)) {
			this.addMenu(name);
		}
		JMenu menu = (JMenu)menuHT.get(name);
		menu.addSeparator();
	}

}

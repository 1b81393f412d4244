package jv.objectGui;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jv.object.PsObject;

/**
 * Menus of methods applicable to an object; picking an item calls applyMethod with its label.
 */
public class PsMethodMenu {
	/** Object the methods are applied to. */
	protected PsObject m_parent;
	/** Menus in the order they were added. */
	protected Vector<Menu> m_menus;

	/** Attach the menu to an object and start without menus. */
	public void init(PsObject parent) {
		m_parent = parent;
		m_menus = new Vector<>();
	}
	/** Add a menu with the given label unless it exists, and return the menu with that label. */
	public Menu addMenu(String label) {
		Menu menu = getMenu(label);
		if (menu == null) {
			menu = new Menu(label);
			m_menus.addElement(menu);
		}
		return menu;
	}
	/** Add an item to a menu, made if missing; picking it calls applyMethod(itemLabel). */
	public MenuItem addMenuItem(String menuLabel, final String itemLabel) {
		MenuItem item = new MenuItem(itemLabel);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				applyMethod(itemLabel);
			}
		});
		addMenu(menuLabel).add(item);
		return item;
	}
	/** Get the menu with the given label, or null. */
	public Menu getMenu(String label) {
		for (int i = 0; i < m_menus.size(); i++) {
			Menu menu = m_menus.elementAt(i);
			if (menu.getLabel().equals(label))
				return menu;
		}
		return null;
	}
	/** Get the menus in the order they were added. */
	public Menu[] getMenus() {
		Menu[] menus = new Menu[m_menus.size()];
		m_menus.copyInto(menus);
		return menus;
	}
	/** Apply the method with the given label; subclasses handle their labels, the base returns false. */
	public boolean applyMethod(String method) { return false; }
	/** Get the index of a label in a list of method labels, or -1 if it is missing. */
	public static int getIndexOfMethod(String[] methods, String label) {
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].equals(label))
				return i;
		}
		return -1;
	}
}

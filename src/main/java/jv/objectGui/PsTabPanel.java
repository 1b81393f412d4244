package jv.objectGui;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsPanel;

/**
 * Panel showing one of several panels, chosen by a row of tab buttons.
 */
public class PsTabPanel extends PsPanel implements ActionListener {
	/** Row of tab buttons, one per panel, labelled with its title. */
	protected Panel m_tabs = new Panel(new FlowLayout(FlowLayout.LEFT));
	/** Layout of m_cards, showing one panel. */
	protected CardLayout m_cardLayout = new CardLayout();
	/** Panels, each under its title. */
	protected Panel m_cards = new Panel(m_cardLayout);

	/** Create a panel without tabs. */
	public PsTabPanel() {
		add(m_tabs);
		add(m_cards);
		if (getClass() == PsTabPanel.class)
			init();
	}
	/** Remove all tabs. */
	public void init() {
		super.init();
		m_tabs.removeAll();
		m_cards.removeAll();
	}
	/** Add a panel under a tab with the given title. */
	public void addPanel(String title, Component panel) {
		Button tab = new Button(title);
		tab.addActionListener(this);
		m_tabs.add(tab);
		m_cards.add(panel, title);
	}
	/** Show the panel with the given title. */
	public void setVisible(String title) {
		m_cardLayout.show(m_cards, title);
	}
	/** Show the panel of the pressed tab. */
	public void actionPerformed(ActionEvent event) {
		setVisible(((Button) event.getSource()).getLabel());
	}
}

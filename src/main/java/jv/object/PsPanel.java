package jv.object;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.BoxLayout;

/**
 * Panel of the update mechanism which stacks its children vertically.
 */
public class PsPanel extends Panel implements PsUpdateIf {
	/** Father, informed about changes made in this panel. */
	protected PsUpdateIf m_father;
	/** Inset on each side. */
	private int m_inset = 0;

	/** Create an empty panel. */
	public PsPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (getClass() == PsPanel.class)
			init();
	}
	/** Initialize the panel. */
	public void init() {
	}
	/** Get the father. */
	public PsUpdateIf getFather() { return m_father; }
	/** Set the father, informed about changes made in this panel. */
	public void setParent(PsUpdateIf parent) { m_father = parent; }
	/** Refresh the panel after event has changed. */
	public boolean update(Object event) { return true; }
	/** Add a title line. */
	public void addTitle(String title) {
		Label label = new Label(title, Label.LEFT);
		label.setFont(PsConfig.getFont(2));
		add(label);
	}
	/** Add a horizontal separator line of the given thickness. */
	public void addLine(int thickness) {
		final int height = Math.max(1, thickness);
		add(new Canvas() {
			public Dimension getPreferredSize() { return new Dimension(10, height + 4); }
			public Dimension getMaximumSize() { return new Dimension(Short.MAX_VALUE, height + 4); }
			public void paint(Graphics g) {
				g.setColor(Color.gray);
				g.fillRect(0, 2, getWidth(), height);
			}
		});
	}
	/** Keep the preferred height when the parent stacks its children. */
	public Dimension getMaximumSize() {
		return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
	}
	/** Set the inset on each side of the panel. */
	public void setInsetSize(int size) { m_inset = size; }
	/** Get the insets of the panel. */
	public Insets getInsets() { return new Insets(m_inset, m_inset, m_inset, m_inset); }
}

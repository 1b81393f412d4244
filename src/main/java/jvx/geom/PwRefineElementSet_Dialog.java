/*
 * A modeless dialog that refines a given element set in place by one of three methods chosen
 * through grouped checkboxes: bisection of tagged elements, Doo-Sabin, or a global split into
 * four. The constructor keeps a copy of the set before any change, and Reset and Cancel copy it
 * back. Each Refine press therefore builds on the current state, while a restore returns to the
 * state at opening. After every change the set is updated with itself as source so its views
 * redraw.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.vecmath.PiVector;

import jvx.thirdParty.acmeGui.ButtonDialog;
import jvx.thirdParty.acmeGui.YesNoBox;

public class PwRefineElementSet_Dialog
	extends PsDialog
	implements ActionListener, ItemListener {

	/**
	 * Model to be refined. 
	 */
	private PgElementSet m_elementSet;

	/**
	 * Model copy to be used for reset.
	 */
	private PgElementSet m_elementSetCopy;

	/**
	 * Refine group 
	 */
	protected CheckboxGroup m_gRefine;

	/**
	 * Refine group element
	 */
	protected Checkbox m_cRivara;

	/**
	 * Refine group element
	 */
	protected Checkbox m_cDooSabin;

	/**
	 * Refine group element
	 */
	protected Checkbox m_cIntoFour;

	/**
	 * Button to start refinement.
	 */
	protected Button m_bRefine;

	/**
	 * Constructor.
	 */
	public PwRefineElementSet_Dialog(PgElementSet elementSet) {
		super(
			PsConfig.getFrame(),
			PsConfig.getMessage("PwRefineElementSet_Dialog"),
			false);
		m_elementSet = elementSet;
		m_elementSetCopy = new PgElementSet();
		// The snapshot is taken once, before init, so Reset and Cancel restore the state at
		// opening, not the state before the last Refine press.
		m_elementSetCopy.copy(m_elementSet);
		setSize(350, 200);
		// For inheritence.
		if (getClass() == PwRefineElementSet_Dialog.class)
			init();
	}

	/**
	 * Implementation of ItemListener interface.
	 */
	public void itemStateChanged(ItemEvent event) {

	}

	/**
	 * Implementation of ActionListener interface.
	 */
	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();
		int answer;

		//-----------------------------------
		// REFINE ELEMENTSET
		//-----------------------------------
		if (source == m_bRefine) {
			// The three checkboxes share one group, so only one is selected; the final else branch
			// handles the split into four.
			if (m_cRivara.getState()) {
				boolean gogo = true;
				// Bisection needs triangles; if the user declines triangulation, gogo turns false,
				// although the tag count below still runs.
				if (m_elementSet.getDimOfElements() != 3) {
					ButtonDialog dialog =
						new YesNoBox(
							PsConfig.getFrame(),
							"Cannot invoke Rivara Bisection",
							"Geometry is not triangulated. Triangulate?");
					dialog.show();
					answer = dialog.getAnswer();
					// An answer of 1 is taken as yes.
					if (answer == 1) {
						PgElementSet.triangulate(m_elementSet);
					} else
						gogo = false;
				}
				PiVector[] elems = m_elementSet.getElements();
				int nr = m_elementSet.getNumElements();
				int nrMarked = 0;
				// The first pass counts elements tagged 1 so the index array can be sized exactly,
				// and the second pass fills it; tags on elements 2 and 5 of six give markedElems
				// {2, 5}.
				for (int i = 0; i < nr; i++) {
					if (elems[i].hasTag(1))
						nrMarked++;
				}
				// With no tagged element nothing is bisected and only a warning is logged.
				if (nrMarked == 0) {
					PsDebug.warning("no elements marked for refinement.");
					gogo = false;
				}
				if (gogo) {
					int[] markedElems = new int[nrMarked];
					int counter = 0;
					for (int i = 0; i < nr; i++) {
						if (elems[i].hasTag(1))
							markedElems[counter++] = i;
					}
					PwRivaraBisection rivBi =
						new PwRivaraBisection();
					rivBi.rivaraRefinement(m_elementSet, markedElems);
				}
			} else if (m_cDooSabin.getState()) {
				PwModel.dooSabin(m_elementSet);
			} else {
				// If the user declines triangulation here, nothing is refined.
				if (m_elementSet.getDimOfElements() != 3) {
					ButtonDialog dialog =
						new YesNoBox(
							PsConfig.getFrame(),
							"Cannot invoke Refinement into Four",
							"Geometry is not triangulated. Triangulate?");
					dialog.show();
					answer = dialog.getAnswer();
					if (answer == 1) {
						PgElementSet.triangulate(m_elementSet);
						m_elementSet.refineGlobalIntoFour();
					}
				} else
					m_elementSet.refineGlobalIntoFour();
			}
			// This update runs after every method, even when nothing was changed.
			m_elementSet.update(m_elementSet);
		}

		//-----------------------------------
		// RESET
		//-----------------------------------
		else if (source == m_bReset) {
			// Reset keeps the dialog open, so further refinement starts from the restored state.
			m_elementSet.copy(m_elementSetCopy);
			m_elementSet.update(m_elementSet);
		}

		//-----------------------------------
		// CLOSE
		//-----------------------------------
		else if (source == m_bOk) {
			// Close keeps all refinements made so far and returns at once.
			m_action = 16;
			dispose();
			return;
		}

		//-----------------------------------
		// CANCEL
		//-----------------------------------
		else if (source == m_bCancel) {
			// Cancel undoes every refinement since the dialog opened, then closes like Close.
			m_elementSet.copy(m_elementSetCopy);
			m_elementSet.update(m_elementSet);
			m_action = 16;
			dispose();
		}
	}

	/**
	 * Initialize the dialog.  
	 */
	public void init() {

		//------------------------------------
		// Refine ElementSet
		//------------------------------------
		Panel panel = new Panel(new FlowLayout(FlowLayout.CENTER));
		Panel panel1 = new Panel(new GridLayout(3, 1));
		CheckboxGroup group = new CheckboxGroup();
		// Bisection starts selected, so a Refine press before any choice uses it.
		m_cRivara =
			new Checkbox(
				PsConfig.getMessage("MTHD_RIVARA_BISECTION"),
				group,
				true);
		m_cRivara.addItemListener(this);
		panel1.add(m_cRivara);
		m_cDooSabin =
			new Checkbox(
				PsConfig.getMessage("DooSabin"),
				group,
				false);
		m_cDooSabin.addItemListener(this);
		panel1.add(m_cDooSabin);
		m_cIntoFour =
			new Checkbox(
				PsConfig.getMessage("RefineIntoFour"),
				group,
				false);
		m_cIntoFour.addItemListener(this);
		panel1.add(m_cIntoFour);
		panel.add(panel1);
		add(panel);

		// Refine sits alone in the first button row; Reset, Close and Cancel share the second.
		Panel panel2 = new Panel();
		Panel panel3 = new Panel();
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel3.setLayout(new FlowLayout(FlowLayout.CENTER));
		m_bRefine = new Button(PsConfig.getMessage("Refine"));
		m_bRefine.addActionListener(this);
		panel2.add(m_bRefine);
		m_bReset = new Button(PsConfig.getMessage("bReset"));
		m_bReset.addActionListener(this);
		panel3.add(m_bReset);

		m_bOk = new Button(PsConfig.getMessage("bOk"));
		m_bOk.addActionListener(this);
		panel3.add(m_bOk);
		m_bCancel = new Button(PsConfig.getMessage("bCancel"));
		m_bCancel.addActionListener(this);
		panel3.add(m_bCancel);
		add(panel2);
		add(panel3);
		// Lays out the panels added after the dialog was sized.
		validate();
	}
}

package jvx.geom;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsUpdateIf;

/**
 * Dialog for editing modifications (surface evolution) applied to a
 * triangle mesh of a polygon surface.
 */

public final class PjEvolve_Dialog extends PsDialog {
//*************************************************************************
//  Constructor Methods.
//*************************************************************************/
/**
*  Constructor Dialog creation.
*/
	public PjEvolve_Dialog() {
		super(	PsConfig.getFrame(), 
				PsConfig.getMessage("EvolvePanel"), 
				false);
		setSize(400, 300);
		init();
	}
/** 
 * Shows the info panel of the given evolve project in this dialog.
 * @param sender evolve project whose info panel is displayed.
 */
	public void setParent(PsUpdateIf sender) {
		// The sender must be a PjEvolve; any other type fails the cast.
		PjEvolve object = (PjEvolve) sender;
		// Previous content is replaced, so the dialog shows one project's panel at a time;
		// validate() lays it out again.
		removeAll();
		add(object.getInfoPanel());
		validate();
	}
};

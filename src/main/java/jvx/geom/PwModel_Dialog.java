/*
 * Opens a non-modal modeling dialog for an element set. It builds a PwModel, and that model's copy
 * of the set has its unused vertices removed. If any vertices were removed, the user is asked
 * whether to remove them from the original. On yes, the cleaned copy replaces the original and the
 * modeling panel is shown; on no, the copy is restored and only a notice with bottom buttons is
 * shown. update forwards model changes to the element set and closes the dialog once the panel
 * asks for that.
 */
package jvx.geom;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsPanel;

import jvx.thirdParty.acmeGui.ButtonDialog;
import jvx.thirdParty.acmeGui.YesNoBox;

/**
 * Use Modelling Tools.
 *
 */
public class PwModel_Dialog extends PsDialog {

	protected PwModel_IP m_infoPanel;
	protected PgElementSet m_elementSet;
	protected PwModel m_pwModel;
	
	public PwModel_Dialog(PgElementSet geom) {
		super(PsConfig.getFrame(), PsConfig.getMessage("Modeling"), false);
		setSize(350, 300);
		m_elementSet = geom;
         
        m_infoPanel = new PwModel_IP();
        m_pwModel = new PwModel(m_elementSet);
        boolean bUseModeling = true;
        
        // Unused vertices are dropped from the copy only, so the vertex counts can be compared;
        // 120 vertices against 117 gives nRemove = 3.
        m_pwModel.m_elementSetCopy.removeUnusedVertices();
        int nRemove = m_pwModel.m_elementSet.getNumVertices()- 
            m_pwModel.m_elementSetCopy.getNumVertices();
        if (nRemove != 0) {
            ButtonDialog dlg = new YesNoBox(PsConfig.getFrame(),
                    "Cannot use Modeling Tools",
                    "The Geometry contains "+nRemove+" unused vertices. Remove?");
            dlg.show();
            // 1: answer "yes"
            if (dlg.getAnswer() == 1) {
                // Writes the cleaned copy back, so the original loses its unused vertices.
                m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
            } else {
                // Restores the copy from the original so the two agree, and modeling stays
                // disabled.
                m_pwModel.m_elementSetCopy.copy(m_pwModel.m_elementSet);
                bUseModeling = false;
            }
        }
        if (bUseModeling) {
            // Making the dialog the model's parent routes the model's events to update below.
            m_pwModel.setParent(this);
            m_infoPanel = (PwModel_IP)m_pwModel.getInfoPanel();
            m_infoPanel.setVisible(true);
            add(m_infoPanel);    
        } else {
            PsPanel bigPanel = new PsPanel();
            bigPanel.setLayout(new GridLayout(2,1));
            PsPanel line1 = new PsPanel();
            line1.setLayout(new FlowLayout());
            line1.add(new Label("Modeling Tools may not be used on"));
            PsPanel line2 = new PsPanel();
            line2.setLayout(new FlowLayout());
            line2.add(new Label("ElementSets with unused Vertices."));
            bigPanel.add(line1);
            bigPanel.add(line2);
            
            this.add(bigPanel);
            this.add(getBottomButtons(4));
        }
        
        init();
	}

    /**
     * This implementation is called when an Object WUI has changed which was registered
     * with the current object as a parent. After the necessary actions the handling is
     * passed to super.update(Object).
     * @param event Object which initiated the update action.
     * @return boolean true if parent update routine should be called
     */
    public boolean update(Object event) {
        if (event == m_pwModel) {
            // A model event is passed on as an update of the element set itself.
            m_pwModel.m_elementSet.update(m_pwModel.m_elementSet);
            // Once the panel sets its dispose flag, the model's inspector is removed from the
            // element set by the panel's name before the dialog closes.
            if (m_infoPanel.m_bDispose) {
                m_pwModel.m_elementSet.removeInspector(
                        ((Component)m_pwModel.getInfoPanel()).getName());
                dispose();
                return true;
            } else
                return super.update(this);
        } else
            return super.update(event);
    }
}

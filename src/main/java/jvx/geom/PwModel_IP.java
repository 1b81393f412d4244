/*
 * Builds a settings panel that previews one of several mesh modifications on a PwModel and lets
 * the user keep or discard the result. Each preview first restores `m_pwModel.m_elementSet` from
 * `m_elementSetCopy`, then applies the chosen operation with the current parameter. Switching
 * operations stores the slider bounds of the old operation and loads those of the new one. OK
 * copies the modified set into the copy, and Cancel copies the copy back. `setParent` must run
 * before any event arrives, because every handler uses `m_pwModel`.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Listens to its own checkboxes and buttons, and gets slider changes through `update`, since
 * `m_parameter` is created with this panel as its parent.
 */
public class PwModel_IP extends PsPanel implements ActionListener, ItemListener
{
  // param
  protected static final int SHRINK = 0;
  protected static final int TRUNCATE = 1;
  protected static final int STELLATE = 2;
  protected static final int TRUNCATEFILL = 3;
  protected static final int PUNCH = 4;
  protected static final int DooSabin = 5;
  /**
   * Operation currently previewed. It starts as SHRINK to match the checkbox that `init` creates
   * selected, and it picks which stored value and bounds the shared slider belongs to.
   */
  protected int modifyType = SHRINK;
  
  protected CheckboxGroup m_gModel;
  protected Checkbox m_cTruncateFill;
  protected Checkbox m_cTruncate;
  protected Checkbox m_cShrink;
  protected Checkbox m_cStellate;
  protected Checkbox m_cPunch;
  protected Checkbox m_cDooSabin;
  
  protected Button m_bOK;
  protected Button m_bCancel;
  /**
   * One slider shared by all operations. Its value and bounds are swapped in and out of the
   * per-operation fields below as the selection changes.
   */
  protected PuDouble m_parameter;

  protected PwModel m_pwModel;
  /**
   * Set by both OK and `cancel`, and never read here.
   */
  protected boolean m_bDispose = false;
  
  /**
   * Last value used per operation. TRUNCATE and TRUNCATEFILL share `m_parameterTrunc`, so
   * switching between them keeps the same value.
   */
  protected double m_parameterTrunc = 0.3;
  protected double m_parameterShrink = 0.9;
  protected double m_parameterStellate = 1.0;
  protected double m_parameterPunch = 0.6;
  protected double m_parameterDooSabin = 0.0;
  
  /**
   * Slider range per operation, restored on each switch. Both truncate modes share one range.
   */
  protected double m_truncParamLowerBound = 0.05;
  protected double m_truncParamUpperBound = 0.45;
  protected double m_shrinkParamLowerBound = 0.0;
  protected double m_shrinkParamUpperBound = 1.0;
  protected double m_stellateParamLowerBound = 0.0;
  protected double m_stellateParamUpperBound = 3.0;
  protected double m_punchParamLowerBound = 0.0;
  protected double m_punchParamUpperBound = 1.0;
  protected double m_DooSabinParamLowerBound = 0.0;
  protected double m_DooSabinParamUpperBound = 1.0;
  
  /**
   * Default Constructor.
   */
  public PwModel_IP()
  {
    // Only an exact PwModel_IP calls `init` here, so a subclass can finish its own setup and then
    // call `init` itself.
    if ( getClass() == jvx.geom.PwModel_IP.class ) 
      init();
  }

  /**
   * Implementation of ItemListener interface. <br>
   * Invoked when an item has been selected or deselected by the user.
   * @param e the ItemEvent to be processed
   */
  public void itemStateChanged(ItemEvent e)
  {
    Object src = e.getSource();
    // Marks the model as the sender for the `update(null)` calls below. The flag is cleared again
    // at the end of the method.
    m_pwModel.m_bUpdateSender = true;
    
    if(src == m_cTruncateFill) 
    {
      // Before switching, the slider's current min and max are saved under the operation being
      // left. For example, leaving SHRINK after the range was widened to 0.0 to 1.5 stores those
      // numbers, and they come back on the next return to Shrink.
      if(modifyType == TRUNCATEFILL || modifyType == TRUNCATE)
      { 
        m_truncParamUpperBound = m_parameter.getMax();
        m_truncParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == SHRINK)
      { 
        m_shrinkParamUpperBound = m_parameter.getMax();
        m_shrinkParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == STELLATE)
      { 
        m_stellateParamUpperBound = m_parameter.getMax();
        m_stellateParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == PUNCH)
      { 
        m_punchParamUpperBound = m_parameter.getMax();
        m_punchParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == DooSabin)
      { 
        m_DooSabinParamUpperBound = m_parameter.getMax();
        m_DooSabinParamLowerBound = m_parameter.getMin();
      }   
      // The stored geometry is restored before truncating so operations never stack. Without the
      // copy, each switch would modify the already modified mesh.
      modifyType = TRUNCATEFILL;
      m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
      m_parameter.setBounds(m_truncParamLowerBound, m_truncParamUpperBound);
      m_parameter.setValue(m_parameterTrunc);
      // The boolean true is the only difference from the Truncate branch, which passes false with
      // the same shared parameter.
      PwModel.truncate(m_pwModel.m_elementSet, m_parameter.getValue(), true);
      m_pwModel.update(null);
    }
    else if(src == m_cTruncate) 
    {
      if(modifyType == TRUNCATEFILL || modifyType == TRUNCATE)
      { 
        m_truncParamUpperBound = m_parameter.getMax();
        m_truncParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == SHRINK)
      { 
        m_shrinkParamUpperBound = m_parameter.getMax();
        m_shrinkParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == STELLATE)
      { 
        m_stellateParamUpperBound = m_parameter.getMax();
        m_stellateParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == PUNCH)
      { 
        m_punchParamUpperBound = m_parameter.getMax();
        m_punchParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == DooSabin)
      { 
        m_DooSabinParamUpperBound = m_parameter.getMax();
        m_DooSabinParamLowerBound = m_parameter.getMin();
      }   
      modifyType = TRUNCATE;
      m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
      m_parameter.setBounds(m_truncParamLowerBound, m_truncParamUpperBound);
      m_parameter.setValue(m_parameterTrunc);
      // Same steps as TruncateFill but with the flag false. Bounds and value come from the shared
      // truncate fields.
      PwModel.truncate(m_pwModel.m_elementSet, m_parameter.getValue(), false);
      m_pwModel.update(null);
    }
    else if(src == m_cShrink) 
    {
      if(modifyType == TRUNCATEFILL || modifyType == TRUNCATE)
      { 
        m_truncParamUpperBound = m_parameter.getMax();
        m_truncParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == SHRINK)
      { 
        m_shrinkParamUpperBound = m_parameter.getMax();
        m_shrinkParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == STELLATE)
      { 
        m_stellateParamUpperBound = m_parameter.getMax();
        m_stellateParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == PUNCH)
      { 
        m_punchParamUpperBound = m_parameter.getMax();
        m_punchParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == DooSabin)
      { 
        m_DooSabinParamUpperBound = m_parameter.getMax();
        m_DooSabinParamLowerBound = m_parameter.getMin();
      }   
      modifyType = SHRINK;
      m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
      // For example, after a switch from STELLATE, the slider moves from 0.0 to 3.0 down to the
      // shrink range of 0.0 to 1.0 and is set to 0.9, and then the mesh is shrunk by 0.9.
      m_parameter.setBounds(m_shrinkParamLowerBound, m_shrinkParamUpperBound);
      m_parameter.setValue(m_parameterShrink);
      PwModel.shrink(m_pwModel.m_elementSet, m_parameter.getValue());
      m_pwModel.update(null);
    }
    else if(src == m_cStellate) 
    {
      if(modifyType == TRUNCATEFILL || modifyType == TRUNCATE)
      { 
        m_truncParamUpperBound = m_parameter.getMax();
        m_truncParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == SHRINK)
      { 
        m_shrinkParamUpperBound = m_parameter.getMax();
        m_shrinkParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == STELLATE)
      { 
        m_stellateParamUpperBound = m_parameter.getMax();
        m_stellateParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == PUNCH)
      { 
        m_punchParamUpperBound = m_parameter.getMax();
        m_punchParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == DooSabin)
      { 
        m_DooSabinParamUpperBound = m_parameter.getMax();
        m_DooSabinParamLowerBound = m_parameter.getMin();
      }   
      modifyType = STELLATE;
      m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
      // The stellate range, 0.0 to 3.0 by default, is the only one whose upper bound goes past 1.
      // Its default value 1.0 is applied right away.
      m_parameter.setBounds(m_stellateParamLowerBound, m_stellateParamUpperBound);
      m_parameter.setValue(m_parameterStellate);
      PwModel.stellate(m_pwModel.m_elementSet, m_parameter.getValue());
      m_pwModel.update(null);
    }
    else if(src == m_cPunch) 
    {
      if(modifyType == TRUNCATEFILL || modifyType == TRUNCATE)
      { 
        m_truncParamUpperBound = m_parameter.getMax();
        m_truncParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == SHRINK)
      { 
        m_shrinkParamUpperBound = m_parameter.getMax();
        m_shrinkParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == STELLATE)
      { 
        m_stellateParamUpperBound = m_parameter.getMax();
        m_stellateParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == PUNCH)
      { 
        m_punchParamUpperBound = m_parameter.getMax();
        m_punchParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == DooSabin)
      { 
        m_DooSabinParamUpperBound = m_parameter.getMax();
        m_DooSabinParamLowerBound = m_parameter.getMin();
      }   
      modifyType = PUNCH;
      m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
      m_parameter.setBounds(m_punchParamLowerBound, m_punchParamUpperBound);
      m_parameter.setValue(m_parameterPunch);
      PwModel.punch(m_pwModel.m_elementSet, m_parameter.getValue());
      m_pwModel.update(null);
    }
    else if(src == m_cDooSabin) 
    {
      if(modifyType == TRUNCATEFILL || modifyType == TRUNCATE)
      { 
        m_truncParamUpperBound = m_parameter.getMax();
        m_truncParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == SHRINK)
      { 
        m_shrinkParamUpperBound = m_parameter.getMax();
        m_shrinkParamLowerBound = m_parameter.getMin();
      }
      if(modifyType == STELLATE)
      { 
        m_stellateParamUpperBound = m_parameter.getMax();
        m_stellateParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == PUNCH)
      { 
        m_punchParamUpperBound = m_parameter.getMax();
        m_punchParamLowerBound = m_parameter.getMin();
      }   
      if(modifyType == DooSabin)
      { 
        m_DooSabinParamUpperBound = m_parameter.getMax();
        m_DooSabinParamLowerBound = m_parameter.getMin();
      }   
      modifyType = DooSabin;
      m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
      m_parameter.setBounds(m_DooSabinParamLowerBound, m_DooSabinParamUpperBound);
      m_parameter.setValue(m_parameterDooSabin);
      // The slider is set to `m_parameterDooSabin`, but `dooSabin` takes only the element set, so
      // the value does not change the result.
      PwModel.dooSabin(m_pwModel.m_elementSet);
      m_pwModel.update(null);
    }
    
    // Cleared even when the source matched no checkbox, because the flag was set before the
    // branches.
    m_pwModel.m_bUpdateSender = false;
  }
  
  public void setParent ( PsUpdateIf parent ) {
    super.setParent(parent);
    // The parent must be a PwModel, or the cast throws ClassCastException. Every handler goes
    // through this reference.
    m_pwModel = (PwModel)parent;
  }
  
  
  
  /**
   * Inform this as PsUpdateIf about changes occured in child PsUpdateIf sender.
   * @param event object which sends this update
   */
  public boolean update(Object event) {
		// Slider changes are handled here. Any other event goes to the PsPanel default at the end.
		if(event == m_parameter) {
      m_pwModel.m_bUpdateSender = true;
      if(modifyType == TRUNCATEFILL) {
        // As in `itemStateChanged`, the geometry is reset from the copy, then the new value is
        // stored for this operation and applied. Moving the truncate slider from 0.3 to 0.4
        // therefore gives one truncation by 0.4, not a second one on top of 0.3.
        m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
   	    m_parameterTrunc = m_parameter.getValue();
        PwModel.truncate(m_pwModel.m_elementSet, m_parameter.getValue(), true);
        m_pwModel.update(null);
      }
      else if(modifyType == TRUNCATE) {
        m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
   	    m_parameterTrunc = m_parameter.getValue();
        PwModel.truncate(m_pwModel.m_elementSet, m_parameter.getValue(), false);
        m_pwModel.update(null);
      }
      else if(modifyType == SHRINK) {
        m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
   	    m_parameterShrink = m_parameter.getValue();
        PwModel.shrink(m_pwModel.m_elementSet, m_parameter.getValue());
        m_pwModel.update(null);
      }
      else if(modifyType == STELLATE) {
        m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
   	    m_parameterStellate = m_parameter.getValue();
        PwModel.stellate(m_pwModel.m_elementSet, m_parameter.getValue());
        m_pwModel.update(null);
      }
      else if(modifyType == PUNCH) {
        m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
   	    m_parameterPunch = m_parameter.getValue();
        PwModel.punch(m_pwModel.m_elementSet, m_parameter.getValue());
        m_pwModel.update(null);
      }
      else if(modifyType == DooSabin) {
        m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
   	    // The value is remembered, but the mesh is rebuilt the same way whatever it is.
   	    m_parameterDooSabin = m_parameter.getValue();
        PwModel.dooSabin(m_pwModel.m_elementSet);
        m_pwModel.update(null);
      }
      m_pwModel.m_bUpdateSender = false;
      // Returning true marks the event as handled, so it is not passed on to the superclass.
      return true;
    }
  	return super.update(event);
  }

  /**
   * Implementation of ActionListener interface. <br>
   * Invoked when an action occurs.
   * @param e the ActionEvent to be processed
   */
  public void actionPerformed( ActionEvent e ) {
    Object source = e.getSource();
    if ( source == m_bOK ) {
      m_pwModel.m_bUpdateSender = true;
      // Commits the preview: the modified set becomes the new base, so later previews and a later
      // Cancel start from it.
      m_pwModel.m_elementSetCopy.copy(m_pwModel.m_elementSet);
      m_bDispose = true;
      m_pwModel.update(null);
      m_pwModel.m_bUpdateSender = false;
    } else if ( source == m_bCancel ) {
      // Cancel uses the same restore as the public `cancel()`, so code outside this panel can undo
      // a preview the same way.
      cancel();
    }
  }
  
	public PuDouble getParameter() {
		return m_parameter;
	}

  /**
   * Set up the GUI menu.
   */
  public void init ( )
  {
    // init the container
    super.init();
    
    Container contPan;
    contPan = new PsPanel();
    // Three rows by two columns give room for six options. Five checkboxes are added, so one cell
    // stays empty.
    GridLayout gridii = new GridLayout(3,2); 
    contPan.setLayout(gridii);
    add(contPan);

    m_gModel = new CheckboxGroup();
    m_cTruncate = new Checkbox( PsConfig.getMessage("Truncate"), m_gModel, false);
    m_cTruncate.addItemListener(this);
	  contPan.add(m_cTruncate);
	  
    m_cTruncateFill = new Checkbox( PsConfig.getMessage("TruncateFill"), m_gModel, false);
    m_cTruncateFill.addItemListener(this);
	  contPan.add(m_cTruncateFill);

    // Shrink starts selected to agree with the initial `modifyType`. Creating it selected does not
    // call `itemStateChanged`, so no shrink is applied until the user acts.
    m_cShrink = new Checkbox( PsConfig.getMessage("Shrink"), m_gModel, true);
    m_cShrink.addItemListener(this);
	  contPan.add(m_cShrink);

    m_cStellate = new Checkbox( PsConfig.getMessage("Stellate"), m_gModel, false);
    m_cStellate.addItemListener(this);
	  contPan.add(m_cStellate);

    m_cPunch = new Checkbox( PsConfig.getMessage("Punch"), m_gModel, false);
    m_cPunch.addItemListener(this);
	  contPan.add(m_cPunch);

    // created but not added to the panel
    m_cDooSabin = new Checkbox( PsConfig.getMessage("DooSabin"), m_gModel, false);
    m_cDooSabin.addItemListener(this);

    m_parameter = new PuDouble  ( PsConfig.getMessage("Parameter"), this );
    // Initial range 0.0 to 1.0 and value 1.0. These match the default shrink bounds, so the shrink
    // range stored on the first switch is 0.0 to 1.0.
    m_parameter.setDefBounds  (  0.0,  1.0,  0.05, 0.1 );
    m_parameter.setDefValue   (  1.0 );
    m_parameter.init();
    add   (m_parameter.getInfoPanel());
    
    // Buttons
    Container buttonPanel = new Panel();
    buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER));
    m_bOK = new Button(PsConfig.getMessage("bOk"));
    m_bOK.addActionListener(this);
    buttonPanel.add(m_bOK);
    m_bCancel = new Button(PsConfig.getMessage("bCancel"));
    m_bCancel.addActionListener(this);
    buttonPanel.add(m_bCancel);
    add(buttonPanel);
	  
	}
	
	public void cancel() {
	  m_pwModel.m_bUpdateSender = true;
    // Throws away the preview by restoring the element set from the copy, which OK last set or
    // which was there before. The copy itself is left as it is.
    m_pwModel.m_elementSet.copy(m_pwModel.m_elementSetCopy);
    m_bDispose = true;
    m_pwModel.update(null);
    m_pwModel.m_bUpdateSender = false;
	}
	
}

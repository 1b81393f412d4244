package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import jv.geom.PgPointSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Non-modal dialog that applies PwNoise to a point set live. Cancel restores a copy taken when the
 * dialog opens; OK keeps the moved vertices.
 */
public class PwNoise_Dialog extends PsDialog {
  /**
   * A copy of the object
   */
  private PgPointSet m_pointSetCopy;
  
  private boolean m_bHasVertexNormals = true;
  
  /**
   *  Widgets of the dialog box
   */
  protected PuDouble    m_eps;   
  protected Checkbox  m_cNormal;
  protected Checkbox  m_cTangential;
  protected Button    m_scramble; 
  
  protected PwNoise m_pwNoise;
  
  /**
   * Constructor
   */
  public PwNoise_Dialog(PgPointSet pointset) {
    super(PsConfig.getFrame(), PsConfig.getMessage("PwNoise"), false);
    // Normals are built if missing, because the normal and tangential modes read them. The point
    // set is updated only if building them succeeded.
    if(!pointset.hasVertexNormals()) {
      m_bHasVertexNormals = pointset.makeVertexNormals();
      if(m_bHasVertexNormals)
        pointset.update(pointset);
    }
  	m_pwNoise = new PwNoise(pointset);
    // This copy is what Cancel restores.
    m_pointSetCopy = new PgPointSet(pointset.getDimOfVertices());
    m_pointSetCopy.copy(pointset);
  	// init and sizing run only for this exact class; a subclass does its own.
  	if(getClass()==jvx.geom.PwNoise_Dialog.class) {
  	  init();
      setSize(350,150);
    }
  }
  
  /**
     Invoked when an item has been selected or deselected by the user. 
     @param e ItemEvent dispatched from the checkboxes to be processed
     */
  public void itemStateChanged(ItemEvent e)	{
     
  	 Object src = e.getSource();
  	 // A checkbox change reapplies the same random vectors; only the mode differs.
  	 if(src == m_cNormal || src == m_cTangential) {
  	   m_pwNoise.noise(m_eps.getValue(), m_cNormal.getState(), m_cTangential.getState());
  	 }
  }
  
  /**
   * Inform this as PsUpdateIf about changes occurred in child PsUpdateIf sender.
   * @param event object which sends this update.
   */
  public boolean update(Object event) {
	  if(event == m_eps) {
      m_pwNoise.noise(m_eps.getValue(), m_cNormal.getState(), m_cTangential.getState());
	  	return true;
	  }
	  return super.update(event);
  }
	
  /**
     Invoked when an action occurs.
     These methods get called whenever a button of the dialog box is clicked
     @param e ActionEvent dispatched from the buttons
     */
  public void actionPerformed(ActionEvent e) {
  	
  	Object src = e.getSource();
  	
    if (src == super.m_bOk){
      m_action = 16;
   	  this.dispose();
    }
    else if (src == super.m_bCancel) {
      m_pwNoise.m_pointSet.copy(m_pointSetCopy);
      m_pwNoise.m_pointSet.update(m_pwNoise.m_pointSet);
      m_action = 16;
   	  this.dispose();
   	}
   	else if (src == m_scramble) {
  	  // Draws new random vectors, then applies them at the current amplitude and mode.
  	  m_pwNoise.newNoise();
      m_pwNoise.noise(m_eps.getValue(), m_cNormal.getState(), m_cTangential.getState());
  	}
  	
  }
  
  public void init() {
  	Container noiseOptions= new Panel(new GridLayout(2,1));
    Container contPan= new Panel(new GridLayout(1,2));

    m_cNormal=new Checkbox("Normal", true);
    m_cNormal.addItemListener(this);
    contPan.add(m_cNormal);
   
    m_cTangential=new Checkbox("Tangential", false);
    m_cTangential.addItemListener(this);
    contPan.add(m_cTangential);
    
    // Without normals only the tangential-only mode is left, and both boxes are locked so it
    // cannot change.
    if(!m_bHasVertexNormals) {
      m_cTangential.setState(true);
      m_cTangential.setEnabled(false);
      m_cNormal.setEnabled(false);
    }
    
    noiseOptions.add(contPan);
    
  	// Amplitude of the noise, scaled by the diameter of the geometry
    m_eps = new PuDouble("Amplitude", this);
    double diam= m_pwNoise.m_pointSet.getDiameter();
    // For example, a diameter of 2.0 gives a default of 0.002 and a range of 0 to 0.2.
    m_eps.setDefValue(diam/1000);
    m_eps.setDefBounds(0.0,diam/10,diam/1000,diam/100);
    m_eps.init();
    noiseOptions.add(m_eps.getInfoPanel());
    
    add(noiseOptions);

    Container buttonPanel = new Panel();
    buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER));
    
    m_scramble = new Button("New Noise");	
    m_scramble.addActionListener(this);
    buttonPanel.add(m_scramble);
  	
    m_bOk = new Button(PsConfig.getMessage("bOk"));
    m_bOk.addActionListener(this);
    buttonPanel.add(m_bOk);
    m_bCancel = new Button(PsConfig.getMessage("bCancel"));
    m_bCancel.addActionListener(this);
    buttonPanel.add(m_bCancel);
  	
   	this.setLayout(new java.awt.FlowLayout());
   	this.add(buttonPanel);
   	   	
  	validate();
  	
  	// Noise is applied once on opening, so the shown geometry matches the default amplitude and
  	// mode. This needs m_eps and both checkboxes, which are created above.
  	m_pwNoise.noise(m_eps.getValue(), m_cNormal.getState(), m_cTangential.getState());
  }

}

/*
 * Builds a line integral convolution texture for a triangulated element set from one of its vector
 * fields, on a background thread. setGeometry registers this object as an update listener on the
 * geometry, and update keeps the vector field selector and the shown texture dimensions in step
 * with it. startLIC starts run on a new thread held in m_LIC. run integrates the field element by
 * element, turns the resulting pixels into an image, and attaches it to the geometry as its
 * texture. stopLIC and the loop inside run both use m_LIC to decide whether a run should continue.
 */
package jvx.geom;

import java.awt.Component;
import java.awt.image.MemoryImageSource;

import jv.geom.PgElementSet;
import jv.geom.PgTexture;
import jv.geom.PgVectorField;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;

import jvx.numeric.PnElementRK;
import jvx.numeric.PnGeodesicRK;
import jvx.numeric.PnLIC;
import jvx.numeric.PnVertexRK;

/**
 * Make Line Integral Convolution Textures.
 */
public class PwLIC extends PsObject implements Runnable {

	protected PgElementSet m_geom=null;
	/**
	 * Worker thread of the current run; run and stopLIC clear it, and the loop in run compares it
	 * with the current thread to detect an abort or a restart.
	 */
	protected Thread m_LIC;
	/**
	 * m_vfIndex is one-based: 0 means no field is selected, and k selects vector field k-1.
	 */
	protected PuInteger m_vfIndex, m_LICSize;
	protected PuInteger m_conv, m_minConv;
	protected PuDouble  m_coarseness;
	protected boolean  m_fast = false;
	/**
	 * Button label saved by run before it changes the label to "Stop", and put back when the run
	 * ends or is aborted.
	 */
	private String m_origLabel = null;
	
	public boolean isComputingLIC() {
		if (m_LIC != null && m_LIC.isAlive())
			return true;
		else 
			return false;
	}

	public void close() {
		stopLIC();
		if (m_geom !=null)
			m_geom.removeUpdateListener(this);
	}

	public PwLIC() {
		setName("LIC Workshop");
		
		m_LICSize = new PuInteger("LIC size", this);
		m_conv	= new PuInteger("Convolution Width", this);
		m_minConv	= new PuInteger("Min. Convolution Width", this);
		// Coarseness and the field selector are given no parent here, unlike the three integer
		// parameters that report to this object.
		m_coarseness = new PuDouble("Noise Coarseness", null);
		m_vfIndex = new PuInteger("Selected vf", null);
		
		// init is called only for this exact class, so a subclass can finish its own construction
		// and then call init itself.
		if (getClass() == PwLIC.class)
			init();
	}

	public void setFast(boolean fast) {
		m_fast = fast;
		PwLIC_IP ip = (PwLIC_IP) getInfoPanel();
		if (ip != null)
			ip.m_fast.setState(fast);
	}

	public boolean getFast() {
		return m_fast;
	}

	/**
	 * @param lICSize The lICSize to set.
	 */
	public void setLICSize(int lICSize) {
		// Widens the upper bound first when the request is above it, so the value can still be
		// set; for example 800 against a maximum of 500 raises the maximum to 800.
		if (lICSize > m_LICSize.getMax())
			m_LICSize.setBounds(
				m_LICSize.getMin(),
				lICSize,
				m_LICSize.getLineIncr(),
				m_LICSize.getPageIncr());
		m_LICSize.setValue(lICSize);
		// Updating the size refreshes the texture dimensions label.
		update(m_LICSize);
	}
	/**
	 * @return Returns the LIC size.
	 */
	public int getLICSize() {
		return m_LICSize.getValue();
	}
	
	public void startLIC() {
		if (isComputingLIC())
			stopLIC();
		m_LIC = new Thread(this);
		m_LIC.start();
	}
	
	public void stopLIC() {
		if (m_LIC == null)
			return;

		// The worker sees the interrupt, or sees that m_LIC is no longer its own thread, after its
		// current element, and then returns without setting a texture.
		m_LIC.interrupt();
		m_LIC = null;

		System.gc();

		PsPanel ip = getInfoPanel();
		if (ip != null) {
			((PwLIC_IP) ip).m_bMakeLIC.setLabel(m_origLabel);
			((PwLIC_IP) ip).m_bMakeLIC.setBackground(null);
			((PwLIC_IP) ip).m_time.setText("LIC time: Aborted");
		}
	}
	/**
	 * @see jv.object.PsObject#update(java.lang.Object)
	 */
	public boolean update(Object event) {
		if (event == null)
			super.update(null);
		else if (event == m_infoPanel) {
			return true;
		}
		else if (event == m_minConv) {
			// Keeps the minimum width no larger than the width: with a minimum of 40 and a width
			// of 35, the minimum becomes 35.
			if (m_minConv.getValue() > m_conv.getValue())
				m_minConv.setValue(m_conv.getValue());
			return true;
		}
		else if (event == m_conv) {
			if (m_minConv.getValue() > m_conv.getValue())
				m_minConv.setValue(m_conv.getValue());
			return true;
		}
		else if (event == m_geom) {
			
			// The selector range follows the geometry: 1..nVF when it has fields, otherwise 0..0
			// with the value forced to 0, meaning none.
			int nVF = m_geom.getNumVectorFields();
			if (nVF > 0) {
				m_vfIndex.setBounds(1,nVF,1,2);
				m_vfIndex.update(m_vfIndex);
			} else {
				m_vfIndex.setBounds(0,0,1,2);
				m_vfIndex.setValue(0);
				m_vfIndex.update(m_vfIndex);
			}
			update(m_LICSize);
			return true;
		}
		else if (event == m_LICSize) {
			// Builds a PnLIC without an integrator only to read the texture size that the current
			// LIC size yields.
			PnLIC lic = new PnLIC(m_geom, m_LICSize.getValue(),0, null);
			PwLIC_IP ip = (PwLIC_IP) getInfoPanel();
			if (ip != null)
				ip.m_texturesize.setText("Texture Dimensions: "
					+ lic.getTextureWidth()+ " x " + lic.getTextureHeight());
			return true;
		}
		return super.update(event);
	}

	/**
	 * Set the ElementSet to be affected by this utility.
	 * @param geom ElementSet to be affected by this utility.
	 */
	public void setGeometry(PgElementSet geom) {
		// Only element sets with three vertices per element are accepted; any other set leaves the
		// current geometry unchanged.
		if (geom.getDimOfElements() != 3) {
			PsDebug.warning("wrong argument geom: not a triangulation");
			return;
		}
		if (m_geom != null)
			m_geom.removeUpdateListener(this);
		m_geom = geom;

		if (m_geom != null) {
			m_geom.addUpdateListener(this);
			update(m_geom);
		}
	}

	/**
	 * Retrieve the Geometry currently effected.
	 * @return PgElementSet Geometry currently effected.
	 */
	public PgElementSet getGeometry() {
		return m_geom;
	}
	/**
	 * @param index The index of the vectorfield to set.
	 */
	public void setVectorFieldIndex(int index) {
		// Stores the zero-based index as the one-based selector value, so passing -1 selects none.
		m_vfIndex.setValue(index+1);
	}

	/**
	 * @return Returns the index of the selected vector field (-1 if none selected)
	 */
	public int getVectorFieldIndex() {
		return m_vfIndex.getValue()-1;
	}
	/**
	 * @param convolution The convolution to set.
	 */
	public void setConvolutionWidth(int convolution) {
		if (convolution > m_conv.getMax())
			m_conv.setBounds(
				m_conv.getMin(),
				convolution,
				m_conv.getLineIncr(),
				m_conv.getPageIncr());
		m_conv.setValue(convolution);
		update(m_conv);
	}
	/**
	 * @return Returns the convolution width.
	 */
	public int getConvolutionWidth() {
		return m_conv.getValue();
	}
	/**
	 * @param minConv The minConv to set.
	 */
	public void setMinConvolutionWidth(int minConv) {
		if (minConv > m_minConv.getMax())
			m_minConv.setBounds(
				m_minConv.getMin(),
				minConv,
				m_minConv.getLineIncr(),
				m_minConv.getPageIncr());
		m_minConv.setValue(minConv);
		update(m_minConv);
	}
	/**
	 * @return Returns the minimum convolution width.
	 */
	public int getMinConvolutionWidth() {
		return m_minConv.getValue();
	}
	/**
	 * Loads a class by name and turns a missing class into a NoClassDefFoundError.
	 */
	private static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		PnLIC lic = null;
		PgTexture texture = null;
		PgVectorField vf;  
		// The geometry is read once, so a setGeometry call during the run does not switch it
		// partway through.
		PgElementSet geom = m_geom;
		// Without a valid selection the run returns before it touches the button or the labels.
		if (m_vfIndex.getValue()<1 ||
			m_vfIndex.getValue()> geom.getNumVectorFields())
			return;
		vf = geom.getVectorField(m_vfIndex.getValue()-1);
		long stime = new java.util.Date().getTime();

		PwLIC_IP ip = (PwLIC_IP) getInfoPanel();
		if (ip != null)
			m_origLabel = ip.m_bMakeLIC.getLabel();
		if (ip != null)
			ip.m_bMakeLIC.setBackground(java.awt.Color.red);
		if (ip != null)
			ip.m_bMakeLIC.setLabel("Stop");
		if (ip != null)
			ip.m_time.setText("LIC time: LIC preparing...");
		if (ip != null)
			ip.m_time.setText("LIC time: LIC make barycentric...");

		PnGeodesicRK RKHandler = null;
		// 1: vector field is based on elements
		if (vf.getBasedOn() == PgVectorField.ELEMENT_BASED) {
			RKHandler = new PnElementRK(geom);
			((PnElementRK) RKHandler).setVectorField(vf);
		} else {
			RKHandler = new PnVertexRK(geom);
			((PnVertexRK) RKHandler).setVectorField(vf);
		}
		RKHandler.setFirstOrder(m_fast);

		texture = new PgTexture();
		Component targetFrame = PsConfig.getFrame();
		int max = m_LICSize.getValue();
		// Prepare velocity approximation. 
		if (ip != null)
			ip.m_time.setText("LIC time: LIC init...");

		// Computes texture size i.e. LIC image resolution
		lic = new PnLIC(geom, max, 0, RKHandler);

		// Setup parameters
		int[] pixArray = null;
		int width = lic.getTextureWidth();
		int height = lic.getTextureHeight();
		lic.setConvolutionWidth(m_conv.getValue());
		lic.setMinConvolutionWidth(m_minConv.getValue());
		lic.setCoarseness(m_coarseness.getValue());

		int nElem = geom.getNumElements();
		if (ip != null)
			ip.m_time.setText("LIC time: 0%");
		// Runs elements from last to first and stops after any element once stopLIC() has cleared
		// or interrupted m_LIC or a restart has replaced it, so an aborted run never sets a
		// texture.
		for (int i = nElem - 1; i >= 0; i--) {
			lic.makeElement(i);
			// Every tenth of the elements, the percentage is derived from i: with nElem 100 the
			// step is 10, and at i = 50 it shows 100 - 50 = 50%. With fewer than ten elements
			// every step is reported, for example 25% at nElem 4, i = 3.
			if (nElem >= 10 && i % (nElem / 10) == 0) { //update every 10%
				if (ip != null)
					ip.m_time.setText(
						"LIC time: "
							+ (100 - (int) ((double) (i) / ((double) (nElem) / 10.0) * 10.0))
							+ "%");
			} else if (nElem < 10 && ip != null) {
				ip.m_time.setText(
					"LIC time: " + (int) (100.0 * (nElem - i) / nElem) + "%");
			}
			if (m_LIC != Thread.currentThread() || Thread.currentThread().isInterrupted())
				return;
		}
		synchronized (this) {
			pixArray = lic.getPixArray(pixArray);
			// Wraps the pixels as an image of the texture size, with each row width pixels apart.
			texture.setImage(
				targetFrame.createImage(
					new MemoryImageSource(width, height, pixArray, 0, width)));

			geom.setTexture(texture);
			geom.showElements(true);
			geom.showElementTexture(true); 
			geom.update(null);

			RKHandler = null;
			lic = null;

			System.gc();
		}
		if (ip != null)
			ip.m_bMakeLIC.setLabel(m_origLabel);
		if (ip != null)
			ip.m_bMakeLIC.setBackground(null);
		long diff = new java.util.Date().getTime() - stime;

		if (ip != null)
			ip.m_time.setText("LIC time: " + diff + " ms");
		// Clearing the field marks the run finished for isComputingLIC(), unless a newer run holds
		// it.
		if (m_LIC == Thread.currentThread())
			m_LIC = null;

		update(null);

	}

	/**
	 * Initialize all fields of the module with reasonable values.
	 */
	public void init() {
		super.init();

		m_LICSize.setDefBounds(10, 500, 5, 50);
		m_LICSize.setDefValue(120);
		m_LICSize.init();
		m_conv.setDefBounds(2, 100, 1, 5);
		m_conv.setDefValue(35);
		m_conv.init();
		m_minConv.setDefBounds(1, 50, 1, 5);
		m_minConv.setDefValue(2);
		m_minConv.init();
		m_coarseness.setDefBounds(0, 1, 0.05, 0.1);
		m_coarseness.setDefValue(0.0);
		m_coarseness.init();
		m_vfIndex.setDefBounds(0,0,1,2);
		m_vfIndex.setDefValue(0);
		m_vfIndex.init();
		// Field defaults: LIC size 120 (10..500), width 35 (2..100), minimum width 2 (1..50),
		// coarseness 0 (0..1), no vector field selected.
		if (m_geom != null) {
			update(m_geom);
		}
	}
}

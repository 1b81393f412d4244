package jvx.geom;

import java.util.Arrays;
import java.util.Collections;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;

/**
 * Hodge decomposition of a tangent vector field on a triangulated surface,
 * v = grad u + J grad w + h, with u and w linear on each element and found by
 * conjugate gradients; J turns by 90 degrees in the plane of each element.
 */
public class PwHodge extends PsObject {
	/** Selected vector field. */
	protected PgVectorField m_selectedVF;
	/** Minimizations of the two potentials. */
	protected PsObject m_diriU, m_diriW;
	/**
	 * Natural zero-gradient boundary of the potentials, otherwise zero boundary values. By default u
	 * has the natural and w the zero boundary, which makes the three parts L2-orthogonal.
	 */
	protected boolean m_zeroBoundsU = true, m_zeroBoundsW;
	/** Decompose again when the field changes. */
	protected boolean m_autoUpdate = true;
	/** Triangulated surface of the field. */
	protected PgElementSet m_geom;
	/** Copies of the surface holding the rot free, div free and harmonic part. */
	protected PgElementSet[] m_comp = new PgElementSet[3];
	/** Graphs of u and w: copies of the surface lifted along the vertex normals. */
	protected PgElementSet[] m_graph = new PgElementSet[2];
	/** Running decomposition; a decomposition whose thread is no longer this one stops. */
	protected volatile Thread m_thread;
	/** Area of each element. */
	protected double[] m_area;
	/** Gradients of the three linear hat functions of each element, and these gradients turned by J. */
	protected PdVector[][] m_grad, m_jGrad;
	/** Vertices on the boundary. */
	protected boolean[] m_boundary;

	/** Create the workshop. */
	public PwHodge() {
		m_diriU = new PnDirichlet("Minimize u", this);
		m_diriW = new PnDirichlet("Minimize w", this);
		if (getClass() == PwHodge.class)
			init();
	}
	/** Select a vector field of the triangulated surface. */
	public void setVectorField(PgElementSet geom, int index) {
		if (m_selectedVF != null)
			m_selectedVF.removeUpdateListener(this);
		m_geom = geom;
		m_selectedVF = geom.getVectorField(index);
		m_selectedVF.addUpdateListener(this);
		geom.makeNeighbour();
		geom.makeVertexNormals();
		int ne = geom.getNumElements();
		m_area = new double[ne];
		m_grad = new PdVector[ne][3];
		m_jGrad = new PdVector[ne][3];
		m_boundary = new boolean[geom.getNumVertices()];
		for (int i = 0; i < ne; i++) {
			int[] e = geom.getElement(i).m_data;
			PdVector[] p = {geom.getVertex(e[0]), geom.getVertex(e[1]), geom.getVertex(e[2])};
			PdVector c = PdVector.crossNew(PdVector.subNew(p[1], p[0]), PdVector.subNew(p[2], p[0]));
			double s = c.sqrLength();
			m_area[i] = Math.sqrt(s)/2.;
			for (int k = 0; k < 3; k++) {
				PdVector edge = PdVector.subNew(p[(k + 2)%3], p[(k + 1)%3]);
				m_grad[i][k] = PdVector.crossNew(c, edge);
				m_grad[i][k].multScalar(1./s);
				m_jGrad[i][k] = edge;
				edge.multScalar(-1./Math.sqrt(s));
				if (geom.getNeighbours()[i].m_data[k] < 0)
					m_boundary[e[(k + 1)%3]] = m_boundary[e[(k + 2)%3]] = true;
			}
		}
		String[] names = {"Rot Free", "Div Free", "Harmonic", "Potential u", "Potential w"};
		for (int i = 0; i < 5; i++) {
			PgElementSet copy = new PgElementSet(3);
			copy.copy(geom);
			copy.removeAllVectorFields();
			copy.setName(names[i]);
			if (i > 2) {
				m_graph[i - 3] = copy;
				continue;
			}
			PgVectorField vf = new PgVectorField(3);
			vf.setBasedOn(PgVectorField.ELEMENT_BASED);
			vf.setNumVectors(ne);
			vf.setName(names[i]);
			copy.addVectorField(vf);
			m_comp[i] = copy;
		}
	}
	/** Decompose again when the selected field has changed and auto update is on. */
	public boolean update(Object event) {
		if (event == m_selectedVF && m_autoUpdate)
			minimize();
		return super.update(event);
	}
	/** Compute the decomposition on a new thread, stopping a running one. */
	public void minimize() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				decompose();
			}
		}, "Hodge decomposition");
		m_thread = thread;
		setMinimizing(true);
		thread.start();
	}
	/** Stop a running decomposition. */
	public void stop() {
		m_thread = null;
		setMinimizing(false);
	}
	/** Tell the panel whether a decomposition runs. */
	private void setMinimizing(boolean flag) {
		if (m_infoPanel != null)
			((PwHodge_IP)m_infoPanel).setMinimizing(flag);
	}
	/** Solve for u and w, then set the parts and the graphs; runs on m_thread. */
	private void decompose() {
		int ne = m_area.length, nv = m_boundary.length;
		PdVector[] v = m_selectedVF.getVectors();
		if (m_selectedVF.getBasedOn() == PgVectorField.VERTEX_BASED) {
			PdVector[] vert = v;
			v = PdVector.realloc(null, ne, 3);
			for (int i = 0; i < ne; i++)
				for (int k = 0; k < 3; k++)
					v[i].add(1./3., vert[m_geom.getElement(i).m_data[k]]);
		}
		double[] bu = new double[nv], bw = new double[nv];
		for (int i = 0; i < ne; i++)
			for (int k = 0; k < 3; k++) {
				bu[m_geom.getElement(i).m_data[k]] += m_area[i]*PdVector.dot(m_grad[i][k], v[i]);
				bw[m_geom.getElement(i).m_data[k]] += m_area[i]*PdVector.dot(m_jGrad[i][k], v[i]);
			}
		double[] u = ((PnDirichlet)m_diriU).solve(bu, m_zeroBoundsU ? null : m_boundary);
		double[] w = u == null ? null : ((PnDirichlet)m_diriW).solve(bw, m_zeroBoundsW ? null : m_boundary);
		if (w == null || Thread.currentThread() != m_thread)
			return;
		for (int i = 0; i < ne; i++) {
			PdVector[] part = {m_comp[0].getVectorField(0).getVector(i), m_comp[1].getVectorField(0).getVector(i),
				m_comp[2].getVectorField(0).getVector(i)};
			Arrays.fill(part[0].m_data, 0.);
			Arrays.fill(part[1].m_data, 0.);
			for (int k = 0; k < 3; k++) {
				part[0].add(u[m_geom.getElement(i).m_data[k]], m_grad[i][k]);
				part[1].add(w[m_geom.getElement(i).m_data[k]], m_jGrad[i][k]);
			}
			part[2].blend(1., v[i], -1., part[0]);
			part[2].sub(part[1]);
		}
		for (int j = 0; j < nv; j++) {
			m_graph[0].getVertex(j).blendBase(m_geom.getVertex(j), u[j], m_geom.getVertexNormal(j));
			m_graph[1].getVertex(j).blendBase(m_geom.getVertex(j), w[j], m_geom.getVertexNormal(j));
		}
		for (int i = 0; i < 5; i++)
			(i < 3 ? m_comp[i] : m_graph[i - 3]).update(null);
		setMinimizing(false);
	}
	/** Apply the matrix of the energy, the integral of |grad x|^2, to x; rows of fixed vertices are zero. */
	protected void apply(double[] x, double[] out, boolean[] fixed) {
		Arrays.fill(out, 0.);
		PdVector grad = new PdVector(3);
		for (int i = 0; i < m_area.length; i++) {
			int[] e = m_geom.getElement(i).m_data;
			grad.multScalar(0.);
			for (int k = 0; k < 3; k++)
				grad.add(x[e[k]], m_grad[i][k]);
			for (int k = 0; k < 3; k++)
				out[e[k]] += m_area[i]*PdVector.dot(m_grad[i][k], grad);
		}
		for (int j = 0; fixed != null && j < out.length; j++)
			if (fixed[j])
				out[j] = 0.;
	}
	/** Set the boundary condition of u: true for zero gradient, false for zero values. */
	public void setZeroBoundsU(boolean flag) {
		m_zeroBoundsU = flag;
	}
	/** Set the boundary condition of w: true for zero gradient, false for zero values. */
	public void setZeroBoundsW(boolean flag) {
		m_zeroBoundsW = flag;
	}
	/** Set automatic decomposition on changes of the field. */
	public void setAutoUpdate(boolean flag) {
		m_autoUpdate = flag;
	}
	/** Get display i of the viewer. */
	private static PvDisplay getDisplay(int i) {
		return ((PvViewer)PsConfig.getViewer()).getDisplay(i);
	}
	/** Add geom to display i or remove it. */
	private static void show(PgElementSet geom, int i, boolean flag) {
		if (flag)
			getDisplay(i).addGeometry(geom);
		else
			getDisplay(i).removeGeometry(geom);
	}
	/** Check whether component i is shown. */
	public boolean getVisibleComponent(int i) {
		return Collections.list(m_comp[i].getDisplays()).contains(getDisplay(i));
	}
	/** Show or hide component i (0 rot free, 1 div free, 2 harmonic) in display i. */
	public void setVisibleComponent(int i, boolean flag) {
		show(m_comp[i], i, flag);
	}
	/** Check whether graph i is shown. */
	public boolean getVisibleGraph(int i) {
		return Collections.list(m_graph[i].getDisplays()).contains(getDisplay(i));
	}
	/** Show or hide graph i (0 u, 1 w) in display i. */
	public void setVisibleGraph(int i, boolean flag) {
		show(m_graph[i], i, flag);
	}
	/** Show or hide the window of display i. */
	public void setDisplayVisibility(int i, boolean flag) {
		getDisplay(i).getParent().setVisible(flag);
	}

	/** Minimization of one potential by conjugate gradients, with its iteration limit and tolerance. */
	public static class PnDirichlet extends PsObject {
		/** Maximal number of iterations. */
		protected PuInteger m_maxIter;
		/** Tolerance of the residual relative to the right side. */
		protected PuDouble m_tolerance;

		/** Create a minimization of the given name for the workshop hodge. */
		public PnDirichlet(String name, PwHodge hodge) {
			setName(name);
			setParent(hodge);
			m_maxIter = new PuInteger("Max Iterations", this);
			m_tolerance = new PuDouble("Tolerance", this);
			if (getClass() == PnDirichlet.class)
				init();
		}
		/** Set 2000 iterations and tolerance 1e-8. */
		public void init() {
			super.init();
			m_maxIter.setDefBounds(1, 10000, 10, 100);
			m_maxIter.setDefValue(2000);
			m_maxIter.init();
			m_tolerance.setDefBounds(0., 1.e-4, 1.e-9, 1.e-6);
			m_tolerance.setDefValue(1.e-8);
			m_tolerance.init();
		}
		/** Get the panel showing the iteration limit and the tolerance. */
		public PsPanel getInfoPanel() {
			if (m_infoPanel == null) {
				m_infoPanel = new PsPanel();
				m_infoPanel.addTitle(getName());
				m_infoPanel.add(m_maxIter.getInfoPanel());
				m_infoPanel.add(m_tolerance.getInfoPanel());
			}
			return m_infoPanel;
		}
		/**
		 * Solve A x = b by conjugate gradients with A from PwHodge.apply, x zero at fixed vertices.
		 * @return null if the decomposition was stopped.
		 */
		protected double[] solve(double[] b, boolean[] fixed) {
			PwHodge hodge = (PwHodge)getFather();
			int n = b.length;
			double[] x = new double[n], r = b.clone(), q = new double[n];
			boolean free = true;
			for (int j = 0; fixed != null && j < n; j++)
				if (fixed[j]) {
					r[j] = 0.;
					free = false;
				}
			// Without fixed vertices x is defined up to a constant, which no right side may hold.
			if (free)
				center(r);
			double[] p = r.clone();
			double rr = dot(r, r), end = rr*m_tolerance.getValue()*m_tolerance.getValue();
			for (int it = 0; it < m_maxIter.getValue() && rr > end; it++) {
				if (Thread.currentThread() != hodge.m_thread)
					return null;
				hodge.apply(p, q, fixed);
				double a = rr/dot(p, q), rrOld = rr;
				for (int j = 0; j < n; j++) {
					x[j] += a*p[j];
					r[j] -= a*q[j];
				}
				if (free)
					center(r);
				rr = dot(r, r);
				for (int j = 0; j < n; j++)
					p[j] = r[j] + rr/rrOld*p[j];
			}
			return x;
		}
		/** Subtract the mean from each entry. */
		private static void center(double[] r) {
			double s = 0.;
			for (int j = 0; j < r.length; j++)
				s += r[j]/r.length;
			for (int j = 0; j < r.length; j++)
				r[j] -= s;
		}
		/** Euclidean inner product. */
		private static double dot(double[] a, double[] b) {
			double s = 0.;
			for (int j = 0; j < a.length; j++)
				s += a[j]*b[j];
			return s;
		}
	}
}

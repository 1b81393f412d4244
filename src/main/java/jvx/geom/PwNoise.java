/*
 * Perturbs the vertices of a point set with a fixed random vector per vertex, and can restore
 * them. `init` records the original vertices and vertex normals and draws the noise. `noise`
 * rebuilds every vertex from those originals, so repeated calls never add up. `newNoise` draws
 * fresh vectors, and the next `noise` call shows them.
 */
package jvx.geom;

import jv.geom.PgPointSet;
import jv.object.PsObject;
import jv.vecmath.PdVector;

public class PwNoise extends PsObject {

  protected PgPointSet  m_pointSet;
  /**
   * One noise vector per vertex, each component in [-1, 1). The three arrays are indexed by vertex
   * and sized at `init`, so the vertex count must not change afterwards.
   */
  private PdVector[] m_noise;
  private PdVector[] m_normals;
  private PdVector[] m_vertices;
  
  /**
   * Give a dialog box
   */
  public static void getDialog(PgPointSet pointset)	{
  	PwNoise_Dialog Pwdialog = new PwNoise_Dialog(pointset);
  	Pwdialog.show();
  }
  
  
  public PwNoise(PgPointSet pointset) {
    m_pointSet = pointset;
    if(this.getClass()==jvx.geom.PwNoise.class)
      init();
  }
  
  public void noise (double eps, boolean normal, boolean tangential) {
    int numVert = m_pointSet.getNumVertices();
    if(normal && tangential) {
      for(int i=0;i<numVert;i++) { 
        PdVector v = PdVector.copyNew(m_noise[i]);
        v.multScalar(eps);
        v.add(m_vertices[i]);
        m_pointSet.setVertex(i,v);
      }
    }
    else if(normal) {
      for(int i=0;i<numVert;i++) { 
        PdVector v = PdVector.copyNew(m_normals[i]);
        // The normal is scaled by its dot product with the noise, times eps. This is the normal
        // component only when the stored normals have unit length.
        double val = PdVector.dot(m_normals[i], m_noise[i]) * eps; 
        v.multScalar(val);
        v.add(m_vertices[i]);
        m_pointSet.setVertex(i,v);
      }
    }
    else if(tangential) {
      for(int i=0;i<numVert;i++) { 
        PdVector v = PdVector.copyNew(m_normals[i]);
        double val = PdVector.dot(m_normals[i], m_noise[i]);
        v.multScalar(val);
        // Dividing by the squared length turns the projection onto the normal into a true
        // projection. The 1.0e-10 guard skips the division for a zero normal. For n=(0,0,2) and
        // noise=(0.5,0.2,0.4): the dot is 0.8, v=(0,0,1.6) becomes (0,0,0.4) after dividing by 4,
        // and t=(0.5,0.2,0) before scaling.
        double dist = m_normals[i].sqrLength();
        if(dist>1.0e-10)
          v.multScalar(1.0/dist);
        PdVector t = PdVector.subNew(m_noise[i], v);
        t.multScalar(eps);
        t.add(m_vertices[i]);
        m_pointSet.setVertex(i,t);
      }
    }
    else {
      // With neither box checked, the stored original vertices are written back.
      PdVector[] v = PdVector.copyNew(m_vertices);
      m_pointSet.setVertices(v);
    }
    
    m_pointSet.update(m_pointSet);
  }
  
  public void newNoise() {
    int dim = m_pointSet.getDimOfVertices();
    int numVert = m_pointSet.getNumVertices();
    for(int i=0;i<numVert;i++) { 
      m_noise[i] = new PdVector(dim);
      for(int j=0;j<dim;j++) {
        // `Math.random()` is in [0,1), so each component falls in [-1,1).
        m_noise[i].m_data[j] = (Math.random()-0.5)*2;
      }
    }
  }

  public void init() {
    int numVert = m_pointSet.getNumVertices();
    m_noise = new PdVector[numVert];
    newNoise();
    // Copies are taken, so later changes to the point set do not change the originals that `noise`
    // rebuilds from.
    m_normals = PdVector.copyNew(m_pointSet.getVertexNormals());
    m_vertices = PdVector.copyNew(m_pointSet.getVertices());
  }
}

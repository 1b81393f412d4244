package jvx.geom;

import java.awt.Color;
import java.util.Enumeration;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuReflect;

/**
* Module to unfold Geometry along existing triangulation.
* The tree of unfolding is saved in the 'parent' array and the order of unfolding in 'data'.
*/

/*  Explanation of the variables used in several methods:
	parent:		holds the unfolding tree - for each triangle the local index of the
				vertex opposite to the edge shared with its parent triangle:
					parent[i]=-1,0,1 or 2
					-1 => triangle i is the root of a part
	data:		the triangles in the order in which they were unfolded.

	m_geom:	the original geometry
	m_geomCopy:	a copy of the original geometry
*/

public class PwUnfold extends PsObject implements PsTimeListenerIf
{
	/**
	* the original geometry
	*/
	protected PgElementSet m_geom = null;
	/**
	* copy of the original geometry
	*/
	protected PgElementSet m_geomCopy = null;

	/**
	* In this array the order of unfolding the triangles is saved (call it tree).
	*/
	protected int[] data;
	/**
	* stores, which vertex of the actual triangle lies opposite to the edge shared with the parent triangle
	* i.e.: parent[actualTriangleIndex] = -1,0,1 or 2;
	*/
	protected int[] parent;
	protected boolean genSplice=true;
	protected boolean hasSplice=false;
	/**
	* a geometry used for splice creation.
	*/
	protected PgElementSet m_sp = null;
	/**
	* indicates if the actual geometry is already unfolded.
	*/
	protected boolean isUnfold=false;
	/**
	* the number of triangles in the geometry.
	*/
	protected int numOfElem;
	/** the animator for animated unfolding */
	protected PsAnimation m_anim;
	/** the parameters of the arranged parts **/
	protected double dxmax=0.0;
	protected double dymax=0.0;
	protected int numOfParts=0;
	protected int numOfRows=0;

	/** Statistic variables */
	protected int actNumOfElem = 0;
	protected int actNumOfVert = 0;

	/** function removeSplice() clears the splice geometry. **/
	public void removeSplice() {
		if(!hasSplice) return;
		Enumeration displays = m_geom.getDisplays();
		while(displays.hasMoreElements()) {
			PvDisplayIf dis = (PvDisplayIf)displays.nextElement();
			dis.removeGeometry(m_sp);
		}
		hasSplice=false;
	}
	/**
	* Unfold the Geometry.
	* The triangulation will be precisely unfolded and the displays set.
	* The trianulation tree will be saved.
	*/
	public void unfold() {
		if (m_geom == null) {
			PsDebug.warning("Missing Geometry. Set Geometry first.");
			return;
		}
		PiVector[] ne=m_geomCopy.getNeighbours();
		// negative edge lengths, so that the min-first queue prefers gluing along long edges
		double[][] len = new double[numOfElem][3];
		for(int i=0;i<numOfElem;i++) {
	       for(int k=0;k<3;k++)
    	      len[i][k] = -m_geom.getEdgeLength(i,k);
	    }

		// shrink may throw; the retry runs only after unused vertices were removed.
		try { PwModel.shrink(m_geom, 1.0); }
		catch(Exception e) { PsDebug.warning(" Removing unused vertices.");
			m_geom.removeUnusedVertices();
			PwModel.shrink(m_geom, 1.0); }
		PiVector[] e = m_geom.getElements();
		PdVector[] v = m_geom.getVertices();
		PwUnfoldPriorityQueue q = new PwUnfoldPriorityQueue(numOfElem); // Queue is filled with negativ values because of the use of the DecreaseKey function of a minfirst queue.
		int domainLastVert = 0;		// the number of elements already stored in the data array
		int patchStart = 0;	// the position in the 'data' array where the actual patch starts
		PdMatrix m =new PdMatrix(4);
		PdVector r = new PdVector(0.0,0.0,1.0);
		PdVector n = new PdVector(3);
		PdVector u = new PdVector(3);
		// A patch adds 3 edges for its root and 2 per glued triangle, at most 3+2(n-1) for n
		// triangles, so 3*numOfElem is enough.
		int[][] used=new int[3*numOfElem][2];	// edges of the actual patch as pairs of vertex indices
		int numUsed=0;
		PdVector temp_vec=new PdVector(3);

		int actElem;
		while(  (actElem=q.extractMin()) != -1 ) // each actElem is extracted for procedure and put into the 'data' array
		{
			if(parent[actElem] != -1) { // if the element is no root...
		      // Angle and length come from m_geomCopy because the vertices of m_geom are
		      // overwritten in the plane as the loop proceeds; getVertexAngle is in degrees.
		      double angle = m_geomCopy.getVertexAngle(actElem, (parent[actElem]+1)%3) * (Math.PI / 180.0);
		      double l0 = m_geomCopy.getEdgeLength(actElem, (parent[actElem]+2)%3);
			  int tempElem = ne[actElem].m_data[parent[actElem]];
			  int k = m_geomCopy.getOppVertexLocInd(actElem, parent[actElem]);
			  int u1, u2;
			  // take the vertices of the shared edge in the orientation of the actual element
			  if( ( m_geomCopy.getElement(actElem) ).m_data[(parent[actElem]+1)%3] == ( m_geomCopy.getElement(tempElem) ).m_data[(k+2)%3]) {
				  u1 = e[tempElem].m_data[(k+2)%3];
				  u2 = e[tempElem].m_data[(k+1)%3];
			  }
			  else {
				  u2 = e[tempElem].m_data[(k+2)%3];
				  u1 = e[tempElem].m_data[(k+1)%3];
			  }
			  //Check if the turn is going clockwise, and if so multiplicate the angle by -1
			  PdVector p0 = v[u1];
			  PdVector p1 = v[u2];
			  PdVector c = v[e[tempElem].m_data[k]];
			  double x0 = p1.m_data[0] - p0.m_data[0];
			  double y0 = p1.m_data[1] - p0.m_data[1];
			  // The sign of the cross product of p0->p1 and p0->c says which side of the shared
			  // edge the parent's third vertex lies on; flipping the angle puts the new apex on
			  // the other side, so the child never folds back over its parent.
			  if(((x0*(c.m_data[1]-p0.m_data[1]))-(y0*(c.m_data[0]-p0.m_data[0]))) > 0.0) angle = -angle;

			  // rotate the shared edge by the angle and scale it to the length of the new edge
			  u.m_data[0] = x0*Math.cos(angle) - y0*Math.sin(angle);
			  u.m_data[1] = x0*Math.sin(angle) + y0*Math.cos(angle);
			  u.m_data[2] = 0.0;
			  u.setLength(l0);
			  u.add(p0);

				int to_0 = 0;
				double eps = 1e-06;
// check that the new edges of the triangle have no intersections with the edges of the actual patch
				for(int i=0;i < numUsed;i++) {
					double p1x1=v[used[i][0]].m_data[0];
					double p1y1=v[used[i][0]].m_data[1];
					double q1x2=v[used[i][1]].m_data[0] - v[used[i][0]].m_data[0];
					double q1y2=v[used[i][1]].m_data[1] - v[used[i][0]].m_data[1];

					double x1 = u.m_data[0];
					double y1 = u.m_data[1];
					double x2 = p0.m_data[0] - x1;	//initialisation of the vector of the stripe
					double y2 = p0.m_data[1] - y1;

					double t,s;		//s,t contains the factors for the intersection points
					// Parallel or collinear segments get t=s=-1 and are never reported as
					// crossing.
					if(((q1y2*x2) - (q1x2*y2)) != 0.0) {	// if the 2 lines are not parallel
						t = ((p1x1-x1)*y2 - (p1y1-y1)*x2)/
						((q1y2*x2) - (q1x2*y2));
						s = ((p1y1-y1)*q1x2 - (p1x1-x1)*q1y2)/
						((q1x2*y2) - (q1y2*x2));
					}
					else {
						t = -1.0;
						s = -1.0;
					}
					if((t > eps && t < 1.0-eps) && (s > eps && s < 1.0-eps)) {
						to_0 = 1;
						break;
					}

					double q2x2 = p1.m_data[0] - x1;
					double q2y2 = p1.m_data[1] - y1;

					if(((q1y2*q2x2) - (q1x2*q2y2)) != 0.0) {	// if the 2 lines are not parallel
						t = ((p1x1-x1)*q2y2 - (p1y1-y1)*q2x2)/
						((q1y2*q2x2) - (q1x2*q2y2));
						s = ((p1y1-y1)*q1x2 - (p1x1-x1)*q1y2)/
						((q1x2*q2y2) - (q1y2*q2x2));
					}
					else {
						t = -1.0;
						s = -1.0;
					}
					if((t > eps && t < 1.0-eps) && (s > eps && s < 1.0-eps)) {
						to_0 = 1;
						break;
					}
				}

				int oldParent = parent[actElem];
				int aFound=0;
				int bFound=0;

			//	on an intersection the triangle is glued along another edge to the actual patch,
			//  or becomes the root of a new part

    			if(to_0 == 1) {
	      	// A neighbour is a fallback candidate only if its edge is not longer than the edge
	      	// just tried (len holds negated lengths); -2 matches no entry of data, so the
	      	// neighbour cannot be found below.
	      	int a = (ne[actElem].m_data[(parent[actElem]+1)%3]);
					if(len[actElem][parent[actElem]] > len[actElem][(parent[actElem]+1)%3])
						a=-2;
				// On equal lengths the tried edge is made to count as slightly longer, which
				// changes len for every later comparison of this element.
				if(len[actElem][parent[actElem]] == len[actElem][(parent[actElem]+1)%3])
					len[actElem][parent[actElem]] = len[actElem][parent[actElem]] + 1e-06*len[actElem][parent[actElem]];
	      	int b = (ne[actElem].m_data[(parent[actElem]+2)%3]);
					if(len[actElem][parent[actElem]] > len[actElem][(parent[actElem]+2)%3])
						b=-2;
				if(len[actElem][parent[actElem]] == len[actElem][(parent[actElem]+2)%3])
					len[actElem][parent[actElem]] = len[actElem][parent[actElem]] + 1e-06*len[actElem][parent[actElem]];

      	// check if a or b are in the already flattened part of the actual patch
					for(int i=patchStart;i < domainLastVert;i++) {
						if ( a ==  data[i] ) {
		  				aFound = 1;
	      	}
	      	if ( b == data[i] ) {
		  			bFound = 1;
	      	}
					}
					if(len[actElem][(parent[actElem]+1)%3] < len[actElem][(parent[actElem]+2)%3]) {
	    	  if(bFound==1)
						parent[actElem] = (oldParent+2)%3;
					if(aFound==1)
						parent[actElem] = (oldParent+1)%3;
					}
					else {
	    	  if(aFound==1)
						parent[actElem] = (oldParent+1)%3;
					if(bFound==1)
						parent[actElem] = (oldParent+2)%3;
					}
   				// An unchanged parent means no neighbour in the current patch could take the
   				// triangle, so it waits as a root with the largest key and is extracted only after
   				// all elements keyed by negative edge lengths.
   				if (oldParent == parent[actElem]) {
		  			parent[actElem]=-1;
			  		q.enqueue(actElem,Double.MAX_VALUE);
    			}
    			else {
			  		// Requeued under the length of its new gluing edge, so it competes again by
			  		// that length.
			  		q.enqueue(actElem,len[actElem][parent[actElem]]);
    			}
				continue;
				}
				// The element is relinked to the parent's planar vertices of the shared edge, and
				// only its apex vertex is moved; the old edge vertices may become unreferenced.
				e[actElem].m_data[(parent[actElem]+1)%3] = u1;
				e[actElem].m_data[(parent[actElem]+2)%3] = u2;
				v[e[actElem].m_data[parent[actElem]]].copy(u);
				data[domainLastVert] = actElem;
				domainLastVert += 1;
				// The shared edge is already in used, so only the two new edges are added.
				used[numUsed][0] = e[actElem].m_data[parent[actElem]];
				used[numUsed][1] = u1;
				numUsed++;
				used[numUsed][0] = e[actElem].m_data[parent[actElem]];
				used[numUsed][1] = u2;
				numUsed++;
			}
    		else // drawing the first triangle of a part, only if it's a root.
			{
				// Restarting used at the root's three edges limits the overlap test to the current
				// part; separate parts are moved apart later by arrangeParts().
				numUsed=3;
				n.normalOfPlane( v[ e[actElem].m_data[0] ], v[ e[actElem].m_data[1] ], v[ e[actElem].m_data[2] ] );
				// The angle is in degrees; rotating about the first vertex turns the plane normal
				// onto the z axis, then the z offset lowers the triangle into z=0. With a null
				// rotation the triangle keeps its 3D position.
				double angle = PdVector.angle(n, r);
				PdVector rotAx = PdVector.crossNew(n, r);
				PdMatrix rot = PuReflect.rotateLine(v[ e[actElem].m_data[0] ],
					rotAx, angle*Math.PI/180.0);
				if(rot!=null) {
					rot.m_data[2][3]-=v[e[actElem].m_data[0]].m_data[2]; // pushing the first triangle into the xy-coord. panel
					int index = 0;
					do
					{
						temp_vec.copy(v[e[actElem].m_data[index] ]);
						v[ e[actElem].m_data[index] ].leftMultAffin(rot, temp_vec, true);
					}
					while (++index < 3);
				}

				used[0][0] = e[actElem].m_data[0];
				used[0][1] = e[actElem].m_data[1];
				used[1][0] = e[actElem].m_data[1];
				used[1][1] = e[actElem].m_data[2];
				used[2][0] = e[actElem].m_data[2];
				used[2][1] = e[actElem].m_data[0];
				// patchStart lets the fallback search look only at triangles of the current part.
				patchStart = domainLastVert;
				data[domainLastVert] = actElem;
				domainLastVert += 1;
			}
      			// Relaxation: a neighbour still in the queue is reattached to this element if
      			// their shared edge is longer (more negative) than its current key; parent[l]
      			// becomes the local slot of l pointing back here.
      			for(int i=0;i < 3;i++) {
	  			int l = ne[actElem].m_data[i];
	  			if(l != -1) {
      				if(q.isElement(l)) {
	      				double x = len[actElem][i];
	      				double y = q.getKey(l);
	      				if(x < y) {
							for(int j=0;j < 3;j++) {
								if(ne[l].m_data[j] == actElem) {
									parent[l] = j;
									break;
								}
							}
							q.decreaseKey(l,len[actElem][i]);
	      				}
				    }
	  			}
		    }
    	      }

		// Drops vertices left unreferenced by relinking elements to their parents' vertices.
		m_geom.removeUnusedVertices();
		isUnfold=true;
    	arrangeParts();
	}

	protected void arrangeParts() {
		if (m_geom == null) {
			PsDebug.warning("Missing Geometry. Set Geometry first.");
			return;
		}
		// unfold() sets isUnfold before calling this method, so the two never recurse into each
		// other.
		if(isUnfold==false) unfold();
		int i,k;
		double minx=Double.MAX_VALUE;
		double maxx=-Double.MAX_VALUE;
		double miny=Double.MAX_VALUE;
		double maxy=-Double.MAX_VALUE;
		dxmax=0.0;
		dymax=0.0;
		numOfParts=0;
		PiVector[] e = m_geom.getElements();
		PdVector[] v = m_geom.getVertices();
		// data is walked backwards: a non-root element adds only its apex vertex, as the others
		// belong to earlier elements, and each part's root is its first entry in data, so reaching
		// a root closes that part's bounding box. dxmax and dymax become the largest part width
		// and height, i.e. the grid cell.
		for(i=numOfElem-1;i>=0;i--) {
			if(parent[data[i]] >= 0) {
				if (v[ e[data[i]].m_data[parent[data[i]]] ].m_data[0] > maxx)
	   				maxx=(v[ e[data[i]].m_data[parent[data[i]]] ].m_data[0]);
				if (v[ e[data[i]].m_data[parent[data[i]]] ].m_data[0] < minx)
				    minx=v[  e[data[i]].m_data[parent[data[i]]] ].m_data[0];
				if (v[ e[data[i]].m_data[parent[data[i]]] ].m_data[1] > maxy)
				    maxy=(v[ e[data[i]].m_data[parent[data[i]]] ].m_data[1]);
				if (v[ e[data[i]].m_data[parent[data[i]]] ].m_data[1] < miny)
				    miny=(v[ e[data[i]].m_data[parent[data[i]]] ].m_data[1]);
			}
			else {
				k=0;
				do {
					if (v[ e[data[i]].m_data[k] ].m_data[0] > maxx)
	    		    maxx=(v[ e[data[i]].m_data[k] ].m_data[0]);
					if (v[ e[data[i]].m_data[k] ].m_data[0] < minx)
	    		    minx=(v[ e[data[i]].m_data[k] ].m_data[0]);
					if (v[ e[data[i]].m_data[k] ].m_data[1] > maxy)
	     		    maxy=(v[ e[data[i]].m_data[k] ].m_data[1]);
					if (v[ e[data[i]].m_data[k] ].m_data[1] < miny)
	    		    miny=(v[ e[data[i]].m_data[k] ].m_data[1]);
				} while (++k < 3);
				if(dxmax < (maxx-minx))
					dxmax=maxx-minx;
				if(dymax < (maxy-miny))
					dymax=maxy-miny;
				minx=Double.MAX_VALUE;
				maxx=-Double.MAX_VALUE;
				miny=Double.MAX_VALUE;
				maxy=-Double.MAX_VALUE;
				numOfParts++;
			}
		    	m_geom.makeNeighbour();
		}
		// The parts fill a square-ish grid; e.g. 10 parts give 4 columns.
		numOfRows=(int)Math.ceil(Math.sqrt(numOfParts));
		double dx=0.0;
		double dy=0.0;
		int firstelem=0;
		int firsttime=1;
		double y0=0.0;
		double x0=0.0;
		double upperleft_x=Double.MAX_VALUE;
		double upperleft_y=Double.MAX_VALUE;
		// Starts at 1 because data[0] is always a root. Each further root closes the previous
		// part, whose lowest x and y are moved to the first part's corner plus the current cell
		// offset.
		for(i=1;i<numOfElem;i++) {
			if(parent[data[i]] < 0) {
				k=0;
				do {
						if(v[ e[data[firstelem]].m_data[k] ].m_data[0] < upperleft_x)
							upperleft_x = v[e[data[firstelem]].m_data[k]].m_data[0];
						if(v[ e[data[firstelem]].m_data[k] ].m_data[1] < upperleft_y)
							upperleft_y = v[e[data[firstelem]].m_data[k]].m_data[1];
				}while(++k < 3);
				if(firsttime==1) {
					x0=upperleft_x;
					y0=upperleft_y;
					firsttime--;
				}
				for(int j=firstelem+1;j < i;j++) {
					v[ e[data[j]].m_data[parent[data[j]]] ].m_data[0] += dx-upperleft_x+x0;
					v[ e[data[j]].m_data[parent[data[j]]] ].m_data[1] += dy-upperleft_y+y0;
				}
				k=0;
				do {
						v[ e[data[firstelem]].m_data[k] ].m_data[0] += dx-upperleft_x+x0;
						v[ e[data[firstelem]].m_data[k] ].m_data[1] += dy-upperleft_y+y0;
				}while(++k < 3);
				// Columns run while dx is below (numOfRows-1.5)*dxmax; with 3 columns dx takes 0,
				// dxmax, 2*dxmax and then wraps to the next row.
				if(dx < ((numOfRows-2)*dxmax)+dxmax/2.0 )
					dx+=dxmax;
				else {
					dy+=dymax;
					dx=0.0;
				}
				firstelem=i;
				upperleft_x=Double.MAX_VALUE;
				upperleft_y=Double.MAX_VALUE;
			}
			else {
				if (v[  e[data[i]].m_data[parent[data[i]]] ].m_data[0] < upperleft_x)
				    upperleft_x=v[  e[data[i]].m_data[parent[data[i]]] ].m_data[0];
				if (v[  e[data[i]].m_data[parent[data[i]]] ].m_data[1] < upperleft_y)
				    upperleft_y=v[  e[data[i]].m_data[parent[data[i]]] ].m_data[1];
			}
		}
		// The last part has no following root to close it, so it is placed here with i equal to
		// numOfElem.
		k=0;
		do {
			if(v[ e[data[firstelem]].m_data[k] ].m_data[0] < upperleft_x)
				upperleft_x = v[e[data[firstelem]].m_data[k]].m_data[0];
			if(v[ e[data[firstelem]].m_data[k] ].m_data[1] < upperleft_y)
				upperleft_y = v[e[data[firstelem]].m_data[k]].m_data[1];
		}while(++k < 3);
		if(firsttime==1) { // only 1 part in the geometry
			x0=upperleft_x;
			y0=upperleft_y;
			firsttime--;
		}
		for(int j=firstelem+1;j < i;j++) {
			v[ e[data[j]].m_data[parent[data[j]]] ].m_data[0] += dx-upperleft_x+x0;
			v[ e[data[j]].m_data[parent[data[j]]] ].m_data[1] += dy-upperleft_y+y0;
		}
		k=0;
		do {
				v[ e[data[firstelem]].m_data[k] ].m_data[0] += dx-upperleft_x+x0;
				v[ e[data[firstelem]].m_data[k] ].m_data[1] += dy-upperleft_y+y0;
		}while(++k < 3);
		if(dx < ((numOfRows-2)*dxmax)+dxmax/2.0 )
			dx+=dxmax;
		else {
			dy+=dymax;
			dx=0.0;
		}
	  upperleft_x=Double.MAX_VALUE;
		upperleft_y=Double.MAX_VALUE;
	}
	/**
	 * Uses dxmax, dymax and numOfRows from the last full arrangeParts(); para=1 gives the same
	 * placement.
	 */
	protected void arrangeParts(double para) {
// Moves the parts only by the fraction para of their offsets, used by the animated flatten-function
		double upperleft_x=Double.MAX_VALUE;
		double upperleft_y=Double.MAX_VALUE;
		double dx=0.0;
		double dy=0.0;
		PiVector[] e = m_geom.getElements();
		PdVector[] v = m_geom.getVertices();
		int k;
		int firstelem=0;
		int firsttime=1;
		double x0=0.0;
		double y0=0.0;
		int i;
		for(i=1;i<numOfElem;i++) {
			if(parent[data[i]] < 0) {
				k=0;
				do {
						if(v[ e[data[firstelem]].m_data[k] ].m_data[0] < upperleft_x)
							upperleft_x = v[e[data[firstelem]].m_data[k]].m_data[0];
						if(v[ e[data[firstelem]].m_data[k] ].m_data[1] < upperleft_y)
							upperleft_y = v[e[data[firstelem]].m_data[k]].m_data[1];
				}while(++k < 3);
				if(firsttime==1) {
					x0=upperleft_x;
					y0=upperleft_y;
					firsttime--;
				}
				for(int j=firstelem+1;j < i;j++) {
					v[ e[data[j]].m_data[parent[data[j]]] ].m_data[0] += para*(dx-upperleft_x+x0)	;
					v[ e[data[j]].m_data[parent[data[j]]] ].m_data[1] += para*(dy-upperleft_y+y0);
				}
				k=0;
				do {
						v[ e[data[firstelem]].m_data[k] ].m_data[0] += para*(dx-upperleft_x+x0);
						v[ e[data[firstelem]].m_data[k] ].m_data[1] += para*(dy-upperleft_y+y0);
				}while(++k < 3);
				if(dx < ((numOfRows-2)*dxmax)+dxmax/2.0 )
					dx+=dxmax;
				else {
					dy+=dymax;
					dx=0.0;
				}
				firstelem=i;
				upperleft_x=Double.MAX_VALUE;
				upperleft_y=Double.MAX_VALUE;
			}
			else {
				if (v[  e[data[i]].m_data[parent[data[i]]] ].m_data[0] < upperleft_x)
				    upperleft_x=v[  e[data[i]].m_data[parent[data[i]]] ].m_data[0];
				if (v[  e[data[i]].m_data[parent[data[i]]] ].m_data[1] < upperleft_y)
				    upperleft_y=v[  e[data[i]].m_data[parent[data[i]]] ].m_data[1];
			}
		}
		k=0;
		do {
			if(v[ e[data[firstelem]].m_data[k] ].m_data[0] < upperleft_x)
				upperleft_x = v[e[data[firstelem]].m_data[k]].m_data[0];
			if(v[ e[data[firstelem]].m_data[k] ].m_data[1] < upperleft_y)
				upperleft_y = v[e[data[firstelem]].m_data[k]].m_data[1];
		}while(++k < 3);
		if(firsttime==1) { // if there is only 1 part
			x0=upperleft_x;
			y0=upperleft_y;
			firsttime--;
		}
		for(int j=firstelem+1;j < i;j++) {
			v[ e[data[j]].m_data[parent[data[j]]] ].m_data[0] += para*(dx-upperleft_x+x0)	;
			v[ e[data[j]].m_data[parent[data[j]]] ].m_data[1] += para*(dy-upperleft_y+y0);
		}
		k=0;
		do {
				v[ e[data[firstelem]].m_data[k] ].m_data[0] += para*(dx-upperleft_x+x0);
				v[ e[data[firstelem]].m_data[k] ].m_data[1] += para*(dy-upperleft_y+y0);
		}while(++k < 3);
		if(dx < ((numOfRows-2)*dxmax)+dxmax/2.0 )
			dx+=dxmax;
		else {
			dy+=dymax;
			dx=0.0;
		}
	    upperleft_x=Double.MAX_VALUE;
		upperleft_y=Double.MAX_VALUE;
	}

	public PwUnfold() {
		super();

		setName(" Unfold Geometry ");

		m_anim= new PsAnimation();
		m_anim.setName("Animated Unfolding");
		m_anim.addTimeListener(this);
		m_anim.setTimeInterval(0.,100.,2.,4.);
		m_anim.update(m_anim);

		// init() runs here only for an exact PwUnfold; a subclass instance skips it in this
		// constructor.
		if (getClass()==PwUnfold.class) init();
	}
	/**
	 * Reverse order of data handles children before their parents: each non-root element turns
	 * about its shared edge by grade times the dihedral angle, carrying the vertices collected
	 * around that edge, so subtrees flattened earlier move along.
	 */
	protected void flatten(double grade) {
		if (m_geom == null) {
			PsDebug.warning("Missing Geometry. Set Geometry first.");
			return;
		}
		// grade is the grade of the flattening process. 0 leaves the geometry unchanged, 1 means fully flattened.
		int musi = data.length-1;
		PdVector temp_vec = new PdVector(3);
		int[] tmpFlatData = new int[m_geom.getNumVertices()]; // vertices which are rotated around the actual edge
		int index = 0;
		PiVector[] ne = m_geom.getNeighbours();
		PdMatrix m = new PdMatrix(4);
		PdMatrix m3 = new PdMatrix(3);
		PdVector n1 = new PdVector(3);
		PdVector n2 = new PdVector(3);
		PdVector helpvector = new PdVector(3);

		int last_elem = musi;
		while(musi >= 0) { // all edges of all triangles get flattened, i.e. their center vertex gets new coords
	      int z = data[musi];
	      // At a root, the whole part from last_elem down to this element is rotated toward z and
	      // lowered by grade times the root's first z value, which completes that part.
	      if(parent[z] == -1) {
			PiVector ek;
			ek = m_geom.getElement( data[musi] );
			n1.normalOfPlane( m_geom.getVertex(ek.m_data[0]), m_geom.getVertex(ek.m_data[1]), m_geom.getVertex(ek.m_data[2]));
			double theta = (PdVector.angle(n1, new PdVector(0.0, 0.0, 1.0)))*grade;
			PdMatrix mi = PuReflect.rotateLine(m_geom.getVertex(ek.m_data[0]),
				PdVector.crossNew(n1,new PdVector(0.0,0.0,1.0)),theta*Math.PI/180.0);
			double x =m_geom.getVertex(ek.m_data[0]).m_data[2];
			if(mi!=null) {
				for(int k=last_elem;k>musi; k--) {
					PdVector temp_v = m_geom.getVertex( (m_geom.getElement(data[k])).m_data[ parent[data[k]] ]);
					temp_vec.copy(temp_v);
					temp_v.leftMultAffin(mi, temp_vec, true);
					temp_v.m_data[2] -= x*grade;
				}
				int k=0;
				do {
					PdVector temp_v = m_geom.getVertex( (m_geom.getElement(data[musi])).m_data[k]);
					temp_vec.copy(temp_v);
					temp_v.leftMultAffin(mi, temp_vec, true);
					temp_v.m_data[2] -= x*grade;
				}while(++k < 3);
			}
			else {
				for(int k=last_elem;k>musi;k--) {
					m_geom.getVertex( (m_geom.getElement(data[k])).m_data[ parent[data[k]] ]).m_data[2] -= x*grade;
				}
				int k=0;
				do {
					m_geom.getVertex( (m_geom.getElement(data[musi])).m_data[k]).m_data[2] -= x*grade;
				}while(++k < 3);

			}
			last_elem = musi-1;	// the last element of the next part
			musi--;
	      }  // end of: if(parent[z] == -1)
	      else {
			// collect the vertices of the elements which hang below the actual element
		int neighbours_center = data[musi]; // the actual element
		int nextVert = (parent[z] +2) % 3;
		PiVector elm = m_geom.getElement(neighbours_center);
		tmpFlatData[ index ] = elm.m_data[parent[z]];
		index++;
		if((ne[neighbours_center]).m_data[nextVert] != -1) {
	    	  int neighbour = (ne[neighbours_center]).m_data[nextVert];
	    	  nextVert = (parent[neighbour]+2)%3;
				PiVector u2 = m_geom.getElement(neighbour);
				for(int j=parent[neighbour]; j !=((parent[neighbour]+2)%3); j = (j+2)%3 ) {
				  	tmpFlatData[ index ] = u2.m_data[j];
	  			index++;
				}
				// turn around the vertex until the actual element is reached again
				while (true) {
					if ( nextVert != parent[neighbour] ) {
		  				if( (ne[neighbour]).m_data[nextVert] != -1) {
				    		int aa=neighbour;
				    		neighbour = (ne[neighbour]).m_data[nextVert];
				    		nextVert = (m_geom.getOppVertexLocInd(aa,nextVert)+2)%3;
			    			PiVector u2U = m_geom.getElement(neighbour);
			    			for(int j=parent[neighbour]; j !=((parent[neighbour]+2)%3); j = (j+2)%3 ) {
				    			tmpFlatData[ index ] = u2U.m_data[j];
			    				index++;
			  				}
		  				}
				    	else {
	  			    	nextVert = (nextVert+2)%3;
			    		}
					}
					else {
						if( (ne[neighbour]).m_data[nextVert] == data[musi])
							break;
						int aa=neighbour;
						neighbour = (ne[neighbour]).m_data[nextVert];
						nextVert = (m_geom.getOppVertexLocInd(aa,nextVert)+2)%3;
					}
				}
		}
	  	int j=data[musi];
		nextVert = (parent[j] +2) % 3;
  		tmpFlatData[ index ] = ( m_geom.getElement(data[musi]) ).m_data[nextVert];
		index++;
		if((ne[data[musi]]).m_data[(nextVert+2)%3] != -1) {

	  	j = (ne[data[musi]]).m_data[(nextVert+2)%3];
		int t = (parent[j] +2) % 3;
  		nextVert=t;
		PiVector u3 = m_geom.getElement(j);
	  	for(int p=parent[j]; p !=((parent[j]+2)%3); p = (p+2)%3 ) {
			tmpFlatData[ index ] = u3.m_data[p];
			index++;
	  	}
	  	while (true) {
			if ( t != parent[j] ) {
	    		if( (ne[j]).m_data[t] != -1) {
		  			int aa=j;
		  			j = (ne[j]).m_data[t];
		  			t = (m_geom.getOppVertexLocInd(aa,t)+2)%3;
	      			PiVector u3UU = m_geom.getElement(j);
	      			for(int p=parent[j]; p !=((parent[j]+2)%3); p = (p+2)%3 ) {
							tmpFlatData[ index ] = u3UU.m_data[p];
							index++;
	      			}
	    		}
	  			else
	      			t = (t+2)%3;
			}
			else {
				if( (ne[j]).m_data[t] == data[musi])
					break;
				int aa=j;
				j = (ne[j]).m_data[t];
				t = (m_geom.getOppVertexLocInd(aa,t)+2)%3;
			}
		}
		}
		if(	( ne[data[musi]] ).m_data[parent[data[musi]]] == -1)  {
		    break;
		}
		PiVector e=m_geom.getElement(data[musi]);
		int p=parent[data[musi]];
		PiVector f=m_geom.getElement( (ne[data[musi]]).m_data[p]);
		if(e.m_data[(p+1)%3] == f.m_data[(m_geom.getOppVertexLocInd(data[musi],p)+1)%3]) {
	    	n1.normalOfPlane( m_geom.getVertex(e.m_data[(p+1)%3]),m_geom.getVertex(e.m_data[(p+2)%3]), m_geom.getVertex(e.m_data[p]));
            n2.normalOfPlane( m_geom.getVertex(f.m_data[1]), m_geom.getVertex(f.m_data[0]), m_geom.getVertex(f.m_data[2]));
        }
		else {
            n1.normalOfPlane( m_geom.getVertex(e.m_data[(p+1)%3]),m_geom.getVertex(e.m_data[(p+2)%3]), m_geom.getVertex(e.m_data[p]));
            n2.normalOfPlane( m_geom.getVertex(f.m_data[0]), m_geom.getVertex(f.m_data[1]), m_geom.getVertex(f.m_data[2]));
        }
        double ang = (PdVector.angle(n1, n2))*grade;
        m3.setColumn(0, (PdVector.subNew(m_geom.getVertex(e.m_data[(p+2)%3]), m_geom.getVertex(e.m_data[(p+1)%3]))));
        m3.setColumn(1, n1);
        m3.setColumn(2, n2);
        // The sign of det(edge, n1, n2) chooses the rotation direction about the shared edge.
        if (m3.det() < 0) ang = -ang;
        PdMatrix m2 = PuReflect.rotateLine(m_geom.getVertex(e.m_data[(p+1)%3]),
        	PdVector.subNew(m_geom.getVertex(e.m_data[(p+2)%3]), m_geom.getVertex(e.m_data[(p+1)%3])),ang*Math.PI/180.0);
		if(m2!=null) {
	    	for(int k=0;k<index;k++) {
				PdVector temp_v = m_geom.getVertex(tmpFlatData[k]);
				temp_vec.copy(temp_v);
				temp_v.leftMultAffin(m2, temp_vec, true);
				}
		}
		musi--;
		index=0;
	      }

	}
	arrangeParts(grade);
	// Splices are built only for a fully flattened geometry.
	if(grade==1.0) {
		if(genSplice) generateSplice();
	}
	m_geom.makeElementNormals();
	}


    /**
     * Deliver the new time to the running animation.
     */
    public boolean setTime(PsTimeEvent e) {

	double time = e.getTime();

	if (hasSplice) removeSplice();
	cut();
	// Maps the animation time to 0..1; e.g. min 0, max 100, time 25 gives 0.25. cut() first
	// restores the 3D positions, so each frame flattens from scratch and frames do not accumulate.
	double grade = (time-m_anim.getMinTime()) / (m_anim.getMaxTime()-m_anim.getMinTime());
	flatten(grade);
	m_geom.update(m_geom);
	return super.update(this);
    }

	public PsAnimation getAnimation() {
		return m_anim;
	}
	public void setAnimation(PsAnimation anim) {
		m_anim =anim;
	}
    /**
     * Update routine, passes the event on to the super class.
     */
    public boolean update(Object event) {
	return super.update(event);
    }





	public void setGeometry(PgElementSet elms) {
		if(elms == null) {
	    	PsDebug.warning(" Wrong argument. ");
	    	return;
		}
		if(elms.getDimOfElements() != 3) {
	    	PsDebug.warning(" Geometry not triangulated. Triangulating Geometry. ");
	    	return;
		}
		m_geom=elms;
		m_geom.makeNeighbour();
		// The copy keeps the intrinsic lengths and angles and the 3D coordinates used by cut() and
		// cancel().
		m_geomCopy = new PgElementSet(3);
		m_geomCopy.copy(m_geom);
		numOfElem=m_geom.getNumElements();
		data=new int[numOfElem];
		parent=new int[numOfElem];
		// Every element starts as a root candidate; unfold() overwrites these as triangles are
		// glued.
		for(int i=0;i < numOfElem;i++) {
			parent[i] = -1;
		}
		hasSplice=false;
		m_sp=null;
		isUnfold=false;
	}


	public PgElementSet getGeometry() {
		return m_geom;
	}
	public boolean hasAnimation() {
		if (m_anim != null) return true;
		return false;
	}

	/**
	 * Element corners of both sets share indices, so each unfolded vertex gets its original 3D
	 * position while the cut topology of m_geom stays.
	 */
	protected void cut() {
		if(!isUnfold) unfold();
		PdVector v[] = m_geom.getVertices();
		PiVector e[] = m_geom.getElements();

		PdVector w[] = m_geomCopy.getVertices();
		PiVector f[] = m_geomCopy.getElements();

		for(int i=0;i< numOfElem;i++) {
	    int m=0;
	    do {
				int n=0;
				do {
		    	v[ (e[i]).m_data[m] ].m_data[n] = w[ (f[i]).m_data[m] ].m_data[n];
				} while (++n < 3);
	    }while (++m < 3);
		}
		m_geom.makeNeighbour();
	}
	protected void cancel() {
		if (m_geom == null) {
			PsDebug.warning("Missing Geometry");
			return;
		}
		if (hasSplice) removeSplice();
		// setGeometry() resets the tree, so the next unfold starts over.
		m_geom.copy(m_geomCopy);
		setGeometry(m_geom);
		m_geom.update(m_geom);
	}

	/** function generateSplice() generates the splices for triangles with neighbours=-1 in the unfold geom. **/
	public void generateSplice(){
		// m_sp is built only on the first call after setGeometry(); later calls re-add the existing
		// set to the displays.
		if(hasSplice) return;
		if(m_sp==null) {
			m_sp = new PgElementSet(3);
			m_sp.setName("Splices of Unfolded Geometry");
			m_sp.setGlobalElementColor(Color.magenta);
			m_sp.setGlobalElementBackColor(Color.magenta);
			PdVector temp_vec = new PdVector(3);
			PiVector ne[] = m_geom.getNeighbours();
			PiVector nec[] = m_geomCopy.getNeighbours();
			PdVector v[] = m_geom.getVertices();
			PiVector e[] = m_geom.getElements();
			double x0,x1,y0,y1;

	    for(int i=0;i<numOfElem;i++) {
		int j=0;
		do {
		    	// An edge counts once, from its lower-index side, when the original had a
		    	// neighbour there but the unfolded set has none; original boundary edges (-1)
		    	// never pass i < nec.
		    	if ((i < nec[i].m_data[j]) && ((ne[i]) .m_data[j]) == -1) {
					x0=v[e[i].m_data[(j+1)%3]].m_data[0];
					y0=v[e[i].m_data[(j+1)%3]].m_data[1];
					x1=v[e[i].m_data[(j+2)%3]].m_data[0];
					y1=v[e[i].m_data[(j+2)%3]].m_data[1];
					// Base points sit at 1/8 and 7/8 of the edge; the two outer points at 3/8 and
					// 5/8 are offset by a tenth of the edge's perpendicular.
					temp_vec.m_data[0] = (x0*0.875) + (x1*0.125);
					temp_vec.m_data[1] = (y0*0.875) + (y1*0.125);
					temp_vec.m_data[2] = 0.0;
					m_sp.addVertex( temp_vec );
					temp_vec.m_data[0] = (x0*0.125) + (x1*0.875);
					temp_vec.m_data[1] = (y0*0.125) + (y1*0.875);
					m_sp.addVertex( temp_vec );

					// The outer points go on the side away from the third vertex; e.g. edge
					// (0,0)-(1,0) with apex (0.5,1) gives points (0.625,-0.1) and (0.375,-0.1).
					if((-y0+y1)*(v[e[i].m_data[j]].m_data[0]-x0)+
					(x0-x1)*(v[e[i].m_data[j]].m_data[1]-y0)<0) {
						temp_vec.m_data[0] = (((-y0+y1))/10.0) + (x0*0.375) + (x1*0.625);
						temp_vec.m_data[1] = (((x0-x1))/10.0) + (y0*0.375) + (y1*0.625);
						m_sp.addVertex( temp_vec );
						temp_vec.m_data[0] = (((-y0+y1))/10.0) + (x0*0.625) + (x1*0.375);
						temp_vec.m_data[1] = (((x0-x1))/10.0) + (y0*0.625) + (y1*0.375);
						m_sp.addVertex( temp_vec );
					}
					else {
						temp_vec.m_data[0] = (((y0-y1))/10.0) + (x0*0.375) + (x1*0.625);
						temp_vec.m_data[1] = (((-x0+x1))/10.0) + (y0*0.375) + (y1*0.625);
						m_sp.addVertex( temp_vec );
						temp_vec.m_data[0] = (((y0-y1))/10.0) + (x0*0.625) + (x1*0.375);
						temp_vec.m_data[1] = (((-x0+x1))/10.0) + (y0*0.625) + (y1*0.375);
						m_sp.addVertex( temp_vec );
					}
		    	}
			}while (++j < 3);
	    }
			int numOfNewVertices= m_sp.getNumVertices();
	    	m_sp.setNumElements(numOfNewVertices >> 2);
	    	m_sp.setNumElements(0);
			int q=0;
			// Each splice is the four consecutive vertices added for one edge.
			while (q < numOfNewVertices) {
				m_sp.addElement( new PiVector(q,q+1,q+2,q+3) );
				q+=4;
			}
		}
		hasSplice=true;
		Enumeration display=m_geom.getDisplays();
				while(display.hasMoreElements()) {
			PvDisplayIf dis = (PvDisplayIf) display.nextElement();
				dis.addGeometry(m_sp);
		}
	}

}

/*
 * Builds the method menus for a polygonal element set and runs the chosen operation on it. It
 * extends the point-set menu, so both init and applyMethod let the superclass act first. init
 * stores the element set and adds labelled items under named menus. applyMethod then maps the
 * clicked label back to a constant by its position in m_elementSetMethod. Each case works on
 * m_elementSet, which is set only in init, so init must run before any method is applied; several
 * cases first offer to triangulate or clean the mesh through yes/no dialogs.
 */
package jvx.geom;

import java.awt.Dialog;
import java.util.Enumeration;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsViewerIf;
import jv.objectGui.PsMethodMenu;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;

import jvx.thirdParty.acmeGui.ButtonDialog;
import jvx.thirdParty.acmeGui.ErrorBox;
import jvx.thirdParty.acmeGui.YesNoBox;

/**
 * This class represents a collection of methods for an element set.
 */
public class PgElementSet_Menu extends PgPointSet_Menu {

	/**
	 * Method constants for administration by method menu.
	 */
	public static final int MTHD_COLOR_FROM_GAUSS_CURVATURE = 0,
			MTHD_MEAN_CURVATURE_NORMALS = 1, MTHD_PRINCIPAL_CURVATURE = 2,
			MTHD_PRINCIPAL_CURVATURE_AREA = 3,
			MTHD_PRINCIPAL_CURVATURE_ANGLE = 4, MTHD_NON_CONFORMING = 5,
			MTHD_CONFORMING = 6, MTHD_CONFORMING_TO_FULL = 7,
			MTHD_NON_CONFORMING_TO_FULL = 8,
			MTHD_NON_CONFORMING_TO_QUARTER = 9, MTHD_MODELING = 10,
			MTHD_CELLOPERATOR = 11, MTHD_MINESWEEPER = 12,
			MTHD_RIVARA_BISECTION = 13, MTHD_SIMPLIFY = 14, MTHD_CLIP = 15,
			MTHD_REMOVE_DEGENERATE_ELEMENTS = 16,
			MTHD_REMOVE_UNUSED_VERTICES = 17, MTHD_IDENTIFY_VERTICES = 18,
			MTHD_ORIENTATE = 19, MTHD_VECTOR_FIELD_VIS = 20,
			MTHD_MODEL_VECTOR_FIELD = 21, MTHD_SHORTEST_GEODESIC = 22,
			MTHD_HODGE_SPLIT = 23, MTHD_EXPLODE_POLYTOPE = 24,
			MTHD_EXPLODE_ELEMENTSET = 25, MTHD_THICK_EDGES = 26,
			MTHD_UNFOLD = 27, MTHD_REFINE = 28;

	/**
	 * Labels are looked up once, when the class loads. The position of each label must equal its
	 * MTHD_ constant, from 0 to 28, because applyMethod turns a clicked label back into a constant
	 * through getIndexOfMethod on this array; reordering entries would run the wrong operation.
	 */
	public static final String[] m_elementSetMethod = {
			PsConfig.getMessage("MTHD_COLOR_FROM_GAUSS_CURVATURE"),
			PsConfig.getMessage("MTHD_MEAN_CURVATURE_NORMALS"),
			PsConfig.getMessage("MTHD_PRINCIPAL_CURVATURE"),
			PsConfig.getMessage("MTHD_PRINCIPAL_CURVATURE_AREA"),
			PsConfig.getMessage("MTHD_PRINCIPAL_CURVATURE_ANGLE"),
			PsConfig.getMessage("MTHD_NON_CONFORMING"),
			PsConfig.getMessage("MTHD_CONFORMING"),
			PsConfig.getMessage("MTHD_CONFORMING_TO_FULL"),
			PsConfig.getMessage("MTHD_NON_CONFORMING_TO_FULL"),
			PsConfig.getMessage("MTHD_NON_CONFORMING_TO_QUARTER"),
			PsConfig.getMessage("MTHD_MODELING"),
			PsConfig.getMessage("MTHD_CELLOPERATOR"),
			PsConfig.getMessage("MTHD_MINESWEEPER"),
			PsConfig.getMessage("MTHD_RIVARA_BISECTION"),
			PsConfig.getMessage("MTHD_SIMPLIFY"),
			PsConfig.getMessage("MTHD_CLIP"),
			PsConfig.getMessage("MTHD_REMOVE_DEGENERATE_ELEMENTS"),
			PsConfig.getMessage("MTHD_REMOVE_UNUSED_VERTICES"),
			PsConfig.getMessage("MTHD_IDENTIFY_VERTICES"),
			PsConfig.getMessage("MTHD_ORIENTATE"),
			PsConfig.getMessage("MTHD_VECTOR_FIELD_VIS"),
			PsConfig.getMessage("MTHD_MODEL_VECTOR_FIELD"),
			PsConfig.getMessage("MTHD_SHORTEST_GEODESIC"),
			PsConfig.getMessage("MTHD_HODGE_SPLIT"),
			PsConfig.getMessage("EXPLODE_POLYTOPE"),
			PsConfig.getMessage("EXPLODE_ELEMENTSET"),
			PsConfig.getMessage("MTHD_THICK_EDGES"),
			PsConfig.getMessage("MTHD_UNFOLD"), PsConfig.getMessage("MTHD_REFINE") };

	/**
	 * Holds the same object as the init parent, cast to PgElementSet; a parent of another type
	 * fails with a ClassCastException in init. The field stays null until init runs.
	 */
	protected PgElementSet m_elementSet;

	/**
	 * Main init method, which attaches applicable methods to the menu.
	 * 
	 * @param parent
	 *            element set to which methods are admistered.
	 */
	public void init(PsObject parent) {
		// The superclass sets up the inherited point-set state and its Evolve item before this
		// class adds its own menus.
		super.init(parent);
		m_elementSet = (PgElementSet) parent;

		// Delete Menu
		addMenu(PsConfig.getMessage("Delete"));
		// Item labels come from m_elementSetMethod by constant, so the text shown is exactly the
		// string applyMethod later matches.
		addMenuItem(PsConfig.getMessage("Delete"),
				m_elementSetMethod[MTHD_REMOVE_DEGENERATE_ELEMENTS]);

		// Color
		addMenu(PsConfig.getMessage("Color"));
		// The separator is added before the Gauss curvature item, setting it apart from whatever
		// the Color menu already holds.
		getMenu(PsConfig.getMessage("Color")).addSeparator();
		addMenuItem(PsConfig.getMessage("Color"),
				m_elementSetMethod[MTHD_COLOR_FROM_GAUSS_CURVATURE]);

		// Modeling
		addMenu(PsConfig.getMessage("Modeling"));
		addMenuItem(PsConfig.getMessage("Modeling"),
				m_elementSetMethod[MTHD_IDENTIFY_VERTICES]);
		addMenuItem(PsConfig.getMessage("Modeling"),
				m_elementSetMethod[MTHD_ORIENTATE]);

		// Effect
		addMenu(PsConfig.getMessage("Effect"));
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_SHORTEST_GEODESIC]);
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_CLIP]);
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_UNFOLD]);
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_THICK_EDGES]);
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_MODELING]);
		// Separators split the Effect menu into groups: single-step effects, then Simplify and
		// Refine, then the two explode operations.
		getMenu(PsConfig.getMessage("Effect")).addSeparator();
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_SIMPLIFY]);
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_REFINE]);
		getMenu(PsConfig.getMessage("Effect")).addSeparator();
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_EXPLODE_ELEMENTSET]);
		addMenuItem(PsConfig.getMessage("Effect"),
				m_elementSetMethod[MTHD_EXPLODE_POLYTOPE]);

		// Vector Field Menu
		addMenu(PsConfig.getMessage("VectorField"));
		addMenuItem(PsConfig.getMessage("VectorField"),
				m_elementSetMethod[MTHD_MODEL_VECTOR_FIELD]);
		addMenuItem(PsConfig.getMessage("VectorField"),
				m_elementSetMethod[MTHD_VECTOR_FIELD_VIS]);
		addMenuItem(PsConfig.getMessage("VectorField"),
				m_elementSetMethod[MTHD_HODGE_SPLIT]);

		// Play Menu
		addMenu(PsConfig.getMessage("Play"));
		addMenuItem(PsConfig.getMessage("Play"),
				m_elementSetMethod[MTHD_CELLOPERATOR]);
		addMenuItem(PsConfig.getMessage("Play"),
				m_elementSetMethod[MTHD_MINESWEEPER]);
	}

	/**
	 * Apply the method which is selected within the element set menu.
	 * 
	 * @return false on error.
	 */
	public boolean applyMethod(String menuString) {
		// If the point-set menu handles the label it returns true and nothing here runs; otherwise
		// the label is looked up among the element-set methods.
		if (super.applyMethod(menuString) == true)
			return true;

		// Answers of the yes/no dialogs below: 1 means yes.
		switch (getIndexOfMethod(m_elementSetMethod, menuString)) {

		// -1 means the label is not in m_elementSetMethod, so the call reports that it was not
		// handled.
		case -1:
			return false;

			// Color Menu
		case MTHD_COLOR_FROM_GAUSS_CURVATURE:
			// Colors are computed first, then both element and vertex colors are switched on so
			// the result is visible.
			PwCurvature.makeColorFromGaussCurvature(m_elementSet);
			m_elementSet.showElementColors(true);
			m_elementSet.showVertexColors(true);
			break;

			// Curvature
		case MTHD_MEAN_CURVATURE_NORMALS:
			// The mean curvature is computed first, then vertex normals are shown and the boundary
			// normals are reset.
			PwCurvature.getMeanCurvature(m_elementSet);
			m_elementSet.showVertexNormals(true);
			m_elementSet.resetBoundaryNormals();
			break;

		case MTHD_PRINCIPAL_CURVATURE:
			PwCurvature.getPrincipalCurvature(m_elementSet);
			break;

		case MTHD_PRINCIPAL_CURVATURE_AREA:
			PwCurvature.getPrincipalCurvatureArea(m_elementSet);
			break;

		case MTHD_PRINCIPAL_CURVATURE_ANGLE:
			PwCurvature.getPrincipalCurvatureAngle(m_elementSet);
			break;

		case MTHD_CLIP:
			// The clip runs once before the dialog opens, so the dialog starts from an already
			// clipped state of the same filter object.
			PwClip clipFilter = new PwClip();
			clipFilter.setGeometry(m_elementSet);
			clipFilter.clip();
			new PwClip_Dialog(clipFilter).show();
			break;

		case MTHD_SIMPLIFY:
			PwSimplify.getDialog(m_elementSet);
			break;

			// Deletion Menu
		case MTHD_REMOVE_DEGENERATE_ELEMENTS:
			PwCleanMesh.removeDegenerateElements(m_elementSet);
			break;

		case MTHD_IDENTIFY_VERTICES:
			PwCleanMesh.getDialog(m_elementSet);
			break;

		case MTHD_ORIENTATE:
			PwCleanMesh.orientate(m_elementSet);
			break;

		case MTHD_MODELING:
			PwModel.getDialog(m_elementSet);
			break;

		case MTHD_THICK_EDGES:
			String thickName = "Edges of "
					+ m_elementSet.getName();
			// Builds tubes along the mesh edges and adds them to every display that currently
			// shows the element set. The tube is created with the vertex dimension of the mesh,
			// and vertex normals are made only when the mesh has none.
			PgTube edges = new PgTube(m_elementSet.getDimOfVertices());
			if (m_elementSet.hasVertexNormals() == false)
				m_elementSet.makeVertexNormals();
			// Tube radius shrinks as the element count grows: diameter 2 with 400 elements gives 2
			// * 0.1 / sqrt(400) = 0.01.
			edges.setThickness(m_elementSet.getDiameter() * 0.1
					/ Math.sqrt(m_elementSet.getNumElements()));
			edges.setElementSet(m_elementSet);
			edges.setName(thickName);
			Enumeration thickDisplays = m_elementSet.getDisplays();
			while (thickDisplays.hasMoreElements()) {
				PvDisplay curDisplay = (PvDisplay) thickDisplays.nextElement();
				curDisplay.addGeometry(edges);
			}
			break;

		case MTHD_EXPLODE_POLYTOPE:
			PnExplodePolytope.getDialog(m_elementSet);
			break;

		case MTHD_EXPLODE_ELEMENTSET:
			PnExplodeElementSet.getDialog(m_elementSet);
			break;

		case MTHD_CELLOPERATOR:
			PnCellOperator cellOperator = new PnCellOperator(m_elementSet);
			((Dialog) cellOperator.getDialog()).show();
			break;

		case MTHD_MINESWEEPER:
			PnMinesweeper.getDialog(m_elementSet);
			break;

			// Vector Field Menu
		case MTHD_MODEL_VECTOR_FIELD:
			// The global viewer is cast to PvViewer, and its current display is the one the vector
			// field tool draws into.
			PsViewerIf viewer = PsConfig.getViewer();
			PwVectorField vectorField = new PwVectorField(((PvViewer) viewer)
					.getDisplay());
			vectorField.setGeometry(m_elementSet);
			Dialog vectorFieldDialog = new PwVectorField_Dialog(vectorField);
			vectorFieldDialog.setVisible(true);
			break;

		case MTHD_SHORTEST_GEODESIC:
			// getDimOfElements != 3 means the elements are not all triangles. Answer 1 means yes:
			// the mesh is triangulated and updated. Any other answer leaves the mesh unchanged and
			// ends the case, and the method still returns true.
			if (m_elementSet.getDimOfElements() != 3) {
				ButtonDialog yesNoGeod = new YesNoBox(PsConfig.getFrame(),
						"Cannot compute shortest geodesics",
						"Geometry is not triangulated. Triangulate?");
				yesNoGeod.show();
				if (yesNoGeod.getAnswer() != 1) {
					break;
				}
				PgElementSet.triangulate(m_elementSet);
				m_elementSet.update(null);
			}
			// The degeneracy test runs after any triangulation. On yes, vertices closer than 1e-10
			// are merged before degenerate elements are removed, so elements that collapse in the
			// merge are also removed, and then the mesh is updated.
			if (PwCleanMesh.isDegenerated(m_elementSet)) {
				ButtonDialog yesNoClose = new YesNoBox(PsConfig.getFrame(),
						"Cannot compute shortest geodesics",
						"Geometry is degenerated. Remove degenerated elements/edges and close vertices?");
				yesNoClose.show();
				if (yesNoClose.getAnswer() != 1) {
					break;
				}
				PwCleanMesh.identifyVertices(m_elementSet, 1.e-10);
				PwCleanMesh.removeDegenerateElements(m_elementSet);
				m_elementSet.update(null);
			}
			// The geodesic filter gets the viewer's display and the possibly modified mesh before
			// its dialog opens.
			PwGeodesic wiggleFilter = new PwGeodesic();
			wiggleFilter
					.setDisplay(((PvViewer) PsConfig.getViewer())
							.getDisplay());
			wiggleFilter.setGeometry(m_elementSet);
			Dialog geodesicDialog = new PwGeodesic_Dialog(wiggleFilter);
			geodesicDialog.setVisible(true);
			break;

		case MTHD_VECTOR_FIELD_VIS:
			if (m_elementSet.getDimOfElements() != 3) {
				ButtonDialog yesNoVis = new YesNoBox(PsConfig.getFrame(),
						"Cannot apply vector field visualization.",
						"Geometry is not triangulated. Triangulate?");
				yesNoVis.show();
				if (yesNoVis.getAnswer() != 1) {
					break;
				}
				PgElementSet.triangulate(m_elementSet);
				m_elementSet.update(null);
			}
			// Two filters share the same mesh: the LIC filter and the integral-lines filter, which
			// also receives the viewer's display. One dialog controls both.
			PwLIC lic = new PwLIC();
			PwIntegralLines integralLines = new PwIntegralLines();
			lic.setGeometry(m_elementSet);
			integralLines.setGeometry(m_elementSet);
			integralLines.setDisplay(((PvViewer) PsConfig.getViewer())
					.getDisplay());
			new PwVectorFieldVis_Dialog(lic, integralLines).setVisible(true);
			break;

		case MTHD_HODGE_SPLIT:
			// At least one vector field is needed, because setVectorField below always uses field
			// index 0. Without one, an error box is shown and the case ends.
			if (m_elementSet.getNumVectorFields() < 1) {
				new ErrorBox(PsConfig.getFrame(), "Cannot apply Hodge-Split",
						"Geometry has no vector field.").show();
				break;
			}
			if (m_elementSet.getDimOfElements() != 3) {
				ButtonDialog yesNoHodge = new YesNoBox(PsConfig.getFrame(),
						"Cannot apply Hodge-Split",
						"Geometry is not triangulated. Triangulate?");
				yesNoHodge.show();
				if (yesNoHodge.getAnswer() != 1) {
					break;
				}
				PgElementSet.triangulate(m_elementSet);
				m_elementSet.update(null);
			}
			PwHodge hodge = new PwHodge();
			hodge.setVectorField(m_elementSet, 0);
			new PwHodge_Dialog(hodge).setVisible(true);
			break;

		case MTHD_UNFOLD:
			// Unfolding requires a triangulated, non-degenerate mesh, with the same yes/no
			// handling as the geodesic case. After those checks, close vertices are only offered
			// for merging, and unfolding goes ahead whatever the answer.
			if (m_elementSet.getDimOfElements() != 3) {
				ButtonDialog yesNoUnfold = new YesNoBox(PsConfig.getFrame(),
						"Cannot unfold geometry",
						"Geometry is not triangulated. Triangulate?");
				yesNoUnfold.show();
				if (yesNoUnfold.getAnswer() != 1) {
					break;
				}
				PgElementSet.triangulate(m_elementSet);
				m_elementSet.update(null);
			}
			if (PwCleanMesh.isDegenerated(m_elementSet)) {
				ButtonDialog yesNoDegenerate = new YesNoBox(PsConfig.getFrame(),
						"Cannot unfold geometry",
						"Geometry is degenerated. Remove degenerated elements/edges and close vertices?");
				yesNoDegenerate.show();
				if (yesNoDegenerate.getAnswer() != 1) {
					break;
				}
				PwCleanMesh.identifyVertices(m_elementSet, 1.e-10);
				PwCleanMesh.removeDegenerateElements(m_elementSet);
				m_elementSet.update(null);
			}
			// Mark vertices which are close to other vertices.
			PwCleanMesh.removeMarks(m_elementSet);
			// Old marks are cleared first so stale tags cannot count. The tolerance is relative:
			// diameter 5 gives 5 / 10000 = 0.0005. The loop looks for tag 1 and stops at the first
			// tagged vertex.
			PwCleanMesh.markVertices(m_elementSet,
					m_elementSet.getDiameter() / 10000.0);
			PdVector[] unfoldVertices = m_elementSet.getVertices();
			boolean hasCloseVertices = false;
			for (int i = 0; i < m_elementSet.getNumVertices(); i++) {
				if (unfoldVertices[i].hasTag(1)) {
					hasCloseVertices = true;
					break;
				}
			}
			if (hasCloseVertices) {
				ButtonDialog yesNoIdentify = new YesNoBox(PsConfig.getFrame(),
						"This may improve results of unfolding",
						"Geometry has identical/close vertices. Identify vertices?");
				yesNoIdentify.show();
				if (yesNoIdentify.getAnswer() == 1) {
					// The merge uses the same relative tolerance as the marking, then removes
					// elements that collapsed in the merge.
					PwCleanMesh.identifyVertices(m_elementSet,
							m_elementSet.getDiameter() / 10000.0);
					PwCleanMesh.removeDegenerateElements(m_elementSet);
				}
			}
			// Marks are cleared again so the tags set for the check do not remain on the vertices;
			// back faces are then shown before the unfold dialog opens.
			PwCleanMesh.removeMarks(m_elementSet);
			m_elementSet.update(null);
			m_elementSet.showBackface(true);
			PwUnfold unfold = new PwUnfold();
			unfold.setGeometry(m_elementSet);
			new PwUnfold_Dialog(unfold).show();
			break;

		case MTHD_REFINE:
			new PwRefineElementSet_Dialog(m_elementSet).show();
			break;

		// Reached by labels that are in the array but have no case here, such as the conforming
		// and non-conforming entries; a warning is logged and false is returned.
		default:
			PsDebug.warning("menu string = " + menuString
					+ " does not match a constant");
			return false;
		}
		// Every case that ends with break returns true, including those where the user declined a
		// dialog or an error box was shown.
		return true;
	}

}

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygon;
import jv.object.PsConfig;
import jv.objectGui.PsMethodMenu;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;
import jvx.geom.PgElementSet_Menu;
import jvx.geom.PgPointSet_Menu;
import jvx.geom.PgPolygon_Menu;

/**
 * Plays the viewer's part for the workshops: reads a small Wavefront OBJ file
 * (v, f, l lines) into an element set, a polygon or a point set, shows it in
 * the stand-in display and puts the method menu of its type into the menu bar.
 */
public class ViewerExample {
	/** Usage: java ViewerExample model.obj */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("usage: ViewerExample model.obj");
			System.exit(1);
		}
		PgPointSet geom = null;
		try {
			geom = read(new File(args[0]));
		} catch (IOException | RuntimeException e) {
			System.err.println("ViewerExample: cannot read " + args[0] + ": " + e.getMessage());
			System.exit(1);
		}
		Frame frame = new Frame("ViewerExample: " + geom.getName());
		PvViewer viewer = new PvViewer();
		PvDisplay display = viewer.getDisplay();
		frame.add(display);
		frame.setSize(600, 500);
		PsConfig.setFrame(frame);
		PsConfig.setViewer(viewer);
		display.addGeometry(geom);
		display.fit();

		PsMethodMenu menu;
		if (geom instanceof PgElementSet)
			menu = new PgElementSet_Menu();
		else if (geom instanceof PgPolygon)
			menu = new PgPolygon_Menu();
		else
			menu = new PgPointSet_Menu();
		menu.init(geom);
		MenuBar bar = new MenuBar();
		Menu[] menus = menu.getMenus();
		for (int i = 0; i < menus.length; i++)
			bar.add(menus[i]);
		frame.setMenuBar(bar);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}

	/**
	 * Read vertices, faces and the first line of an OBJ file into an element set
	 * (if it has faces), a polygon (if it has a line) or a point set.
	 */
	static PgPointSet read(File file) throws IOException {
		Vector vertices = new Vector(), faces = new Vector();
		int[] line = null;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String s; (s = in.readLine()) != null; ) {
				String[] tok = s.trim().split("\\s+");
				if (tok[0].equals("v")) {
					PdVector v = new PdVector(3);
					for (int i = 0; i < 3; i++)
						v.m_data[i] = Double.parseDouble(tok[i + 1]);
					vertices.addElement(v);
				} else if (tok[0].equals("f") || (tok[0].equals("l") && line == null)) {
					int[] ind = new int[tok.length - 1];
					for (int i = 0; i < ind.length; i++)
						ind[i] = Integer.parseInt(tok[i + 1].split("/")[0]) - 1;
					if (tok[0].equals("f"))
						faces.addElement(ind);
					else
						line = ind;
				}
			}
		}
		int nv = vertices.size();
		if (nv == 0)
			throw new IOException("no vertices");
		PgPointSet geom = !faces.isEmpty() ? new PgElementSet(3) : line != null ? new PgPolygon(3) : new PgPointSet(3);
		if (geom instanceof PgPolygon) {
			check(line, nv);
			int n = line.length;
			if (n > 2 && line[n - 1] == line[0]) {
				((PgPolygon)geom).setClosed(true);
				n--;
			}
			for (int i = 0; i < n; i++)
				geom.addVertex((PdVector)vertices.elementAt(line[i]));
		} else
			for (int i = 0; i < nv; i++)
				geom.addVertex((PdVector)vertices.elementAt(i));
		if (geom instanceof PgElementSet) {
			PgElementSet set = (PgElementSet)geom;
			for (int i = 0; i < faces.size(); i++) {
				PiVector elem = new PiVector(0);
				elem.m_data = (int[])faces.elementAt(i);
				check(elem.m_data, nv);
				set.addElement(elem);
			}
			set.makeNeighbour();
			set.makeElementNormals();
			set.makeVertexNormals();
		}
		geom.setName(file.getName());
		return geom;
	}
	/** Throw if an index lies outside the vertices. */
	private static void check(int[] ind, int nv) {
		for (int i = 0; i < ind.length; i++)
			if (ind[i] < 0 || ind[i] >= nv)
				throw new IllegalArgumentException("vertex index " + (ind[i] + 1) + " out of range");
	}
}

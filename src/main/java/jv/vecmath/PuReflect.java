package jv.vecmath;

/**
 * Rotation matrices. Angles are measured in radians.
 */
public class PuReflect {
	/**
	 * Set the 3x3 matrix m to the right-handed rotation by angle about the axis
	 * (which is normalized here), so that m*v rotates v.
	 * @return false, leaving m unchanged, if the axis is zero.
	 */
	public static boolean makeRotation(PdMatrix m, PdVector axis, double angle) {
		PdVector k = PdVector.copyNew(axis);
		if (!k.normalize())
			return false;
		double x = k.m_data[0], y = k.m_data[1], z = k.m_data[2];
		double c = Math.cos(angle), s = Math.sin(angle), t = 1. - c;
		double[][] r = m.m_data;
		r[0][0] = t*x*x + c;	r[0][1] = t*x*y - s*z;	r[0][2] = t*x*z + s*y;
		r[1][0] = t*x*y + s*z;	r[1][1] = t*y*y + c;	r[1][2] = t*y*z - s*x;
		r[2][0] = t*x*z - s*y;	r[2][1] = t*y*z + s*x;	r[2][2] = t*z*z + c;
		return true;
	}
	/**
	 * Create the 4x4 affine matrix of the right-handed rotation by angle about the
	 * line through point with direction axis (need not be of unit length): it maps
	 * x to R*(x-point)+point, with R in the upper left 3x3 block and the
	 * translation point-R*point in the last column. Apply it to a point with
	 * PdVector.leftMultAffin(m, x, true).
	 * @return the matrix, or null if the axis is zero.
	 */
	public static PdMatrix rotateLine(PdVector point, PdVector axis, double angle) {
		PdMatrix m = new PdMatrix(4);
		if (!makeRotation(m, axis, angle))
			return null;
		double[][] r = m.m_data;
		for (int i = 0; i < 3; i++)
			r[i][3] = point.m_data[i] - (r[i][0]*point.m_data[0] + r[i][1]*point.m_data[1] + r[i][2]*point.m_data[2]);
		r[3][3] = 1.;
		return m;
	}
}

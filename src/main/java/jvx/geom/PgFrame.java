package jvx.geom;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuReflect;

/**
 * Class with a frame of orthonormal vectors and base point.
 *
 */
public class PgFrame extends PsObject {
	/**
	 * base point of vector
	 */
	public PdVector base;

	/**
	 * first base vector (tangent direction).
	 */
	public PdVector e1;

	/**
	 * second base vector.
	 */
	public PdVector e2;

	/**
	 * third base vector (normal).
	 */
	public PdVector e3;

	/**
	 * Constructor
	 */
	public PgFrame(int dim) {
		// Members are allocated only for an exact PgFrame, so in a subclass base and e1 to e3 stay
		// null here.
		if (getClass() == classForName("jvx.geom.PgFrame")) {
			init();
		}
	}

	/**
	 * Sets this frame to the weighted sum of two frames and normalizes
	 * the resulting vectors.
	 * 
	 * @param wBird
	 *            weight of the first frame
	 * @param bird
	 *            first frame
	 * @param wFish
	 *            weight of the second frame
	 * @param fish
	 *            second frame
	 * @return false if a frame is missing
	 */
	public boolean blend(double wBird, PgFrame bird, double wFish,
			PgFrame fish) {
		// On a missing frame this frame is left unchanged.
		if (bird == null || fish == null) {
			PsDebug.warning("missing argument frame");
			return false;
		}

		// init
		if (Math.abs(wBird) < 1.e-10)
			wBird = 0;
		// Weights within 1e-10 of zero are set to exactly zero; base is blended but never
		// normalized.
		if (Math.abs(wFish) < 1.e-10)
			wFish = 0;

		base.blend(wBird, bird.base, wFish, fish.base);
		e1.blend(wBird, bird.e1, wFish, fish.e1);
		e2.blend(wBird, bird.e2, wFish, fish.e2);
		e3.blend(wBird, bird.e3, wFish, fish.e3);
		e1.normalize();
		e2.normalize();
		e3.normalize();

		return true;
	}

	/**
	 * Moves this frame and frameDst to the given base point and turns the
	 * vectors of frameSrc towards the given tangent.
	 */
	public void parallelTranslate(PgFrame frameSrc, PgFrame frameDst,
			PdVector chainResult, PdVector tangent) {

		frameDst.base.copy(chainResult);
		base.copy(chainResult);

		// The angle is in degrees. Within 0.001 degrees of parallel or antiparallel the cross
		// product below is near zero and gives no usable axis, so the vectors are copied instead.
		double tangentAngle = PdVector.angle(frameSrc.e1, tangent);
		if (!(Math.abs(tangentAngle) < 179.999
				&& Math.abs(tangentAngle) > 0.001)) {
			// same tangent vector -> copy frame directly
			frameDst.copyVectors(frameSrc);
			copyVectors(frameSrc);
			return;
		}

		tangentAngle = tangentAngle * (Math.PI / 180); // degree 2 radian

		PdVector tangentAxis = new PdVector(3);
		tangentAxis.cross(frameSrc.e1, tangent);
		tangentAxis.normalize();
		PdMatrix rotMatrix = new PdMatrix(3);
		// Each rotation turns by half the angle: frameDst gets one half and this frame gets it
		// twice, so it turns by the full angle. For a 90 degree tangent angle that is 45 degrees
		// and 90 degrees. If no rotation can be made, both bases are already moved but the vectors
		// stay unchanged.
		if (!PuReflect.makeRotation(rotMatrix, tangentAxis, tangentAngle / 2))
			return;
		frameDst.leftMultMatrix(rotMatrix, frameSrc);
		leftMultMatrix(rotMatrix, frameDst);

		// stretch frameDst along the direction orthogonal to e1 and the
		// rotation axis, expressed in the basis (e1, axis, axis x e1)
		PdMatrix leftMat = new PdMatrix(3);
		PdMatrix rightMat = new PdMatrix(3);
		leftMat.setIdentity();
		// The angle stays below 179.999 degrees, so the cosine stays positive and the factor
		// finite; 90 degrees gives 1 / cos(45 degrees), about 1.414.
		leftMat.m_data[2][2] = 1 / Math.cos(tangentAngle / 2);
		rightMat.setRow(0, frameDst.e1);
		rightMat.setRow(1, tangentAxis);
		PdVector thirdVec = new PdVector(3);
		thirdVec.cross(tangentAxis, frameDst.e1);
		rightMat.setRow(2, thirdVec);

		leftMat.rightMult(rightMat);
		rightMat.transpose();
		leftMat.leftMult(rightMat);

		// Only frameDst is stretched, so its vectors are no longer unit length, while this frame
		// remains a pure rotation of frameSrc.
		frameDst.leftMultMatrix(leftMat);
	}

	public void copy(PgFrame frame) {
		if (frame == null){
			PsDebug.warning("missing argument");
			return;
		}
		// Values are copied into this frame's existing vectors, so they must already be allocated
		// by init.
		base.copy(frame.base);
		e1.copy(frame.e1);
		e2.copy(frame.e2);
		e3.copy(frame.e3);
	}

	/**
	 *	Rotates frame yb aMatrix.
	 *  The given matrix is explicitly not checked for a rotation matrix
	 */
	public void leftMultMatrix(PdMatrix aMatrix) {
		if (aMatrix == null) {
			PsDebug.error("missing aMatrix arg", this);
			return;
		}
		e1.leftMultMatrix(aMatrix);
		e2.leftMultMatrix(aMatrix);
		e3.leftMultMatrix(aMatrix);
	}

	/**
	 *	Sets the vectors of this frame to the vectors of outFrame rotated by aMatrix.
	 *  The given matrix is explicitly not checked for a rotation matrix
	 */
	public void leftMultMatrix(PdMatrix aMatrix, PgFrame outFrame) {
		if (aMatrix == null || outFrame == null) {
			PsDebug.error("missing arg", this);
			return;
		}
		e1.leftMultMatrix(aMatrix, outFrame.e1);
		e2.leftMultMatrix(aMatrix, outFrame.e2);
		e3.leftMultMatrix(aMatrix, outFrame.e3);
	}

	private static Class classForName(String aName) {
		try {
			return Class.forName(aName);
		} catch (ClassNotFoundException aCL) {
			// A missing class is turned into an Error, so callers need no checked exception
			// handling.
			throw new NoClassDefFoundError(aCL.getMessage());
		}
	}

	/**
	 * Copy the vectors of a second frame into the first.
	 */
	public void copyVectors(PgFrame frame) {
		if (frame == null){
			PsDebug.warning("missing argument");
			return;
		}

		e1.copy(frame.e1);
		e2.copy(frame.e2);
		e3.copy(frame.e3);
	}

	/**
	 * Init method which allocates memory for all members.
	 */
	public void init() {
		super.init();
		base = new PdVector(3);
		e1 = new PdVector(3);
		e2 = new PdVector(3);
		e3 = new PdVector(3);
	}

	/**
	 * Reallocate space for an array of PgFrame objects.
	 * 
	 * @param f
	 *            array to reallocate
	 * @param count
	 *            new array length
	 * @param dim
	 *            dimension
	 */
	public static PgFrame[] realloc(PgFrame f[], int count, int dim) {
		// For an equal length the same array is returned without a copy.
		if (f != null && f.length == count)
			return f;
		PgFrame f2[] = new PgFrame[count];
		int n_copy;
		if (f == null)
			n_copy = 0;
		else {
			// A null array counts as empty; shrinking drops the trailing frames, and growing keeps
			// the existing references and fills the rest with new frames.
			n_copy = Math.min(f.length, count);
		}
		for (int i = 0; i < n_copy; i++) {
			f2[i] = f[i];
		}
		for (int i = n_copy; i < count; i++) {
			f2[i] = new PgFrame(dim);
		}
		return f2;
	}

}

package jv.geom;

import java.awt.Image;

/**
 * Texture image of a geometry.
 */
public class PgTexture {
	/** The image, null if missing. */
	protected Image m_image;

	/** Set the image. */
	public void setImage(Image image) { m_image = image; }
	/** Get the image, null if missing. */
	public Image getImage() { return m_image; }
}

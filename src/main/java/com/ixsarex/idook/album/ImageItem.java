/*
 * Serializable holder for one image: its id, thumbnail and full image paths, and whether it is
 * selected.
 */
package com.ixsarex.idook.album;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1l;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}

/*
 * Plain holder for one album bucket: its name, image count, image list and selection flag.
 */
package com.ixsarex.idook.album;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean isSelected;
	public List<ImageItem> imageList;
}

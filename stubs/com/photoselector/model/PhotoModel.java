// Stand-in for PhotoSelector's PhotoModel: a picked photo's path.
package com.photoselector.model;

public class PhotoModel {

	private String moriginalPath;

	public void setOriginalPath(String originalPath) {
		moriginalPath = originalPath;
	}
}

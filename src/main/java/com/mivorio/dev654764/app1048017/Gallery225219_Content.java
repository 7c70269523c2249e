package com.mivorio.dev654764.app1048017;

/**
 * The photo pager of Gallery225219: the same screen over that gallery's photos.
 */
public class Gallery225219_Content extends Gallery221415_Content {
	{
		assetFolder = "Gallery225219/gallery_2/";
		photoFilesResId = R.array.Gallery225219_photo_files;
		photoTitlesResId = R.array.Gallery225219_photo_titles;
		photoCaptionsResId = R.array.Gallery225219_photo_captions;
		activityTitleResId = R.string.Gallery225219_activity_title;
	}
}

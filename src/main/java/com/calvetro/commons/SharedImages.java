package com.calvetro.commons;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The icons of the remote file rows. The art is not part of this plug-in, so each icon is a blank
 * 16x16 placeholder made on the display when the class is first used.
 */
public class SharedImages {

	/**
	 * Loading the class makes all twelve images at once, each a separate image, and nothing here
	 * disposes them.
	 */
	public static final Image ERROR = placeholder();
	public static final Image FOLDERLINK = placeholder();
	public static final Image PROJECT = placeholder();
	public static final Image ARROWUP = placeholder();
	public static final Image FOLDER = placeholder();
	public static final Image HTML = placeholder();
	public static final Image FILE = placeholder();
	public static final Image WORD = placeholder();
	public static final Image PACKAGE = placeholder();
	public static final Image TABLE = placeholder();
	public static final Image ACROBAT = placeholder();
	public static final Image DEFAULT = placeholder();

	private static Image placeholder() {
		// Display.getDefault makes a display on the calling thread if none exists yet.
		return new Image(Display.getDefault(), 16, 16);
	}
}

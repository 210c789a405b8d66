// Stand-in for the host's GUI utilities (the host application is not rebuilt here).
package com.st.microxplorer.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class MXGuiUtils {

	public static Image getApplicationIcon() {
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}
}

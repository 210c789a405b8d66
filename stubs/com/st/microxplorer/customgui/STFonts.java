// Stand-in for the host's fonts (the host application is not rebuilt here).
package com.st.microxplorer.customgui;

import java.awt.Font;

public class STFonts {

	public static Font getFONT_TOPMENU() {
		return new Font(Font.SANS_SERIF, Font.BOLD, 12);
	}
}

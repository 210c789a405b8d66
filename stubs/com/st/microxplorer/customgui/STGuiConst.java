// Stand-in for the host's GUI constants (the host application is not rebuilt here).
package com.st.microxplorer.customgui;

import java.awt.Dimension;

public class STGuiConst {
	public static final int TOP_BLUEBORDER_THICKNESS = 30;
	public static final Dimension DIMENSION_CONTEXTMENUBAR = new Dimension(320, 25);
	public static final Dimension DIMENSION_MENUBAR = new Dimension(60, 20);
}

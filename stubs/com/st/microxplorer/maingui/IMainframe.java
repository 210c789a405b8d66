// Stand-in for the host's main window interface (the host application is not rebuilt here).
package com.st.microxplorer.maingui;

import java.awt.Frame;

public interface IMainframe {
	MainPanel getMainPanel();

	Frame getRootFrame();
}

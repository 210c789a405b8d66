// Stand-in for the host's tool bar interface (the host application is not rebuilt here).
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {
	void addCustomToolBar(JToolBar clToolBar, int iPosition);
}

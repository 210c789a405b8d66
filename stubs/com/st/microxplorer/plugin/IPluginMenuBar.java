// Stand-in for the host's menu bar interface (the host application is not rebuilt here).
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {
	void addCustomMenu(JMenu clMenu, int iPosition);
}

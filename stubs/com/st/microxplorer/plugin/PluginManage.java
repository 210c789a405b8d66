// Stand-in for the host's plugin framework (the host application is not rebuilt here).
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;

public class PluginManage {

	public static void addDebugPluginView(PluginView clView) {
		clView.parentPanel = MicroXplorer.getIMainFrame().getMainPanel();
		clView.parentPanel.addPluginView(clView);
	}
}

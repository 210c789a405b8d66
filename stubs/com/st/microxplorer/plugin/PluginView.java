// Stand-in for the host's plugin base class (the host application is not rebuilt here).
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;

import java.awt.Component;
import java.io.PrintWriter;

/**
 * Subclasses supply getName and getSpecificTask; most other hooks here are empty or return fixed
 * values.
 */
public abstract class PluginView {

	protected MainPanel parentPanel;
	private boolean m_bPluginError = false;

	public abstract String getName();

	public abstract Object getSpecificTask(int iTypeTask, Object clParamTask);

	public String getViewName() {
		return getName();
	}

	public Component getUI() {
		return null;
	}

	public boolean isVisible() {
		return true;
	}

	public void addToMenuBar(IPluginMenuBar clMainMenu) {
	}

	public void addToToolBar(IPluginToolBar clToolBar) {
	}

	public void loadConfig(String path) {
	}

	public void saveConfig(String path) {
	}

	public void importConfig(String path) {
	}

	public int generatePdfReport(Document clDocument, int iChapterNb) {
		return iChapterNb;
	}

	public boolean generateTextReport(PrintWriter clOut) {
		return true;
	}

	public void setPluginError(boolean bPluginError) {
		m_bPluginError = bPluginError;
	}
}

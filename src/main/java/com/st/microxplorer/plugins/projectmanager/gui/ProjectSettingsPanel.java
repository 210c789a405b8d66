/*
 * Groups the four settings tabs into one panel built around the shared ProjectSettings object.
 * UpdateDialog refreshes every tab from those settings, and the manager calls it after a load and
 * whenever the panel is shown. Saving goes through each display's own save method, which callers
 * reach through the getters. The panel itself only builds the tabs and passes the refresh on in a
 * fixed order.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.engine.ProjectSettings;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProjectSettingsPanel extends JPanel {

	private ProjectSettings m_clProjectSettings;
	private JTabbedPane m_clTabPanel = new JTabbedPane();
	private ProjectChoiceDisplay m_clProjectChoiceDisplay;
	private CodeGenChoiceDisplay m_clCodeGenChoiceDisplay;
	private CodeGenSortingDisplay m_clCodeGenSortingDisplay;
	private ToolChainChoiceDisplay m_clToolChainChoiceDisplay;

	/**
	 * Each display gets the same settings instance, so a value saved by one tab is seen by the
	 * others and by the manager.
	 */
	public ProjectSettingsPanel(ProjectSettings clProjectSettings) {
		super(new BorderLayout());
		m_clProjectSettings = clProjectSettings;
		m_clProjectChoiceDisplay = new ProjectChoiceDisplay(clProjectSettings);
		m_clCodeGenChoiceDisplay = new CodeGenChoiceDisplay(clProjectSettings);
		m_clCodeGenSortingDisplay = new CodeGenSortingDisplay(clProjectSettings);
		m_clToolChainChoiceDisplay = new ToolChainChoiceDisplay(clProjectSettings);
		m_clTabPanel.addTab("Project", m_clProjectChoiceDisplay);
		m_clTabPanel.addTab("Code Generator", m_clCodeGenChoiceDisplay);
		m_clTabPanel.addTab("Advanced Settings", m_clCodeGenSortingDisplay);
		m_clTabPanel.addTab("Toolchain", m_clToolChainChoiceDisplay);
		add(m_clTabPanel, BorderLayout.CENTER);
	}

	/**
	 * Every display is refreshed from the settings; the Project tab's name and location only when
	 * bNameAndPath is true. The first argument is not used.
	 */
	public void UpdateDialog(boolean bUnused, boolean bNameAndPath) {
		m_clProjectChoiceDisplay.updateDisplay(bNameAndPath);
		m_clCodeGenChoiceDisplay.updateDisplay();
		// Reordering the generator's list before updateDisplay makes the Advanced Settings list
		// appear in its saved order.
		m_clCodeGenSortingDisplay.updateSettings(true);
		m_clCodeGenSortingDisplay.updateDisplay();
		m_clToolChainChoiceDisplay.updateDisplay();
	}

	public ProjectSettings getProjectSettings() {
		return m_clProjectSettings;
	}

	public JTabbedPane getM_clTabPanel() {
		return m_clTabPanel;
	}

	public ProjectChoiceDisplay getProjectChoiceDisplay() {
		return m_clProjectChoiceDisplay;
	}

	public CodeGenChoiceDisplay getCodeGenChoiceDisplay() {
		return m_clCodeGenChoiceDisplay;
	}

	public CodeGenSortingDisplay getCodeGenSortingDisplay() {
		return m_clCodeGenSortingDisplay;
	}

	public ToolChainChoiceDisplay getToolChainChoiceDisplay() {
		return m_clToolChainChoiceDisplay;
	}
}

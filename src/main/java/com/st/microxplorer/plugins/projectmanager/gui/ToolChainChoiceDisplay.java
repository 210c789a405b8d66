/*
 * Shows the project's generate-under-root setting as a single check box. updateDisplay copies the
 * setting into the box, and save copies the box back into the same ProjectSettings object.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.engine.ProjectSettings;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The Toolchain tab: generate under root.
 */
public class ToolChainChoiceDisplay extends JPanel {

	private ProjectSettings m_clProjectSettings;
	private JCheckBox m_clUnderRoot = new JCheckBox("Generate Under Root");

	public ToolChainChoiceDisplay(ProjectSettings clProjectSettings) {
		super(new BorderLayout());
		m_clProjectSettings = clProjectSettings;
		add(m_clUnderRoot, BorderLayout.NORTH);
	}

	public void updateDisplay() {
		m_clUnderRoot.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
	}

	public boolean save() {
		m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRoot.isSelected());
		// The result is always true, because a check box holds no value that could be rejected.
		return true;
	}
}

/*
 * Shows the stored library copy type as a three-entry combo box; updateDisplay selects the entry
 * whose index equals the stored number, and save writes the selected index back.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.engine.ProjectSettings;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The Code Generator tab: the library copy type, 0, 1 or 2.
 */
public class CodeGenChoiceDisplay extends JPanel {

	private ProjectSettings m_clProjectSettings;
	private JComboBox<String> m_clLibraryCopy = new JComboBox<String>(new String[] {
			"Copy all used libraries into the project folder",
			"Copy only the necessary library files",
			"Add necessary library files as reference in the toolchain project configuration file"});

	public CodeGenChoiceDisplay(ProjectSettings clProjectSettings) {
		super(new BorderLayout());
		m_clProjectSettings = clProjectSettings;
		add(m_clLibraryCopy, BorderLayout.NORTH);
	}

	public void updateDisplay() {
		// The default 1 selects the second entry; a stored value outside 0 to 2 makes
		// setSelectedIndex throw IllegalArgumentException.
		m_clLibraryCopy.setSelectedIndex(m_clProjectSettings.getLibraryCopyType());
	}

	public boolean save() {
		m_clProjectSettings.setLibraryCopyType(m_clLibraryCopy.getSelectedIndex());
		return true;
	}
}

/*
 * Edits the code generator's shared function list in place: the Up and Down buttons swap entries
 * in that list, then the display is rebuilt from it. updateSettings reorders the list from the
 * saved comma-separated order, and save writes the current order back as that string. Run
 * updateSettings before updateDisplay so the list appears in its saved order.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Advanced Settings tab: the generator's init functions, in the order that the generator writes
 * them, moved up and down in its list.
 */
public class CodeGenSortingDisplay extends JPanel {

	private ProjectSettings m_clProjectSettings;
	private DefaultListModel<String> m_clFunctionModel = new DefaultListModel<String>();
	private JList<String> m_clFunctionList = new JList<String>(m_clFunctionModel);

	public CodeGenSortingDisplay(ProjectSettings clProjectSettings) {
		super(new BorderLayout());
		m_clProjectSettings = clProjectSettings;
		JPanel clButtons = new JPanel();
		clButtons.add(createMoveButton("Up", -1));
		clButtons.add(createMoveButton("Down", 1));
		add(new JScrollPane(m_clFunctionList), BorderLayout.CENTER);
		add(clButtons, BorderLayout.SOUTH);
	}

	private JButton createMoveButton(String sText, final int iStep) {
		JButton clButton = new JButton(sText);
		clButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent clActionEvent) {
				List<String> lFunctions = CodeGenerator.getFunctionList();
				int iSelected = m_clFunctionList.getSelectedIndex();
				// With three functions, a selection at 0 with step -1 or at 2 with step +1 is
				// rejected, and so is no selection (-1).
				if (iSelected >= 0 && iSelected + iStep >= 0 && iSelected + iStep < lFunctions.size()) {
					// The generator's own list is swapped, not the model, so the list model is
					// rebuilt from it next.
					Collections.swap(lFunctions, iSelected, iSelected + iStep);
					updateDisplay();
					m_clFunctionList.setSelectedIndex(iSelected + iStep);
				}
			}
		});
		return clButton;
	}

	/**
	 * With bSort true, the generator's list takes the saved order; functions not in it come last.
	 */
	public void updateSettings(boolean bSort) {
		if (bSort) {
			final List<String> lSavedOrder = Arrays.asList(m_clProjectSettings.getFunctionListSort().split(","));
			// List.sort is stable: with saved "b,a" the list [a, c, b] becomes [b, a, c]. An empty
			// saved string splits into one empty entry, so nothing matches and the order stays
			// unchanged.
			CodeGenerator.getFunctionList().sort(Comparator.comparingInt(sFunction -> {
				int iIndex = lSavedOrder.indexOf(sFunction);
				return iIndex < 0 ? Integer.MAX_VALUE : iIndex;
			}));
		}
	}

	public void updateDisplay() {
		m_clFunctionModel.clear();
		for (String sFunction : CodeGenerator.getFunctionList()) {
			m_clFunctionModel.addElement(sFunction);
		}
	}

	public boolean save() {
		// Example: [b, a, c] is saved as "b,a,c".
		m_clProjectSettings.setFunctionListSort(String.join(",", CodeGenerator.getFunctionList()));
		return true;
	}
}

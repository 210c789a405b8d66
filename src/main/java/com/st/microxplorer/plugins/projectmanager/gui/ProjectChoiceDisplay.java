package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectSettings;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Project tab: name, location, toolchain, heap and stack.
 */
public class ProjectChoiceDisplay extends JPanel {

	private ProjectSettings m_clProjectSettings;
	private JTextField m_clProjectName = new JTextField();
	private JTextField m_clProjectLocation = new JTextField();
	private JComboBox<String> m_clToolchain = new JComboBox<String>(ProjectSettings.getToolchains());
	private JTextField m_clHeapSize = new JTextField();
	private JTextField m_clStackSize = new JTextField();
	/**
	 * True from a successful save until the user edits a field.
	 */
	private boolean m_bSaveOK = false;
	// While true, a change of the fields comes from the settings and is not a user edit.
	private boolean m_bExternalUpdate = false;

	private DocumentListener clEditListener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
			userEdit();
		}

		public void removeUpdate(DocumentEvent e) {
			userEdit();
		}

		public void changedUpdate(DocumentEvent e) {
			userEdit();
		}
	};

	public ProjectChoiceDisplay(ProjectSettings clProjectSettings) {
		super(new BorderLayout());
		m_clProjectSettings = clProjectSettings;
		m_clToolchain.insertItemAt("", 0);
		JPanel clFields = new JPanel(new GridLayout(0, 2));
		String[] sLabels = {"Project Name", "Project Location", "Toolchain / IDE", "Minimum Heap Size", "Minimum Stack Size"};
		JComponent[] clComponents = {m_clProjectName, m_clProjectLocation, m_clToolchain, m_clHeapSize, m_clStackSize};
		for (int i = 0; i < sLabels.length; i++) {
			clFields.add(new JLabel(sLabels[i]));
			clFields.add(clComponents[i]);
			if (clComponents[i] instanceof JTextField) {
				((JTextField) clComponents[i]).getDocument().addDocumentListener(clEditListener);
			}
		}
		// A toolchain chosen by the user is announced to the other plugins.
		m_clToolchain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent clActionEvent) {
				if (!m_bExternalUpdate) {
					userEdit();
					MxSystem.getMxSystem().firePropertyChange("EventProjectSettingsChange", null, getSelectedIde());
				}
			}
		});
		add(clFields, BorderLayout.NORTH);
	}

	private void userEdit() {
		if (!m_bExternalUpdate) {
			m_bSaveOK = false;
		}
	}

	public void updateDisplay(boolean bNameAndPath) {
		boolean bExternalUpdate = m_bExternalUpdate;
		m_bExternalUpdate = true;
		if (bNameAndPath) {
			m_clProjectName.setText(m_clProjectSettings.getProjectName());
			m_clProjectLocation.setText(m_clProjectSettings.getProjectLocation());
		}
		m_clProjectName.setEditable(getProjectNameEnabel());
		m_clProjectLocation.setEditable(getProjectNameEnabel());
		m_clToolchain.setSelectedItem(m_clProjectSettings.getTargetToolchain());
		m_clHeapSize.setText(m_clProjectSettings.getHeapSize());
		m_clStackSize.setText(m_clProjectSettings.getStackSize());
		m_bExternalUpdate = bExternalUpdate;
	}

	// While true, the display is refreshed from the settings and its changes are not edits.
	public void setExternalUpdate(boolean bExternalUpdate) {
		m_bExternalUpdate = bExternalUpdate;
		if (bExternalUpdate) {
			updateDisplay(true);
		}
	}

	/**
	 * Copies the fields into the settings. For a code generation an empty name or location is
	 * refused with a message. The first argument is not used.
	 */
	public boolean save(boolean bSaveAs, boolean bCodeGen) {
		if (bCodeGen && (getProjectName().isEmpty() || getProjectLocation().isEmpty())) {
			GuiUtils.showOptionDialog(this, "Set the project name and location before generating code.", "Generate Code",
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
			return false;
		}
		m_clProjectSettings.setProjectName(getProjectName());
		m_clProjectSettings.setProjectLocation(getProjectLocation());
		m_clProjectSettings.setTargetToolchain(getSelectedIde());
		m_clProjectSettings.setHeapSize(m_clHeapSize.getText());
		m_clProjectSettings.setStackSize(m_clStackSize.getText());
		m_bSaveOK = true;
		return true;
	}

	/**
	 * Generating for another toolchain than the last generation's asks first, and is false when not
	 * confirmed.
	 */
	public boolean checkSwitchIDE() {
		String sPreviousToolchain = m_clProjectSettings.getPreviousToolchain();
		if (sPreviousToolchain.isEmpty() || sPreviousToolchain.equals(getSelectedIde())) {
			return true;
		}
		return GuiUtils.showOptionDialog(this, "The project was generated for " + sPreviousToolchain + ". Generate it for "
				+ getSelectedIde() + " ?", "Switch Toolchain / IDE", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
				MXGuiUtils.getApplicationIcon()) == JOptionPane.YES_OPTION;
	}

	public boolean getIsSaveOK() {
		return m_bSaveOK;
	}

	public String getProjectName() {
		return m_clProjectName.getText();
	}

	public String getProjectLocation() {
		return m_clProjectLocation.getText();
	}

	// The name and location can be edited until the first save, or during a user save-as.
	public boolean getProjectNameEnabel() {
		return m_clProjectSettings.isFirstGetProjectName() || m_clProjectSettings.isUserSaveAs();
	}

	public void setProjectNameAndPath(Map<String, String> mNameAndPath) {
		boolean bExternalUpdate = m_bExternalUpdate;
		m_bExternalUpdate = true;
		m_clProjectName.setText(mNameAndPath.get("ProjectName"));
		m_clProjectLocation.setText(mNameAndPath.get("ProjectLocation"));
		m_bExternalUpdate = bExternalUpdate;
	}

	public String getSelectedIde() {
		return (String) m_clToolchain.getSelectedItem();
	}

	public String getCompiler(String sToolchain) {
		return ProjectSettings.getToolchainInfo(sToolchain, 2);
	}

	public String getTOption(String sToolchain) {
		return ProjectSettings.getToolchainInfo(sToolchain, 3);
	}
}

/*
 * Connects the stored project settings, the consistency rules and the settings panel to the host's
 * file, generation and report actions. Loading reads a .ioc into ProjectSettings and derives the
 * location from the file's path. Saving reads the file first, overwrites the ProjectManager keys
 * and stores it again. Code generation and report writing set the busy flag while they run, and
 * both first check the settings. The panel is made lazily by showProjectSettingPanel, so
 * loadConfig skips its refresh while it is null and saveAsConfig needs it to exist.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.util.MXGuiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MainProjectManager {

	static final Logger log = LogManager.getLogger(MainProjectManager.class);
	private static final String ProjectManagerPluginCte = "Project Manager";

	/**
	 * The single settings object: the builder below and the panel created later both receive this
	 * same instance, so each reads the current values.
	 */
	private ProjectSettings m_clProjectSettings = new ProjectSettings();
	/**
	 * Stays null until showProjectSettingPanel creates it.
	 */
	private ProjectSettingsPanel m_clProjectSettingsPanel = null;
	/**
	 * Because it holds the same settings object, getStatusOfConsistencyRules always checks the
	 * values as they are at call time.
	 */
	private ProjectBuilder m_clProjectBuilder = new ProjectBuilder(m_clProjectSettings);
	// The file that task 5 gave for the next import
	private String m_sProjectImportFile;
	/**
	 * True only while startGenerateCode or startGenerateReport runs; both reset it in a finally
	 * block.
	 */
	private boolean m_bBusy = false;
	/**
	 * Not cleared when work ends, so it keeps the last text, such as "Generating report", after
	 * isBusy turns false.
	 */
	private String m_sBusyText = "";

	public ProjectSettings getProjectSettings() {
		return m_clProjectSettings;
	}

	public ProjectSettings getM_clProjectSettings() {
		return m_clProjectSettings;
	}

	public ProjectSettingsPanel getProjectSettingsPanel() {
		return m_clProjectSettingsPanel;
	}

	public ProjectBuilder getProjectBuilder() {
		return m_clProjectBuilder;
	}

	public void setProjectImportFile(String sProjectImportFile) {
		m_sProjectImportFile = sProjectImportFile;
	}

	/**
	 * A missing file gives empty Properties rather than an error, so callers see no keys; a read
	 * error on an existing file propagates as IOException.
	 */
	private static Properties readIoc(String sPath) throws IOException {
		Properties clIoc = new Properties();
		if (new File(sPath).exists()) {
			try (InputStream clIn = new FileInputStream(sPath)) {
				clIoc.load(clIn);
			}
		}
		return clIoc;
	}

	/**
	 * A file whose MxDb.Version differs from the host's is a migrate load, saved again afterwards.
	 */
	public void loadConfig(String sPath) throws IOException {
		Properties clIoc = readIoc(sPath);
		m_clProjectSettings.setSettings(clIoc);
		// The .ioc sits in the project folder, so the location is two levels up:
		// "/ws/Blink/Blink.ioc" gives the location "/ws", and getProjectPath then rebuilds
		// "/ws/Blink".
		m_clProjectSettings.setProjectLocation(new File(sPath).getAbsoluteFile().getParentFile().getParent());
		// A loaded project no longer counts as a first save, so the Project tab locks its name and
		// location fields.
		m_clProjectSettings.setFirstSave(false);
		// A file with no MxDb.Version key yields null, which never equals the host version, so it
		// is also treated as a migrate load and isSaveNeeded returns true.
		m_clProjectSettings.setIsMigrateLoad(!MxSystem.DB_VERSION.equals(clIoc.getProperty("MxDb.Version")));
		if (m_clProjectSettingsPanel != null) {
			m_clProjectSettingsPanel.UpdateDialog(false, true);
		}
	}

	// The file's other keys are kept.
	public void saveConfig(String sPath) {
		try {
			// Reading first keeps the file's other keys; a missing file starts from empty
			// Properties, and a read failure is logged and nothing is written.
			Properties clIoc = readIoc(sPath);
			m_clProjectSettings.writeSettings(clIoc);
			try (OutputStream clOut = new FileOutputStream(sPath)) {
				clIoc.store(clOut, null);
			}
		} catch (IOException ex) {
			log.error("", ex);
		}
	}

	public void resetConfig() {
		m_clProjectSettings.reset();
	}

	/**
	 * Once task 4 asked, the settings of the file that task 5 gave are taken, but the name and the
	 * location.
	 */
	public void importConfig() {
		// The import file is not cleared here, so it is applied again if the import flag is set
		// once more.
		if (m_clProjectSettings.isM_bImportProject() && m_sProjectImportFile != null) {
			String sProjectName = m_clProjectSettings.getProjectName();
			try {
				// On a read failure the settings stay as they were, but the name is still restored
				// and the flag still cleared.
				m_clProjectSettings.setSettings(readIoc(m_sProjectImportFile));
			} catch (IOException ex) {
				log.error("", ex);
			}
			// The name is restored because setSettings would take the import's ProjectName; the
			// location is not a stored key and is left alone.
			m_clProjectSettings.setProjectName(sProjectName);
			m_clProjectSettings.setM_bImportProject(false);
		}
	}

	public Object setMXProjectSettings(Map<String, String> mSettings) {
		m_clProjectSettings.setSettings(mSettings);
		// Always returns true after applying the map.
		return true;
	}

	public Object getLoadedFileDbVersion(String sPath) {
		try {
			// Null when the key is absent, the file does not exist, or the read fails.
			return readIoc(sPath).getProperty("MxDb.Version");
		} catch (IOException ex) {
			log.error("", ex);
			return null;
		}
	}

	public boolean isSaveNeeded() {
		// True only after loading a file whose DB version differs from the host's.
		return m_clProjectSettings.isIsMigrateLoad();
	}

	// The file manager saves the project again under its name (task 5).
	public void launchNewSave() {
		List<String> sParamList = new ArrayList<String>();
		// The file manager receives the file name, then the full path: for location "/ws" and name
		// "Blink", "Blink.ioc" and "/ws/Blink/Blink.ioc".
		sParamList.add(m_clProjectSettings.getProjectFileName());
		sParamList.add(m_clProjectSettings.getProjectFullFileName());
		MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin().getSpecificTask(5, sParamList);
	}

	public void installPatch(String sFirmwarePackage) {
		m_clProjectSettings.setFirmwarePackage(sFirmwarePackage);
	}

	public boolean verifyFamily() {
		Mcu clMcu = MxSystem.getMxMcu();
		// False when no MCU is selected or its family is empty.
		return clMcu != null && !clMcu.getFamily().isEmpty();
	}

	public void showProjectSettingPanel() {
		// Created on first use; later calls reuse the same panel and only refresh it.
		if (m_clProjectSettingsPanel == null) {
			m_clProjectSettingsPanel = new ProjectSettingsPanel(m_clProjectSettings);
		}
		m_clProjectSettingsPanel.UpdateDialog(false, true);
	}

	// The panel is refreshed and the view's tab brought to the front.
	public void showProjectSetting() {
		showProjectSettingPanel();
		PluginView clView = MicroXplorer.getIMainFrame().getMainPanel().getPlugin(ProjectManagerPluginCte);
		JTabbedPane clViewTabbedPane = MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane();
		clViewTabbedPane.setSelectedIndex(clViewTabbedPane.indexOfTab(clView.getViewName()));
	}

	private void showMessage(String sMessage, String sTitle) {
		// Before the panel exists this passes a null parent.
		GuiUtils.showOptionDialog(m_clProjectSettingsPanel, sMessage, sTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
	}

	/**
	 * Refused with a message when the consistency rules fail. Else the project folders are made, the
	 * generator writes the sources into them and the toolchain folder is made.
	 */
	public void startGenerateCode() throws Exception {
		// For example a heap size of "200" fails because it lacks "0x", and so does a name with a
		// space.
		if (!m_clProjectBuilder.getStatusOfConsistencyRules()) {
			showMessage("The project name must have no spaces, and the location, the toolchain and the heap and stack sizes (in hex) must be set.",
					"Generate Code");
			return;
		}
		m_bBusy = true;
		setGenerationProgress("Generating code");
		try {
			// mkdirs returns false for a folder that already exists; the result is ignored, so an
			// existing project is generated into.
			for (String sFolder : new String[] {"Inc", "Src"}) {
				File clFolder = new File(m_clProjectSettings.getProjectPath(), sFolder);
				clFolder.mkdirs();
				// Records the absolute folder paths, such as "Src" to "/ws/Blink/Src"; reset
				// clears them.
				m_clProjectSettings.getProjectStructureMap().put(sFolder, clFolder.getPath());
			}
			CodeGenerator.generateCode();
			// Stored as relative "Src" after generation.
			m_clProjectSettings.setM_mainLocation("Src");
			// Its returned path is not used here; only the folder creation matters.
			startSettingForExternalTool();
		} finally {
			// The flag is cleared even when the generator throws; the exception still propagates
			// to the caller.
			m_bBusy = false;
		}
	}

	/**
	 * Makes and returns the toolchain folder, only for a project that passes the consistency rules.
	 */
	public String startSettingForExternalTool() {
		if (!m_clProjectBuilder.getStatusOfConsistencyRules()) {
			return null;
		}
		// Location "/ws", name "Blink", toolchain "EWARM" not under root give "/ws/Blink/EWARM/";
		// File drops the trailing separator. For "Makefile" the folder is the project path itself.
		File clToolchainFolder = new File(m_clProjectSettings.getProjectPath() + "/" + m_clProjectSettings.getRelativeToolChainLocation());
		clToolchainFolder.mkdirs();
		return clToolchainFolder.getPath();
	}

	// Records the toolchain and library copy of this generation.
	public void setOldlibPath(String sToolchain, String sLibraryCopy) {
		// Stored keys, written to the .ioc on save; checkSwitchIDE compares the stored previous
		// toolchain against the one selected.
		m_clProjectSettings.setPreviousToolchain(sToolchain);
		m_clProjectSettings.setPreviousLibraryCopy(sLibraryCopy);
	}

	public boolean isBusy() {
		return m_bBusy;
	}

	public String getBusyText() {
		return m_sBusyText;
	}

	public Object setGenerationProgress(String sBusyText) {
		m_sBusyText = sBusyText;
		// Always returns true.
		return true;
	}

	public Object saveAsConfig() {
		// Passing false for code generation skips the empty name and location check; the returned
		// path is built from the settings just written.
		m_clProjectSettingsPanel.getProjectChoiceDisplay().save(true, false);
		return m_clProjectSettings.getProjectFullFileName();
	}

	/**
	 * Writes <name>.pdf and <name>.txt into the project folder.
	 */
	public void startGenerateReport() {
		if (m_clProjectSettings.getProjectName().isEmpty() || m_clProjectSettings.getProjectLocation().isEmpty()) {
			showMessage("Set the project name and location before generating a report.", "Generate Report");
			return;
		}
		m_bBusy = true;
		setGenerationProgress("Generating report");
		// The project folder may not exist yet before the first generation, so it is made here.
		new File(m_clProjectSettings.getProjectPath()).mkdirs();
		String sReportPath = m_clProjectSettings.getProjectPath() + "/" + m_clProjectSettings.getProjectName();
		Document clDocument = new Document();
		// The text file is opened first; if that fails, the IOException is caught and no PDF is
		// written.
		try (PrintWriter clOut = new PrintWriter(sReportPath + ".txt")) {
			PdfWriter.getInstance(clDocument, new FileOutputStream(sReportPath + ".pdf"));
			clDocument.open();
			// The settings chapter is always chapter 1 in this report.
			generatePdfReport(clDocument, 1);
			generateTextReport(clOut);
		} catch (IOException | DocumentException ex) {
			log.error("", ex);
		} finally {
			// Runs on both success and failure, closing the PDF and clearing the busy flag.
			clDocument.close();
			m_bBusy = false;
		}
	}

	// The label and value of each setting in the reports
	private String[][] getReportLines() {
		// Both reports use these rows in this order, so the PDF and text files list the same
		// settings.
		return new String[][] {
				{"Project Name", m_clProjectSettings.getProjectName()},
				{"Project Folder", m_clProjectSettings.getProjectPath()},
				{"Toolchain / IDE", m_clProjectSettings.getTargetToolchain()},
				{"Firmware Package Name and Version", m_clProjectSettings.getFirmwarePackage()},
				{"Minimum Heap Size", m_clProjectSettings.getHeapSize()},
				{"Minimum Stack Size", m_clProjectSettings.getStackSize()},
				{"Library Copy Type", String.valueOf(m_clProjectSettings.getLibraryCopyType())}};
	}

	// Adds one numbered chapter and returns the next number.
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		Chapter clChapter = new Chapter(new Paragraph("Project Settings"), iChapterNb);
		for (String[] sLine : getReportLines()) {
			clChapter.add(new Paragraph(sLine[0] + " : " + sLine[1]));
		}
		try {
			clDocument.add(clChapter);
		} catch (DocumentException ex) {
			// A failed add is logged and the next number is still returned.
			log.error("", ex);
		}
		// Callers chaining chapters pass this value on: given 1, it returns 2.
		return iChapterNb + 1;
	}

	public boolean generateTextReport(PrintWriter clOut) {
		// Always returns true; write errors are not checked.
		clOut.println("Project Settings");
		for (String[] sLine : getReportLines()) {
			clOut.println(sLine[0] + " : " + sLine[1]);
		}
		return true;
	}
}

/*
 * Drives the project manager plugin end to end through the host's typed commands, its Swing
 * widgets and its numbered tasks. It then checks the settings, the written .ioc files and the
 * generated sources. start runs the plugin's main once for the whole class and keeps the main
 * panel and the view in static fields, so every test shares one live GUI and whatever project the
 * previous test left open; most tests therefore begin with new or load. writeIoc and writeProject
 * create files under the per-test temporary folder, read loads them back as Properties, and find
 * walks the Swing tree to reach widgets by type and position.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectManagerViewTest {

	private static MainPanel m_clMainPanel;
	private static ProjectManagerView m_clView;
	/**
	 * JUnit injects a fresh temporary folder for each test, so names such as a/a.ioc can be reused
	 * across tests without clashing.
	 */
	@TempDir
	Path m_clDir;

	@BeforeAll
	static void start() {
		ProjectManagerView.main(new String[0]);
		m_clMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
		// getPlugin gives null when no plugin has that name; the cast accepts null, so the failure
		// would only show later as a NullPointerException inside task.
		m_clView = (ProjectManagerView) m_clMainPanel.getPlugin("Project Manager");
	}

	/**
	 * The result is untyped, so a test's assertEquals against a literal such as 2 or false only
	 * passes when the task returns the matching boxed type, Integer or Boolean.
	 */
	private static Object task(int iTypeTask, Object clParamTask) {
		return m_clView.getSpecificTask(iTypeTask, clParamTask);
	}

	/**
	 * This is a depth-first search that adds each parent before its descendants, in the order
	 * getComponents lists them, so get(0) is the first match in that order. Every child is cast to
	 * Container before recursing, so the tree must hold only Containers, as all JComponents are.
	 */
	private static <T> List<T> find(Container clRoot, Class<T> clType) {
		List<T> lFound = new ArrayList<T>();
		for (Component clComponent : clRoot.getComponents()) {
			if (clType.isInstance(clComponent)) {
				lFound.add(clType.cast(clComponent));
			}
			lFound.addAll(find((Container) clComponent, clType));
		}
		return lFound;
	}

	private static ProjectSettingsPanel panel() {
		return m_clView.getMainProjectManager().getProjectSettingsPanel();
	}

	// The Project tab's fields: name, location, heap, stack
	private static List<JTextField> projectFields() {
		// Tests pick these fields by index, so a text field added to that tab ahead of them would
		// shift every index used below.
		return find(panel().getProjectChoiceDisplay(), JTextField.class);
	}

	private static void selectToolchain(String sToolchain) {
		// This takes the Project tab's first combo box as the toolchain one; a non-editable combo
		// leaves its selection unchanged when the item is not in its model.
		find(panel().getProjectChoiceDisplay(), JComboBox.class).get(0).setSelectedItem(sToolchain);
	}

	private Path writeIoc(String sName, String... sLines) throws IOException {
		// The .ioc sits in a folder of the same name, e.g. writeIoc("a") gives <temp>/a/a.ioc, and
		// the tests expect <temp>/a back as the project folder.
		Path clIoc = m_clDir.resolve(sName + "/" + sName + ".ioc");
		Files.createDirectories(clIoc.getParent());
		// With no options, Files.write creates or truncates the file and writes each string as one
		// UTF-8 line.
		Files.write(clIoc, List.of(sLines));
		return clIoc;
	}

	private Path writeProject(String sName, String... sLines) throws IOException {
		// Builds a baseline project. It has a foreign key, Foo.bar, that saves must keep; an MCU
		// with two IPs; the current database version, so loading is not an upgrade; and heap and
		// stack values that differ from a new project's 0x200 and 0x400.
		List<String> lLines = new ArrayList<String>(List.of("Foo.bar=kept", "Mcu.Name=M1", "Mcu.Family=F1", "Mcu.IP0=USART1",
				"Mcu.IP1=SPI1", "MxDb.Version=" + MxSystem.DB_VERSION, "ProjectManager.ProjectName=" + sName,
				"ProjectManager.TargetToolchain=MDK-ARM", "ProjectManager.HeapSize=0x300", "ProjectManager.StackSize=0x600"));
		// Extra lines go after the baseline, and Properties keeps the last value of a repeated
		// key, so a caller can override any baseline entry.
		lLines.addAll(List.of(sLines));
		return writeIoc(sName, lLines.toArray(new String[0]));
	}

	private static Properties read(Path clIoc) throws IOException {
		Properties clProperties = new Properties();
		try (FileInputStream clIn = new FileInputStream(clIoc.toFile())) {
			clProperties.load(clIn);
		}
		return clProperties;
	}

	// The menu, the toolbar and the contextual bar follow the project and the freeze command.
	@Test
	void actionsAreEnabledWhileAProjectIsOpen() throws IOException {
		JMenu clProjectMenu = find(m_clMainPanel, JMenuBar.class).get(0).getMenu(1);
		JToolBar clToolBar = find(m_clMainPanel, JToolBar.class).get(1);
		// Closing first puts the shared GUI into the no-project state, whatever the previous test
		// left open.
		CommandLineManager.runCommand("close");
		assertEquals("Project", clProjectMenu.getText());
		for (int i : new int[] {0, 2, 3, 5}) {
			assertFalse(clProjectMenu.getItem(i).isEnabled());
		}
		assertFalse(clToolBar.getComponent(1).isEnabled());
		CommandLineManager.runCommand("new MCU1 FAM1");
		for (int i : new int[] {0, 2, 3, 5}) {
			assertTrue(clProjectMenu.getItem(i).isEnabled());
		}
		List<JMenuItem> lContextual = find(m_clMainPanel.getViewTabbedPane(), JMenuItem.class);
		assertEquals("Generate Code", lContextual.get(0).getText());
		assertTrue(lContextual.get(0).isEnabled() && clToolBar.getComponent(1).isEnabled());

		// The freeze is set before a project opens and is cleared once the checks are done,
		// because later tests share this view and generate code.
		CommandLineManager.runCommand("disable project generate true");
		CommandLineManager.runCommand("new MCU1 FAM1");
		assertFalse(clProjectMenu.getItem(2).isEnabled() || clToolBar.getComponent(1).isEnabled() || lContextual.get(0).isEnabled());
		assertTrue(clProjectMenu.getItem(0).isEnabled() && lContextual.get(1).isEnabled());
		CommandLineManager.runCommand("disable project generate false");

		// Without a family, Settings stays disabled.
		CommandLineManager.runCommand("load " + writeIoc("nofamily", "Mcu.Name=M2"));
		assertFalse(clProjectMenu.getItem(5).isEnabled());
		assertTrue(clProjectMenu.getItem(2).isEnabled());
	}

	// The tasks answer from the loaded file.
	@Test
	void loadedSettingsAnswerTheTasks() throws IOException {
		// LibraryCopy 2 differs from the default; after close the same task answers 1. The package
		// name Pack FW_X V1.2.3 is expected back with underscores for spaces, and its last word,
		// V1.2.3, as the version.
		Path clIoc = writeProject("a", "ProjectManager.LibraryCopy=2", "ProjectManager.FirmwarePackage=Pack FW_X V1.2.3",
				"ProjectManager.CustomerFirmwarePackage=Custom", "ProjectManager.DeviceTreeLocation=dts");
		CommandLineManager.runCommand("load " + clIoc);
		assertEquals("Custom", task(8, null));
		// The expected path is joined with a forward slash, so it matches only where that is the
		// file separator.
		assertEquals(m_clDir + "/a", task(10, null));
		assertEquals("MDK-ARM", task(11, null));
		assertEquals(2, task(14, null));
		// With MDK-ARM and UnderRoot unset, the toolchain folder is expected to be the toolchain
		// name plus a trailing slash; the steps below make it empty.
		assertEquals("MDK-ARM/", task(15, null));
		assertEquals(false, task(16, null));
		assertEquals("a.ioc", task(17, null));
		assertEquals("Pack_FW_X_V1.2.3", task(18, null));
		assertEquals("0x300", task(20, null));
		assertEquals("0x600", task(21, null));
		assertEquals("ARMCC", task(24, null));
		assertEquals("dts", task(41, null));
		assertEquals("V1.2.3", task(43, null));
		assertEquals(false, task(40, null));
		assertEquals(true, task(34, null));
		// The first call's result is not checked; the second is expected to give the file's
		// MxDb.Version, which writeProject set to DB_VERSION.
		task(1, clIoc.toString());
		assertEquals(MxSystem.DB_VERSION, task(1, clIoc.toString()));
		// List.equals also compares order, so these three names must come back in exactly this
		// order.
		assertEquals(List.of("SW4STM32", "TrueSTUDIO", "Other Toolchains (GPDSC)"), MxSystem.getMxSystem().getDeprecatedToolsets());

		// Under root, or for a root toolchain, the toolchain folder is the project's.
		task(7, Map.of("ProjectManager.UnderRoot", "true"));
		assertEquals("", task(15, null));
		task(7, Map.of("ProjectManager.UnderRoot", "false", "ProjectManager.TargetToolchain", "Makefile"));
		assertEquals("", task(15, null));
		// An install event fired on the shared MxSystem is expected to change the reported version
		// from V1.2.3 to V2.0.0 without a reload.
		MxSystem.getMxSystem().firePropertyChange("EventGuiPatchInstalled", null, "Pack FW_Y V2.0.0");
		assertEquals("V2.0.0", task(43, null));

		CommandLineManager.runCommand("close");
		// After close the view falls back to new-project values: heap 0x200 instead of the loaded
		// 0x300, and library copy 1 instead of 2.
		assertEquals("0x200", task(20, null));
		assertEquals(1, task(14, null));
	}

	@Test
	void saveAndSaveAsKeepTheFilesOtherKeys() throws IOException {
		CommandLineManager.runCommand("load " + writeProject("a"));
		Path clSavedAs = m_clDir.resolve("b/b.ioc");
		// saveas fires EventGuiUserSaveAs and sends task 25 the name b and the location <temp>,
		// the grandparent of b/b.ioc. It then saves, reading a/a.ioc first, which is how Foo.bar
		// reaches the new file.
		CommandLineManager.runCommand("saveas " + clSavedAs);
		// This edit comes after the save-as, so the plain save must write it into b/b.ioc, the
		// file the host now tracks.
		task(7, Map.of("ProjectManager.HeapSize", "0x800"));
		CommandLineManager.runCommand("save");
		Properties clIoc = read(clSavedAs);
		assertEquals("kept", clIoc.get("Foo.bar"));
		assertEquals("b", clIoc.get("ProjectManager.ProjectName"));
		assertEquals("0x800", clIoc.get("ProjectManager.HeapSize"));
		// Reloading checks that the saved file alone gives the view its name, its folder and the
		// unchanged stack 0x600.
		CommandLineManager.runCommand("load " + clSavedAs);
		assertEquals("b.ioc", task(17, null));
		assertEquals(m_clDir + "/b", task(10, null));
		assertEquals("0x600", task(21, null));
	}

	@Test
	void importTakesAllButTheNameOnlyWhenChecked() throws IOException {
		// The other file carries only two keys, so an import can change the toolchain from MDK-ARM
		// to EWARM while providing no MCU keys.
		Path clOther = writeIoc("c", "ProjectManager.ProjectName=c", "ProjectManager.TargetToolchain=EWARM");
		CommandLineManager.runCommand("load " + writeProject("a"));
		((List<ImportSettingOption>) task(4, null)).get(0).setChecked(false);
		// With the first import option unchecked, the same steps the import command takes, task 5
		// and then importConfig, are expected to leave the toolchain at MDK-ARM.
		task(5, clOther.toString());
		m_clView.importConfig(clOther.toString());
		assertEquals("MDK-ARM", task(11, null));

		// The import command checks every option of every plugin first, so the toolchain changes
		// while the project file stays a.ioc.
		CommandLineManager.runCommand("import " + clOther);
		assertEquals("EWARM", task(11, null));
		assertEquals("a.ioc", task(17, null));
	}

	@Test
	void anOlderFileIsSavedAgainAfterLoading() throws IOException {
		Path clCurrent = writeProject("a");
		String sCurrent = Files.readString(clCurrent);
		CommandLineManager.runCommand("load " + clCurrent);
		// Loading a file already at the current database version must leave its bytes untouched.
		assertEquals(sCurrent, Files.readString(clCurrent));

		// The appended line overrides the baseline MxDb.Version, because Properties keeps the last
		// value of a repeated key.
		Path clOlder = writeProject("m", "MxDb.Version=DB.1.0.0");
		CommandLineManager.runCommand("load " + clOlder);
		// Loading alone rewrote the older file: the version is raised to DB_VERSION and the
		// foreign key survives.
		assertEquals(MxSystem.DB_VERSION, read(clOlder).get("MxDb.Version"));
		assertEquals("kept", read(clOlder).get("Foo.bar"));
		assertEquals(true, task(40, null));
	}

	// The settings tab
	@Test
	void editedTabsReachTheSettingsWhenSaved() throws IOException {
		CommandLineManager.runCommand("new MCU1 FAM1");
		// The new heap, 0x1000, stays in the tab until the tabs are saved, so the settings still
		// answer 0x200.
		projectFields().get(2).setText("0x1000");
		find(panel().getCodeGenChoiceDisplay(), JComboBox.class).get(0).setSelectedIndex(0);
		find(panel().getToolChainChoiceDisplay(), JCheckBox.class).get(0).setSelected(true);
		assertEquals("0x200", task(20, null));
		// Task 30 with false is expected to push every tab into the settings: heap 0x1000, library
		// copy 0 from combo index 0, and under root true.
		task(30, false);
		assertEquals("0x1000", task(20, null));
		assertEquals(0, task(14, null));
		assertEquals(true, task(16, null));

		projectFields().get(3).setText("0x2000");
		// This time the tab status event, not task 30, is expected to carry the stack 0x2000 into
		// the settings before saveas writes it.
		MxSystem.getMxSystem().firePropertyChange("EventGuiTabStatusChanged", null, null);
		Path clIoc = m_clDir.resolve("e/e.ioc");
		CommandLineManager.runCommand("saveas " + clIoc);
		assertEquals("0x2000", read(clIoc).get("ProjectManager.StackSize"));
		// Properties stores strings, so library copy 0 comes back as "0".
		assertEquals("0", read(clIoc).get("ProjectManager.LibraryCopy"));
	}

	@Test
	void nameAndLocationAreEditableBeforeTheFirstSaveAndDuringASaveAs() throws IOException {
		CommandLineManager.runCommand("new MCU1 FAM1");
		// A project that was never saved keeps its name and location editable; a loaded one does
		// not, until a save-as event arrives, and the following UserSave event locks them again.
		assertEquals(true, task(27, null));
		CommandLineManager.runCommand("load " + writeProject("a"));
		assertEquals(false, task(27, null));
		assertFalse(projectFields().get(0).isEditable());
		// The events are fired by hand with null values, so no file is written.
		MxSystem.getMxSystem().firePropertyChange("EventGuiUserSaveAs", null, null);
		assertEquals(true, task(27, null));
		MxSystem.getMxSystem().firePropertyChange("UserSave", null, null);
		assertEquals(false, task(27, null));
	}

	@Test
	void aToolchainChangeIsSentToThirdPartyOnce() {
		// The main panel registers this plugin, which replaces its map with a copy of each
		// compiler map it is sent.
		MainPanel.ThirdPartyPlugin clThirdParty = (MainPanel.ThirdPartyPlugin) m_clMainPanel.getPlugin("ThirdParty");
		CommandLineManager.runCommand("new MCU1 FAM1");
		selectToolchain("SW4STM32");
		// The reference is kept, not the contents, so assertSame below can tell whether a new map
		// was sent.
		Map<String, String> mSent = clThirdParty.m_mCompilerInfo;
		assertEquals("SW4STM32", mSent.get("tool_chain_name"));
		assertEquals("GCC", mSent.get("compiler_name"));
		// Selecting the same toolchain again is expected to send nothing, so the field keeps the
		// same instance.
		selectToolchain("SW4STM32");
		assertSame(mSent, clThirdParty.m_mCompilerInfo);
		selectToolchain("MDK-ARM");
		assertNotSame(mSent, clThirdParty.m_mCompilerInfo);
		assertEquals("AC6", clThirdParty.m_mCompilerInfo.get("compiler_option"));
	}

	@Test
	void theFunctionOrderIsSavedLoadedAndGenerated() throws IOException {
		// The stored order differs from the order prepareFunctionList builds (SystemClock_Config,
		// MX_GPIO_Init, then one MX_<IP>_Init for each Mcu.IP key), so the list shown must come
		// from this key.
		Path clIoc = writeProject("f", "ProjectManager.functionlistsort=MX_SPI1_Init,SystemClock_Config,MX_GPIO_Init,MX_USART1_Init");
		CommandLineManager.runCommand("load " + clIoc);
		JList<?> clList = find(panel().getCodeGenSortingDisplay(), JList.class).get(0);
		assertEquals("MX_SPI1_Init", clList.getModel().getElementAt(0));
		clList.setSelectedIndex(0);
		// Every button labelled Down is clicked, so the single swap expected, from
		// MX_SPI1_Init,SystemClock_Config,... to SystemClock_Config,MX_SPI1_Init,..., assumes the
		// tab has only one.
		for (AbstractButton clButton : find(panel().getCodeGenSortingDisplay(), AbstractButton.class)) {
			if ("Down".equals(clButton.getText())) {
				clButton.doClick();
			}
		}
		// The sorted order must reach the settings through task 30 before the save writes it.
		task(30, false);
		CommandLineManager.runCommand("save");
		assertEquals("SystemClock_Config,MX_SPI1_Init,MX_GPIO_Init,MX_USART1_Init", read(clIoc).get("ProjectManager.functionlistsort"));

		CommandLineManager.runCommand("load " + clIoc);
		assertEquals("MX_SPI1_Init", clList.getModel().getElementAt(1));
		task(19, null);
		String sMain = Files.readString(m_clDir.resolve("f/Src/main.c"));
		// main.c lists the generator's function list in order, so SPI1 init ahead of GPIO init
		// shows the saved order was applied before writing.
		assertTrue(sMain.indexOf("MX_SPI1_Init") < sMain.indexOf("MX_GPIO_Init"));
	}

	// Generate Code
	@Test
	void generateCodeSavesThenWritesTheSources() throws IOException {
		CommandLineManager.runCommand("new MCU1 FAM1");
		projectFields().get(0).setText("g");
		// Name g and location <temp> make <temp>/g the project folder, where both g.ioc and
		// Src/main.c are expected.
		projectFields().get(1).setText(m_clDir.toString());
		selectToolchain("EWARM");
		task(19, null);
		Path clIoc = m_clDir.resolve("g/g.ioc");
		Path clMain = m_clDir.resolve("g/Src/main.c");
		assertEquals("EWARM", read(clIoc).get("ProjectManager.TargetToolchain"));
		// Heap 0x200 and stack 0x400 are the values a new project starts with.
		assertTrue(Files.readString(clMain).contains("Toolchain: EWARM, heap: 0x200, stack: 0x400"));
		// For a freshly saved EWARM project, task 9 is expected to give the absolute toolchain
		// folder <temp>/g/EWARM.
		assertEquals(m_clDir + "/g/EWARM", task(9, null));

		// Nothing edited: generated again without saving.
		Files.delete(clIoc);
		Files.delete(clMain);
		task(19, null);
		assertTrue(Files.exists(clMain));
		assertFalse(Files.exists(clIoc));

		// Another toolchain asks first; headless, the question is not confirmed.
		CommandLineManager.runCommand("save");
		// The save just before makes this toolchain change the only pending edit, so the
		// unconfirmed question must leave g.ioc at EWARM and create no MDK-ARM folder.
		selectToolchain("MDK-ARM");
		task(19, null);
		assertEquals("EWARM", read(clIoc).get("ProjectManager.TargetToolchain"));
		assertFalse(Files.exists(m_clDir.resolve("g/MDK-ARM")));
	}

	@Test
	void generateCodeIsRefusedWithoutANameOrWithASpaceInIt() {
		CommandLineManager.runCommand("new MCU1 FAM1");
		selectToolchain("EWARM");
		task(19, null);
		// Without a name, generation stops early and the settings still report
		// isFirstGetProjectName.
		assertTrue(m_clView.getMainProjectManager().getProjectSettings().isFirstGetProjectName());

		projectFields().get(0).setText("my project");
		projectFields().get(1).setText(m_clDir.toString());
		task(19, null);
		// A name containing a space is refused as well: task 36 is expected to be false and no Src
		// folder appears.
		assertEquals(false, task(36, null));
		assertFalse(Files.exists(m_clDir.resolve("my project/Src")));
	}

	@Test
	void theBootPathAddressesReachTheGenerator() throws IOException {
		// The load command parses Mcu.BootPath with Boolean.parseBoolean, so the loaded Mcu has
		// boot path support.
		CommandLineManager.runCommand("load " + writeProject("s", "Mcu.BootPath=true"));
		// The generator's flag is static and shared, so it is cleared right after generation to
		// keep later tests on the ordinary path.
		CodeGenerator.setIsBootPathActivated(true);
		task(19, null);
		CodeGenerator.setIsBootPathActivated(false);
		// These are the two addresses BootPathManager.resetBootPath sets: 0x0C000000 as the vector
		// table address and 0x08000000 as the non-secure ROM start.
		assertEquals(0x0C000000L, CodeGenerator.lVectorTableAddress);
		assertEquals(0x08000000L, CodeGenerator.lRegion_ROM_NS_start);
	}

	// Generate Report
	@Test
	void theReportsListTheProjectSettings() throws Exception {
		CommandLineManager.runCommand("load " + writeProject("r"));
		AbstractButton clReportButton = (AbstractButton) find(m_clMainPanel, JToolBar.class).get(1).getComponent(2);
		// doClick runs the button's action listeners synchronously, so the report files exist once
		// it returns.
		clReportButton.doClick();
		assertTrue(Files.readString(m_clDir.resolve("r/r.txt")).contains("Minimum Heap Size : 0x300"));
		String sPdf = new PdfTextExtractor(new PdfReader(m_clDir.resolve("r/r.pdf").toString())).getTextFromPage(1);
		assertTrue(sPdf.contains("Toolchain / IDE : MDK-ARM"));

		Document clDocument = new Document();
		PdfWriter.getInstance(clDocument, new ByteArrayOutputStream());
		clDocument.open();
		// PdfWriter.getInstance must come before open, and open before content is added; from a
		// start of 3 the method is expected to return 4.
		assertEquals(4, m_clView.generatePdfReport(clDocument, 3));

		// Without a name, no report.
		task(25, Map.of("ProjectName", "", "ProjectLocation", m_clDir.resolve("n").toString()));
		clReportButton.doClick();
		assertFalse(Files.exists(m_clDir.resolve("n")));
	}
}

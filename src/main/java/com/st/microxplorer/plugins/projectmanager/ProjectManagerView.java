/*
 * Provides a plugin view that exposes project-level actions (code generation, report generation,
 * project settings and adding software components) through a Project menu, a toolbar and a blue
 * contextual menu bar, and hands the actual work to one MainProjectManager instance. It listens to
 * property change events from MxSystem and Mcu sources, and uses them to enable or disable those
 * actions, reset or reload the configuration, and refresh the settings dialog as projects close,
 * open, load or change. Other plugins reach it through getSpecificTask, an integer-keyed switch
 * that reads or writes project settings or triggers work. Code generation first saves each
 * settings tab and then the project file through the file manager plugin, stopping at the first
 * failed save, before calling the manager. Whenever the selected toolchain changes, the toolchain
 * and compiler data are pushed to the ThirdParty plugin in a shared map.
 */
package com.st.microxplorer.plugins.projectmanager;

import com.lowagie.text.Document;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Several kinds of callback end up here: menu and toolbar actions, property change events,
 * component events and the command line. All of them drive the same MainProjectManager and the
 * enablement flags below.
 */
public class ProjectManagerView extends PluginView implements PropertyChangeListener,MxSystemChangeEvents, GuiChangeEvents, ComponentListener{

	 static final Logger log = LogManager.getLogger(ProjectManagerView.class);
	private static final  String Menu_ProjectCte = "Project";
	private static final  String Menu_CmsisPackCte = "Select additional software components";
	private static final  String Menu_GenCodeCte = "Generate Code";
	private static final  String Menu_GenReportCte = "Generate Report";
	private static final  String Menu_SettingsCte = "Settings ...";
	/**
	 * Slot index passed to both addCustomMenu and addCustomToolBar, so the Project menu and the
	 * Project toolbar are placed at the same position.
	 */
	private static final  int    ProjectMenuPositionCte = 1;
	private static final  String  ToolTips_CmsisPackCte = "Add Pack Software components to the Project";
	private static final  String  ToolTips_GenCodeCte = "Generate source code based on user settings";
	private static final  String  ToolTips_GenReportCte = "Generate Project report files (pdf and txt)";	
	private static final  String  ToolTips_SettingsCte = "Settings for software Project";
	private JMenu m_clProjectMenu;
	private JToolBar m_clProjectToolBar;
	private JMenuItem m_clGenCodeMenu;
	private JMenuItem m_clGenReportMenu;
	private JMenuItem m_clSettingsMenu;
	private JMenuItem m_clCmsisPackMenu; 
	private JButton m_clAddSwButton;
	private JButton m_clGenCodeButton;
	private JButton m_clGenReportButton;
	private ImageIcon m_clGenCodeIcon;
	private ImageIcon m_clGenReportIcon;
	private ImageIcon m_clSettingsIcon;
	private ImageIcon m_clAddSwIcon;

	private MainProjectManager m_clMainProjectManager;
	/**
	 * Set to true by a project-change event and to false by close or new-project events. It is the
	 * state that addToMenuBar and addToToolBar apply when they enable or disable the menu items
	 * and buttons.
	 */
	private boolean m_bCurrentState;
	/**
	 * Holds the result of verifyFamily from the last project change. Only while it is true does
	 * getUI ask the manager to show the settings panel, and only then can the Settings menu item
	 * be enabled.
	 */
	private boolean m_bFamilyState = false;
	/**
	 * Caches the migrate-load flag most recently returned by task 40.
	 */
	private boolean loadedFile  = false;
	/**
	 * Set by the "disable project generate" command. While it is true, every Generate Code entry
	 * stays disabled even with a project open. It takes effect the next time one of the update
	 * methods runs.
	 */
	private boolean m_bfreezeProjectGenerate = false;

	/**
	 * Built lazily by getProjectImportOptions (task 4). Both importConfig and task 5 read element
	 * 0, so task 4 must have run before either of them.
	 */
	private List<ImportSettingOption> importOptions;
	// toolsets is the list of the deprecated toolsets reported to MxSystem
	private List<String> toolsets = new ArrayList<String>();

	/**
	 * A new panel is created on every getUI call, and componentResized revalidates whichever one
	 * was created last.
	 */
	private JPanel mainPanel;

	/**
	 * Blue strip holding the contextual menu bar. It is also the component whose cursor switches
	 * to the wait cursor while a report is generated.
	 */
	private JPanel menuPanel;
	private JMenuBar m_clContextualMenu;
	private JMenuItem m_GenMenu;
	private JMenuItem m_CmsisPackMenu;

	private String ProjectName;
	private String currentFileName;
	private String currentFilePath;
	private String currentToolChainPath;
	
	/**
	 * Looked up by name from the main panel the first time updateThirdPartyPlugin needs it, then
	 * reused.
	 */
	private PluginView m_clThirdParty = null;
	/**
	 * Holds the toolchain and compiler data last sent to the ThirdParty plugin and also serves as
	 * the message payload. The stored toolchain name is compared with the current IDE so a message
	 * is sent only when it differs.
	 */
	private Map<String, String> ideCompilerInfo = new HashMap<>();

	public ProjectManagerView() throws Exception {
		// The icons must be loaded before initMenuToolBar runs, because the menu items and toolbar
		// buttons are constructed with them.
		m_clGenCodeIcon=new ImageIcon(ProjectManagerView.class.getResource("gui/generatecode.gif"));
		m_clGenReportIcon=new ImageIcon(ProjectManagerView.class.getResource("gui/report.png"));
		m_clSettingsIcon=new ImageIcon(ProjectManagerView.class.getResource("gui/settings_16x16.png"));   
		m_clAddSwIcon=new ImageIcon(ProjectManagerView.class.getResource("gui/engrenage_16x16.png"));

		// The manager must exist before the property change listener is registered, since
		// propertyChange dereferences it on nearly every branch.
		m_clMainProjectManager = new MainProjectManager();


		initMenuToolBar();

		createMenu();

		// initMenuToolBar has already called initCommandLine once, so this call adds the same
		// command through CommandLineManager a second time.
		initCommandLine();

		//cubeMXButton
		JButton cubeMXButton = new JButton("Code generator");
		// Registration happens after every menu item and button exists, because event handling
		// immediately calls the update methods that enable or disable them.
		MxSystem.getMxSystem().addPropertyChangeListener(this);

		// Each key is seeded with an empty string so that get(...) in updateThirdPartyPlugin never
		// yields null and the first non-empty IDE triggers a send.
		ideCompilerInfo.put("tool_chain_name", "");
		ideCompilerInfo.put("compiler_name", "");
		ideCompilerInfo.put("compiler_version", "");
		ideCompilerInfo.put("compiler_option", "");

	}

	/**
	 * When family state is true, the manager is asked to show its settings panel, and any
	 * exception is logged without stopping the build. The menu strip and settings panel are added
	 * only when the manager reports a settings panel; otherwise an empty white panel is returned.
	 */
	public Component getUI() {

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		if (m_bFamilyState){
			try {
				m_clMainProjectManager.showProjectSettingPanel();
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
		if(m_clMainProjectManager.getProjectSettingsPanel() !=null){
			//Add Menu and Sections
			mainPanel.add(menuPanel, BorderLayout.NORTH);

			mainPanel.add(m_clMainProjectManager.getProjectSettingsPanel(),BorderLayout.CENTER);
		}

		return mainPanel;
	}


	/**
	 * Builds two text-only items for the contextual bar. They reuse the same action listeners as
	 * the Project menu, so both routes trigger the same generation and software-component actions.
	 */
	private void createMenu() {
		menuPanel = new JPanel();
		menuPanel.setBackground(STGraphicChart.LightBlue.getColor());
		//To control height of the Panel
		menuPanel.setPreferredSize(new Dimension(menuPanel.getPreferredSize().width, STGuiConst.TOP_BLUEBORDER_THICKNESS));

		m_clContextualMenu = new JMenuBar();
		m_clContextualMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_clContextualMenu.setForeground(STGraphicChart.WhiteFG.getColor());


		// Code Gen button
		m_GenMenu = new JMenuItem(Menu_GenCodeCte);//only text
		m_GenMenu.setToolTipText(ToolTips_GenCodeCte);
		// Unlike the Project menu's Generate Code item, this item only generates code and does not
		// also run the external tool listener.
		m_GenMenu.addActionListener(clCodeGenListener);
		m_GenMenu.setActionCommand("Ok");
		m_GenMenu.addMouseListener(mouseListener);

		m_GenMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		m_GenMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_GenMenu.setForeground(STGraphicChart.WhiteFG.getColor());
		m_GenMenu.setFont(STFonts.getFONT_TOPMENU());
		m_clContextualMenu.add(m_GenMenu);


		// Cmsis button
		m_CmsisPackMenu = new JMenuItem(Menu_CmsisPackCte);//only text
		m_CmsisPackMenu.setToolTipText(ToolTips_CmsisPackCte);
		m_CmsisPackMenu.addActionListener(clCmsisPackListener);
		m_CmsisPackMenu.setActionCommand("Ok");
		m_CmsisPackMenu.addMouseListener(mouseListener);

		m_CmsisPackMenu.setPreferredSize(STGuiConst.DIMENSION_CONTEXTMENUBAR);
		m_CmsisPackMenu.setBackground(STGraphicChart.LightBlue.getColor());
		m_CmsisPackMenu.setForeground(STGraphicChart.WhiteFG.getColor());
		m_CmsisPackMenu.setFont(STFonts.getFONT_TOPMENU());
		m_clContextualMenu.add(m_CmsisPackMenu);



		menuPanel.add(m_clContextualMenu);


	}

	/**
	 * Shared by both contextual items; every handler casts the event source to JMenuItem, so it
	 * suits menu items only. mouseClicked triggers the item's action through doClick, and enter
	 * and exit swap the highlight colours.
	 */
	private MouseListener mouseListener = new MouseListener() {
		@Override
		public void mouseClicked(MouseEvent e) {

			((JMenuItem)e.getSource()).doClick();
		}

		@Override
		public void mousePressed(MouseEvent e) {

		}

		@Override
		public void mouseReleased(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {
			((JMenuItem)e.getSource()).setBackground(STGraphicChart.LightBlue.getColor());
			((JMenuItem)e.getSource()).setForeground(STGraphicChart.WhiteFG.getColor());

		}

		@Override
		public void mouseEntered(MouseEvent e) {

			//if button disabled, show it greyed instead of highlighted
			if ( ((JMenuItem)e.getSource()).isEnabled() ){
				((JMenuItem)e.getSource()).setBackground(STGraphicChart.WhiteBG.getColor());
				((JMenuItem)e.getSource()).setForeground(STGraphicChart.LightBlue.getColor());
			}
			else {
				((JMenuItem)e.getSource()).setBackground(STGraphicChart.LightBlue.getColor());
				((JMenuItem)e.getSource()).setForeground(STGraphicChart.VeryLightGray90percent.getColor());
			}
		}
	};


	public void addToRibbonBar(IPluginRibbonBar ribbon) {

	}

	public void UpdateRibbonBar(String newCurrentRibbonLocation,
			String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {


	}

	/**
	 * Returns an empty string on every call.
	 */
	public String getPathName() {
		String path = "";
		return path;
	}

	@Override
	public String getViewName() {
		return "Project Manager";
	}

	public void addToToolBar(IPluginToolBar clToolBar) {
		// Button enablement is synced to the current project state before the toolbar is handed to
		// the host at slot 1.
		updateToolbarSettings(m_bCurrentState);
		clToolBar.addCustomToolBar(m_clProjectToolBar, ProjectMenuPositionCte);
	}

	public void loadConfig(String path) {
		// A load failure is logged and not rethrown, so the caller cannot tell success from
		// failure.
		try {
			m_clMainProjectManager.loadConfig(path);
		} catch (Exception ex) {
			log.error("", ex);
		}
	}

	public void importConfig(String path) {
		// The path argument is not used. The import runs only when the single "Import Project
		// Settings" option has been checked, and it relies on task 4 having built the option list.
		if(importOptions.get(0).isChecked()){
			m_clMainProjectManager.importConfig();
		}
	}

	public void saveConfig(String path) {
		m_clMainProjectManager.saveConfig(path);
		// The dialog refresh runs after saving, and any exception from the panel lookup or
		// UpdateDialog is logged instead of propagated.
		try {
			m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
		} catch (Exception ex) {
			log.error("", ex);
		}
	}

	public void addToMenuBar(IPluginMenuBar clMainMenu) {
		// Menu enablement is synced to the current state before the Project menu is inserted at
		// slot 1.
		updateMenuSettings(m_bCurrentState);
		clMainMenu.addCustomMenu(m_clProjectMenu, ProjectMenuPositionCte);
	}

	public void addToOutputTab(JTabbedPane outputTab) {

	}

	@Override
	public String getName() {
		return "Project Manager";
	}

	public String getBusyText() {
		return m_clMainProjectManager.getBusyText();
	}

	public boolean isBusy() {
		return m_clMainProjectManager.isBusy();
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		if(clEvent.getPropertyName().equals("EventGuiBootPathError")){
			// equals(true) compares against a boxed Boolean.TRUE, so any non-Boolean new value is
			// treated as false and clears the plugin error.
			if(clEvent.getNewValue().equals(true))
				setPluginError(true);
			else
				setPluginError(false);
		}

		// While CodeGenerator reports that this listener should be dropped, every other event is
		// logged and ignored, including project close and change.
		if(CodeGenerator.isDropProjectManagerListner()){
			log.info("LPBAM codegeneration ongoing" + clEvent );
			return;
		}

		// Everything below reacts only to events whose source is the MxSystem or an Mcu.
		if (clEvent.getSource() instanceof MxSystem|| clEvent.getSource() instanceof Mcu) {

			if(clEvent.getPropertyName().equals("EventMxSystemCloseProject") ||
					clEvent.getPropertyName().equals("EventMxSystemStartNewProject")){

				// Closing a project or starting a new one resets the manager's configuration,
				// disables every action, blanks the dialog and sets the boot path back to LEGACY.
				m_clMainProjectManager.resetConfig();

				m_bCurrentState=false;
				// Both flags are cleared so that the Settings menu stays disabled until the next
				// project-change event recomputes the family state.
				m_bFamilyState=false;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				try {
					if (m_clMainProjectManager != null && m_clMainProjectManager.getProjectSettingsPanel()!=null)
						m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);

				} catch (Exception ex) {
					log.error("", ex);
				}
				try {
					updateMenuProjectGenerator(m_bCurrentState);
				} catch (IllegalAccessException |InvocationTargetException   ex) {
					log.error("", ex);
				}
				updateThirdPartyPlugin();
				BootPathManager.getInstance().resetBootPath(IBootPathService.BootPathType.LEGACY);

			}
			// && binds tighter than ||, so the test reads as follows. Either an IP parameter
			// change whose old value contains "DMA" anywhere (for example "DMA1_Stream0" matches,
			// lower-case "dma" does not), or a DMA delete event; and in both cases a settings
			// panel must exist and must not currently be showing.
			if((clEvent.getPropertyName().equals("EventMcuSetIPParameter")&&
					clEvent.getOldValue().toString().matches(".*DMA.*")||
					clEvent.getPropertyName().equals("EventGuiDmaDelete"))&&
					m_clMainProjectManager !=null && m_clMainProjectManager.getProjectSettingsPanel()!=null && !m_clMainProjectManager.getProjectSettingsPanel().isShowing())
			{
				try {
					// The function list is rebuilt before the dialog refresh so that the refreshed
					// dialog reflects the DMA change.
					CodeGenerator.prepareFunctionList();
					m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);
				} catch (Exception ex) {
					log.error("", ex);
				}
			}

			// A project change clears the generator's cached prefix, used modules and registered
			// callbacks along with the project structure map, then enables the actions.
			if(clEvent.getPropertyName().equals("EventMxSystemChangeProject")  ){
				try {


					CodeGenerator.resetCubeFWPrefix();
					m_clMainProjectManager.getProjectSettings().getProjectStructureMap().clear();
					m_bCurrentState=true;
					// The family state is recomputed before updateMenuSettings(true) runs, because
					// that method reads it to decide whether Settings can be enabled.
					m_bFamilyState= m_clMainProjectManager.verifyFamily();
					CodeGenerator.clearPppUsedModules();
					m_clMainProjectManager.getProjectSettings().reset_RegisterCallBack();
					updateMenuSettings(true);
					updateToolbarSettings(true);
					updateMenuProjectGenerator(true);

					m_clMainProjectManager.getProjectSettings().setM_bLoadProjectDone(false);

					updateThirdPartyPlugin();

				} catch (IllegalAccessException |InvocationTargetException  ex) {
					log.error("", ex);
				}
			}

			// Pin, mode and peripheral changes only refresh the dialog, and only when a settings
			// panel exists.
			if(clEvent.getPropertyName().equals("EventMcuDisableAllPeripherals")
					||clEvent.getPropertyName().equals("EventMcuRestorePinOut")
					||clEvent.getPropertyName().equals("EventMcuChangeMode")
					||clEvent.getPropertyName().equals("EventMcuChangePin")
					||clEvent.getPropertyName().equals("EventMcuConfiguredPin")
					)
			{
				if(m_clMainProjectManager !=null && m_clMainProjectManager.getProjectSettingsPanel()!=null){
					try {
						m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}
			// Records whether the most recent user save was a "save as", then pushes the toolchain
			// data to ThirdParty if it changed.
			if(clEvent.getPropertyName().equals("EventGuiUserSaveAs")){
				m_clMainProjectManager.getProjectSettings().setIsUserSaveAs(true);
				updateThirdPartyPlugin();
			}
			if(clEvent.getPropertyName().equals("UserSave")){
				m_clMainProjectManager.getProjectSettings().setIsUserSaveAs(false);
				updateThirdPartyPlugin();
			}

			// This event sets the save-as flag and refreshes the dialog. Every other event from
			// these sources clears the flag in the else branch, so it holds only until the next
			// event arrives.
			if(clEvent.getPropertyName().equals("RefrechProjectChoiceTab")){
				try {
					m_clMainProjectManager.getProjectSettings().setM_clSaveAs(true);
					//SaveAsAction
					m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
				} catch (Exception ex) {
					log.error("", ex);
				}
			}else{
				m_clMainProjectManager.getProjectSettings().setM_clSaveAs(false);
			}
			// After a configuration load, the project manager settings are reloaded from the path
			// that the file manager returns for task 10, unless a board was loaded. A pending save
			// is then launched if the manager needs one.
			if(clEvent.getPropertyName().equals("EventGuiEndLoadConfig")){

				m_clMainProjectManager.getProjectSettings().setM_bLoadProjectDone(false);
				
				if(!m_clMainProjectManager.getProjectSettings().isIsBoardLoaded()){
					PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
					currentFilePath=(String) clFileManager.getSpecificTask(10, null);
					
					try {
						m_clMainProjectManager.loadConfig(currentFilePath);
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
				if(m_clMainProjectManager.isSaveNeeded()){

					m_clMainProjectManager.launchNewSave();
				}
				updateThirdPartyPlugin();

			}

			if(clEvent.getPropertyName().equals("EventGuiStatus")){
				if(m_clMainProjectManager.getProjectSettingsPanel() !=null){
				}
			}

			if(clEvent.getPropertyName().equals("EventMxSystemImportProject")){

				try {
					m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
				} catch (Exception ex) {
					log.error("", ex);
				}
			}

			//This is used when changing the project manager Tab in the Main Panel.
			if(clEvent.getPropertyName().equals("EventGuiTabStatusChanged")){

				m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false, false);
				m_clMainProjectManager.getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
				m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().save();
				try {
					m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, false);
				} catch (Exception ex) {
					log.error("", ex);
				}
			}
	
			if (clEvent.getPropertyName().equals("EventGuiPatchInstalled")) {
				// The event's new value is passed to installPatch as a string.
				m_clMainProjectManager.installPatch(clEvent.getNewValue().toString());
			}

			if (clEvent.getPropertyName().equals("EventProjectSettingsChange")) {
				updateThirdPartyPlugin();
			}

			if(clEvent.getPropertyName().equals("EventGuiBootPathConfigError")){
				// The boot path configuration error flag follows the same Boolean.TRUE test as the
				// boot path error at the top of this method.
				if(clEvent.getNewValue().equals(true))
					setPluginError(true);
				else
					setPluginError(false);
			}
		}
	}

	/**
	 * Nothing is sent when there is no settings panel or when the selected IDE is empty. For
	 * example, a stored name "" with selected IDE "X" sends a message, while a stored "X" with
	 * selected "X" sends nothing. Only the name, compiler and option are rewritten;
	 * compiler_version keeps its seeded value.
	 */
	private void updateThirdPartyPlugin() {
		if (m_clMainProjectManager.getProjectSettingsPanel() != null) {
			boolean sendMsg = false;
			String currentToolChain = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getSelectedIde();

			if (!currentToolChain.isEmpty()) {
				if (m_clThirdParty == null) {
					m_clThirdParty = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
				}
				String toolChain = ideCompilerInfo.get("tool_chain_name");
				if (toolChain.isEmpty() || !toolChain.contentEquals(currentToolChain)) {
					sendMsg = true;

				}
				if (sendMsg) {
					String compiler = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getCompiler(currentToolChain);
					String option = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getTOption(currentToolChain);
					ideCompilerInfo.put("tool_chain_name", currentToolChain);
					ideCompilerInfo.put("compiler_name", compiler);
					ideCompilerInfo.put("compiler_option", option);
					// send the IDE compiler infos to the third party plugin
					m_clThirdParty.getSpecificTask(18, ideCompilerInfo);
				}
			}
		}
	}

	public boolean isVisible() {
		// The view reports itself invisible while the parent panel has the LPBAM ribbon bar
		// selected.
		return !parentPanel.isLPBAMRibbonBarSelected();
	}

	public void resize() {

	}



	@Override
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		// Chapter numbering is handled by the manager, which returns the value the report
		// framework continues with.
		return m_clMainProjectManager.generatePdfReport(clDocument, iChapterNb);
	}

	@Override
	public boolean generateTextReport(PrintWriter clOut) {
		return m_clMainProjectManager.generateTextReport(clOut);
	}

	public void skipToError(String error) {

	}

	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {

		// iTypeTask is a task identifier shared with the other plugins
		switch (iTypeTask)
		{
		// Registers the three deprecated toolset names with MxSystem on each call, then returns
		// the database version of the file named by the parameter, which must be a String.
		case 1:
			toolsets.clear();
			toolsets.add("SW4STM32");
			toolsets.add("TrueSTUDIO");
			toolsets.add("Other Toolchains (GPDSC)");
			MxSystem.getMxSystem().setDeprecatedToolsets(toolsets);
			return m_clMainProjectManager.getLoadedFileDbVersion((String)clParamTask);
		case 2:
			// If save-as throws, the exception is logged and the parameter is treated as a
			// progress string instead.
			try {
				return  m_clMainProjectManager.saveAsConfig();
			} catch (Exception ex) {
				log.error("", ex);
				return m_clMainProjectManager.setGenerationProgress((String) clParamTask);
			}
		case 3:
			return m_clMainProjectManager.setGenerationProgress((String) clParamTask);
		case 4:
			// Marks the project as being imported, then returns the same lazily built option list
			// on every call.
			m_clMainProjectManager.getProjectSettings().setM_bImportProject(true);
			return getProjectImportOptions ();
		// This relies on task 4 having built importOptions. It hands the import file to the
		// MainProjectManager, marks the "Import Project Settings" option available and shows the
		// first tab.
		case 5:
			// A non-String parameter leaves the import file unchanged, but the option is still
			// marked available and the first tab is still selected.
			if (clParamTask instanceof String) {
				m_clMainProjectManager.setProjectImportFile((String) clParamTask);
			}

			importOptions.get(0).setAvailable(true);

			m_clMainProjectManager.getProjectSettingsPanel().getM_clTabPanel().setSelectedIndex(0);
			return null;
		case 7:
			// The parameter is cast unchecked to Map<String,String>, and the manager's result is
			// returned as is.
			return m_clMainProjectManager.setMXProjectSettings((Map<String,String>)clParamTask);
		case 8:
			return m_clMainProjectManager.getM_clProjectSettings().getM_sCustomerFirmwarePackage();
		case 9:
		{
			// On failure the exception is logged and the break leads to the PDSC compiler name
			// being returned instead.
			try {
				return m_clMainProjectManager.startSettingForExternalTool();
			} catch (Exception ex) {
				log.error("", ex);
				break;
			}
		}
		case 10:
			return m_clMainProjectManager.getM_clProjectSettings().getProjectPath();

		case 11:
			return m_clMainProjectManager.getM_clProjectSettings().getTargetToolchain();
		case 14:
			return m_clMainProjectManager.getM_clProjectSettings().getLibraryCopyType();
		case 15:
			return m_clMainProjectManager.getM_clProjectSettings().getRelativeToolChainLocation();
		case 16:
			return m_clMainProjectManager.getM_clProjectSettings().isGeneratingUnderRoot();
		case 17:
			return m_clMainProjectManager.getProjectSettings().getProjectFileName();
		case 18:
			return m_clMainProjectManager.getM_clProjectSettings().getFirmwarePackageSubPath();
		case 19:
			// Generation errors are logged, and the caller receives null whether or not generation
			// succeeded.
			try {
				generateCode();
			} catch (Exception ex) {
				log.error("", ex);
			}
			return null;
		case 20:
			return m_clMainProjectManager.getProjectSettings().getHeapSize();

		case 21:        
			return m_clMainProjectManager.getProjectSettings().getStackSize();
		// This id does nothing itself; the break makes it return the PDSC compiler name.
		case 24:
			break;
		case 25:{
			// A project with no main location yet is flagged as a first save. The same name and
			// path map is then applied to both the display and the settings, and the settings'
			// result is returned.
			if (m_clMainProjectManager.getProjectSettings().getM_mainLocation().isEmpty()){

				m_clMainProjectManager.getProjectSettings().setFirstSave(true);
			}
			m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setProjectNameAndPath((Map<String,String>) clParamTask);
			return m_clMainProjectManager.getProjectSettings().setProjectNameAndPath((Map<String,String>) clParamTask);
		}
		case 26:{
			return m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName();
		}
		case 27:{
			return m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectNameEnabel();
		}
		case 28:{
			return m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectLocation();
		}
		case 29:{
            m_clMainProjectManager.getProjectSettings().setFirstSave(true);
			return true;
		}
		case 30:{
			// The parameter is unboxed to boolean, and the save result is discarded, so the caller
			// always gets null.
			saveProjectManagerSettings((Boolean)clParamTask);
			return null;
		}
		case 31: {
			m_clMainProjectManager.getProjectSettingsPanel().getM_clTabPanel().setSelectedIndex(0);
			return null;
		}
		case 32: 
			// The parameter must be a Boolean because it is unboxed directly into the board-loaded
			// flag.
			m_clMainProjectManager.getProjectSettings().setIsBoardLoaded((Boolean)clParamTask);
			return true;
		case 33:
			m_clMainProjectManager.getProjectSettings().setOverrideProject(true);
			return true;
		case 34:
			return m_clMainProjectManager.getProjectSettings().isUsedCommandLine();
		case 35: {
			// The function list is rebuilt before the sorting tab reloads its settings and
			// redraws, so the tab shows the current functions.
			CodeGenerator.prepareFunctionList();
			m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay()
			.updateSettings(true);
			m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().updateDisplay();
			return true;
		}
		case 36:
			return m_clMainProjectManager.getProjectBuilder().getStatusOfConsistencyRules();
		case 40:
			// The migrate-load flag is cached in loadedFile as well as returned.
			loadedFile= m_clMainProjectManager.getProjectSettings().isIsMigrateLoad();
			return loadedFile;
		case 41:
			return m_clMainProjectManager.getM_clProjectSettings().getDeviceTreeLocation();
		case 42:
			return m_clMainProjectManager.getProjectBuilder().buildDtGenDir(m_clMainProjectManager.getM_clProjectSettings().getDeviceTreeLocation());
        case 43:
            return m_clMainProjectManager.getM_clProjectSettings().getManifestVErsion();
		default:
			return null;
		}
		// Reached only through a break, that is, from case 9 after an exception or from case 24.
		return m_clMainProjectManager.getProjectSettings().getPdscCompilerName();
	}

	private List<ImportSettingOption> getProjectImportOptions (){
		// The list is created once and holds exactly one option, so index 0 used elsewhere always
		// refers to "Import Project Settings".
		if (importOptions==null){
			importOptions = new ArrayList<ImportSettingOption>();

			//Here add all the options we want to include in this menu
			ImportSettingOption importProjectOption = new ImportSettingOption("Import Project Settings");
			importOptions.add(importProjectOption);

		}
		return importOptions;

	}

	/**
	 * Builds the Project menu and the Project toolbar. Accelerators are Ctrl+E for software
	 * components, Ctrl+Shift+G for code generation, Ctrl+R for reports and Alt+P for settings.
	 */
	private void initMenuToolBar() {

		//Project Menu
		m_clProjectMenu = new JMenu(Menu_ProjectCte);
		m_clProjectMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);
		m_clCmsisPackMenu = new JMenuItem(Menu_CmsisPackCte, m_clAddSwIcon);            
		m_clCmsisPackMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				KeyEvent.CTRL_DOWN_MASK));
		m_clCmsisPackMenu.setToolTipText(ToolTips_CmsisPackCte);
		m_clCmsisPackMenu.addActionListener(clCmsisPackListener);
		m_clProjectMenu.add(m_clCmsisPackMenu);
		m_clProjectMenu.addSeparator();
		m_clGenCodeMenu = new JMenuItem(Menu_GenCodeCte, m_clGenCodeIcon);            
		m_clGenCodeMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
				KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		m_clGenCodeMenu.setToolTipText(ToolTips_GenCodeCte);
		m_clGenCodeMenu.addActionListener(clCodeGenListener);
		// The Generate Code menu item carries two listeners, so each activation both generates
		// code and runs the external tool setup; the toolbar button has only the generation
		// listener.
		m_clGenCodeMenu.addActionListener(clLaunchLExternalToolListener);

		m_clProjectMenu.add(m_clGenCodeMenu);

		//Report
		m_clGenReportMenu = new JMenuItem(Menu_GenReportCte, m_clGenReportIcon);            
		m_clGenReportMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				KeyEvent.CTRL_DOWN_MASK));
		m_clGenReportMenu.setToolTipText(ToolTips_GenReportCte);
		m_clGenReportMenu.addActionListener(clReportListener);
		m_clProjectMenu.add(m_clGenReportMenu);

		m_clProjectMenu.addSeparator();
		m_clSettingsMenu = new JMenuItem(Menu_SettingsCte, m_clSettingsIcon);  
		m_clSettingsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				KeyEvent.ALT_DOWN_MASK));
		m_clSettingsMenu.setToolTipText(ToolTips_SettingsCte);
		m_clSettingsMenu.addActionListener(clSettingListener);
		m_clProjectMenu.add(m_clSettingsMenu);

		//Project ToolBar
		m_clProjectToolBar =  new JToolBar("Project");

		m_clAddSwButton = new JButton(m_clAddSwIcon);
		m_clAddSwButton.setToolTipText(ToolTips_CmsisPackCte);
		m_clAddSwButton.addActionListener(clCmsisPackListener);
		m_clProjectToolBar.add(m_clAddSwButton);

		m_clGenCodeButton = new JButton(m_clGenCodeIcon);
		m_clGenCodeButton.setToolTipText(ToolTips_GenCodeCte);
		m_clGenCodeButton.addActionListener(clCodeGenListener);
		m_clProjectToolBar.add(m_clGenCodeButton);

		//Report
		m_clGenReportButton = new JButton(m_clGenReportIcon);
		m_clGenReportButton.setToolTipText(ToolTips_GenReportCte);
		m_clGenReportButton.addActionListener(clReportListener);
		m_clProjectToolBar.add(m_clGenReportButton);

		initCommandLine();

	}


	private void initCommandLine() {

		//disable project generate through command line
		CommandLineManager.addCommand("disable project generate","project generate true/false", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Boolean.valueOf yields true only for "true" in any letter case. For example
				// "TRUE" freezes generation, while "yes" or "1" unfreezes it. The command declares
				// one argument, which is read from args[0].
				m_bfreezeProjectGenerate = Boolean.valueOf(args[0]);
				return true;
			}
		});

	}

	private void updateMenuSettings(boolean bState) {
		// For example, with bState true and the freeze on, the software component and report items
		// are enabled but Generate Code is not. Settings additionally needs family state,
		// otherwise it is forced off.
		m_clCmsisPackMenu.setEnabled(bState);
		m_clGenCodeMenu.setEnabled(bState && !m_bfreezeProjectGenerate);
		m_clGenReportMenu.setEnabled(bState);
		if(m_bFamilyState){
			m_clSettingsMenu.setEnabled(bState);
		}else{
			m_clSettingsMenu.setEnabled(false);
		}
	}

	private void updateToolbarSettings(boolean bState) {
		// Mirrors updateMenuSettings for the toolbar buttons, applying the same freeze rule to
		// Generate Code.
		m_clGenCodeButton.setEnabled(bState && !m_bfreezeProjectGenerate);
		m_clAddSwButton.setEnabled(bState);
		m_clGenReportButton.setEnabled(bState);
	}

	private void updateMenuProjectGenerator(boolean bState) throws IllegalAccessException,InvocationTargetException {
		// Applies the same enablement rules to the contextual bar items, so the three entry points
		// stay consistent.
		m_CmsisPackMenu.setEnabled(bState);
		m_GenMenu.setEnabled(bState && !m_bfreezeProjectGenerate);
	}



	private ActionListener clCodeGenListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			try {
				// launch the code generation
				generateCode();
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
	};

	private ActionListener clCodeGenListenerfromMainMenu = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// Switches the main view tab to index 2 before generating.
			MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane().setSelectedIndex(2);

			try {
				generateCode();
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
	};
	private ActionListener clLaunchLExternalToolListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			try {
				// The generate-before-saving flag is set before starting the external tool setup.
				// setOldlibPath runs even when that setup throws, recording the toolchain and the
				// library copy type as a decimal string.
				m_clMainProjectManager.getProjectSettings().setGenerateProjectBeforeSaving(true);
				m_clMainProjectManager.startSettingForExternalTool();

			} catch (Exception ex) {
				log.error("", ex);
			}
			m_clMainProjectManager.setOldlibPath( m_clMainProjectManager.getProjectSettings().getTargetToolchain(),
					Integer.valueOf(m_clMainProjectManager.getProjectSettings().getLibraryCopyType()).toString() );
		}       
	};


	private ActionListener clCmsisPackListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {

			PluginView ThirdPartySWPlugin;
			// The ThirdParty plugin is asked for its task 11; when it is not loaded, the click
			// does nothing.
			ThirdPartySWPlugin= STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
			if(ThirdPartySWPlugin!=null){
				ThirdPartySWPlugin.getSpecificTask(11,null);
			}
		}
	};
	private ActionListener clReportListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			// The report is generated on the calling thread, with the wait cursor shown on the
			// menu strip for its duration.
			menuPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_clMainProjectManager.startGenerateReport();
			menuPanel.setCursor(Cursor.getDefaultCursor());

		}
	};

	private ActionListener clSettingListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			try {
				// Errors while opening the settings are logged, not shown to the user.
				m_clMainProjectManager.showProjectSetting();
			} catch (Exception ex) {
				log.error("", ex);
			}
		}
	};

	private boolean checkNameAndPath() {
		// A dialog appears only when the project has no name. The method returns false only when
		// the user declines to overwrite an existing file; cancelling the chooser leaves it true.
		boolean bSaveOk = true;
		Frame clRootFrame = STM32CubeMX.getIMainFrame().getMainPanel().getFrame();
		String sExtension = "";

		//Save Project As: get actual tab on FileExplorer if new project and no project name
		//If project name already exist then save under the name and location of the project
		PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();

		//No project file choosen: Save Project As
		if (m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName().isEmpty()){
			NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Save Project As");
			clFileChooser.setFileFilter(clIocFileFilter);
			// The chooser starts with a file named after the file manager view's current name.
			clFileChooser.setSelectedFile(new File(clFileManager.getViewName()));
			int iRet = clFileChooser.showSaveDialog(clRootFrame);
			if(iRet == JFileChooser.APPROVE_OPTION){
				File clFile = clFileChooser.getSelectedFile();
				String sUserFileName = clFile.getName();
				// ".ioc" is appended unless the name already ends with it in any case. For example
				// "board" becomes "board.ioc", while "Board.IOC" stays unchanged.
				if(!sUserFileName.toLowerCase().endsWith(".ioc")) {
					sExtension = ".ioc";
				}
				clFile = new File(clFile.getPath() + sExtension);

				//Check existing file
				if(clFile.exists() ){

					iRet = GuiUtils.showOptionDialog(clRootFrame, clFile.getPath() +" project already exists would you like to overwrite it ?", "Warning: Save Project As", 
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
					// OK_OPTION and YES_OPTION share the value 0, so a Yes answer approves the
					// overwrite and sets the override flag.
					if(iRet != JOptionPane.OK_OPTION){
						bSaveOk = false;
					}else{
						m_clMainProjectManager.getProjectSettings().setOverrideProject(true);
					}   
				}
			}
		}
		//Else don't display name and location, saving with current name and path

		return bSaveOk;
	}

	private void generateCode () throws  IllegalAccessException, InvocationTargetException,  SecurityException, ClassNotFoundException, Exception{
		// Steps run in order: boot path addresses, then either the save chain followed by
		// generation, or generation directly when the display reports the save is already OK. A
		// failed IDE switch check or any failed save returns early without generating.
		Frame clRootFrame = STM32CubeMX.getIMainFrame().getMainPanel().getFrame();

		boolean bSaveAsDone = true;
		String sExtension = "";

		PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();

		// When the MCU offers a boot path and it is activated, the non-secure and secure vector
		// table addresses are copied into the code generator first.
		if(MxSystem.getMxMcu().getBootPathAvailable() && CodeGenerator.isIsBootPathActivated()) {
			BootPathManager clBootPathManager = BootPathManager.getInstance();
			CodeGenerator.setRegion_ROM_NS_start(clBootPathManager.getNonSecureInterruptVectorTableAddress());
			CodeGenerator.setVectorTableAddress(clBootPathManager.getSecureInterruptVectorTableAddress());
		}

		
		if (!m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getIsSaveOK()){
			if (!m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().checkSwitchIDE()){
				return;
			}

			//Save as an ioc all projectmanager settings
			boolean bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false ,true);
			if (bSaveOk){
				bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
			}

			//Save project generator tab settings
			if (bSaveOk){
				//Save project generator tab settings
				bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().save();
			}
			// save the toolchain tab 
			if (bSaveOk){
				bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getToolChainChoiceDisplay().save();
			}

			//Save CubeMX file
			if (bSaveOk && clFileManager != null){

				List<String> sParamList = new ArrayList<String>();
				sParamList.add(m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().getProjectFileName());
				sParamList.add(m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().getProjectFullFileName());


				if (m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().isFirstGetProjectName() 
						&& !m_clMainProjectManager.getProjectSettingsPanel().getProjectSettings().isSaveAsAction()){
					// The file manager gets task 4 when the name is being set for the first time
					// outside a save-as, and task 5 otherwise. Its boolean reply decides whether
					// generation goes ahead.
					bSaveOk = (boolean)clFileManager.getSpecificTask(4, sParamList);
				}
				else{
					bSaveOk = (boolean)clFileManager.getSpecificTask(5, sParamList);
				}

			}
			//Update the external destination folder
			//If the project name change please also change the destination folder
			if (bSaveOk && CodeGenerator.sExternalDestinationFolder != null && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>")){
				// For example, a destination "out/<<Project Name>>/src" with project name "demo"
				// becomes "out/demo/src".
				String destinationDirectory =  CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", 
						m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName());
				CodeGenerator.setsExternalDestinationFolder(
						destinationDirectory);
			}


			if (bSaveOk){
				// The first-save flag is cleared before generation on both branches.
				m_clMainProjectManager.getProjectSettings().setFirstSave(false);
				launchGenerateCode();
				m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setExternalUpdate(true);
				m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setExternalUpdate(false);

			}

			if (!bSaveOk){
				return; //save not made
			}
		}else{
			m_clMainProjectManager.getProjectSettings().setFirstSave(false);
			launchGenerateCode();
		}

	}

	//Save all projectmanager and codegen settings 
	private boolean saveProjectManagerSettings(boolean codeGen) {
		// Follows the same tab save chain as generateCode, without the IDE switch check or the
		// project file save. codeGen is forwarded to the project tab's save.
		boolean bSaveOk = true;
		//Project tab
		
		bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false,codeGen);
		//Save project generator tab settings
		if (bSaveOk)
			bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
		if (bSaveOk)
			bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getCodeGenSortingDisplay().save();
		if (bSaveOk)
			bSaveOk = m_clMainProjectManager.getProjectSettingsPanel().getToolChainChoiceDisplay().save();
		return bSaveOk;
	}

	private FileFilter clIocFileFilter = new FileFilter() {
		@Override
		public boolean accept(File clFile) {
			// Directories are accepted so the user can navigate. Files are matched on a
			// case-insensitive ".ioc" suffix.
			return clFile.isDirectory() ||
					(clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"));
		}

		@Override
		public String getDescription() {
			return "STM32CubeMX project Files (.ioc)";
		}
	};

	public class NoReadOnlyFileChooser extends JFileChooser
	{
		@Override
		//Override approveSelection method to detect Read Only files
		public void approveSelection(){
			// An existing file that cannot be written is refused with an error dialog, and the
			// chooser stays open. A new file passes because exists() is false.
			File clFile = getSelectedFile();
			IMainframe clMainFrame = STM32CubeMX.getIMainFrame();
			boolean readOnly = false;

			if(clFile.exists() && !clFile.canWrite()){
				readOnly = true;
			}

		    if(!readOnly){
		        super.approveSelection();
		    }
		    else{
		    	GuiUtils.showOptionDialog( this, clFile.getName() + " file cannot be written (Read Only)", "Save Project As", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, clMainFrame.getRootFrame().getIconImage());
		     }
		}
	}

	//Called at the end of generateCode
	private void launchGenerateCode () throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, Exception {
		// Only the listed checked exceptions are logged here; any other exception propagates and
		// skips the setOldlibPath call below.
		try {
			m_clMainProjectManager.getProjectSettings().setGenerateProjectBeforeSaving(true);
			m_clMainProjectManager.startGenerateCode();
		} catch (IOException | XPathExpressionException | SAXException | ParserConfigurationException | URISyntaxException | IllegalAccessException ex) {
			log.error("", ex);
		} 
		// Records the toolchain and library copy type used for this generation, with the copy type
		// converted to its decimal string.
		m_clMainProjectManager.setOldlibPath( m_clMainProjectManager.getProjectSettings().getTargetToolchain(),
				Integer.valueOf(m_clMainProjectManager.getProjectSettings().getLibraryCopyType()).toString() );
		return;
	}

	public static void main(String[] args) {
		PluginView clObject = null;
		// Starts the main application first, then builds this view reflectively and registers it
		// as a debug plugin. A constructor failure arrives as a ReflectiveOperationException, is
		// logged as fatal, and nothing is registered.
		MicroXplorer.main(args);
		try {
			clObject = ProjectManagerView.class.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			log.fatal("Exception caught", ex);
		} 
		if (clObject!=null){ 
			PluginManage.addDebugPluginView(clObject);
		}
		return;
	}
	public MainProjectManager getMainProjectManager(){
		return m_clMainProjectManager;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Requires getUI to have run, since mainPanel is assigned only there.
		mainPanel.revalidate();

	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

}

// Stand-in for the host's main panel, its typed project commands, and its file manager and
// ThirdParty plugins (the host application is not rebuilt here).
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class MainPanel extends JPanel implements IPluginMenuBar, IPluginToolBar {

	private JMenuBar m_clMenuBar = new JMenuBar();
	private JPanel m_clToolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JTabbedPane m_clViewTabbedPane = new JTabbedPane();
	private List<PluginView> m_lPlugins = new ArrayList<PluginView>();
	private Map<PluginView, JPanel> m_mViewTabs = new LinkedHashMap<PluginView, JPanel>();
	private PluginView m_clFileManager = new FileManagerPlugin();
	private String m_sCurrentFile;

	public MainPanel() {
		super(new BorderLayout());
		m_clMenuBar.add(new JMenu("File"));
		m_clToolBarPanel.add(new JToolBar("File"));
		JPanel clTop = new JPanel(new BorderLayout());
		clTop.add(m_clMenuBar, BorderLayout.NORTH);
		clTop.add(m_clToolBarPanel, BorderLayout.SOUTH);
		add(clTop, BorderLayout.NORTH);
		add(m_clViewTabbedPane, BorderLayout.CENTER);
		m_lPlugins.add(new ThirdPartyPlugin());
	}

	public void addCustomMenu(JMenu clMenu, int iPosition) {
		m_clMenuBar.add(clMenu, iPosition);
	}

	public void addCustomToolBar(JToolBar clToolBar, int iPosition) {
		m_clToolBarPanel.add(clToolBar, iPosition);
	}

	/**
	 * The view gets the menu bar, the tool bar and, when visible, a tab holding its UI, of which it
	 * listens to the size.
	 */
	public void addPluginView(PluginView clView) {
		m_lPlugins.add(clView);
		clView.addToMenuBar(this);
		clView.addToToolBar(this);
		if (clView.isVisible()) {
			JPanel clTab = new JPanel(new BorderLayout());
			clTab.add(clView.getUI());
			clTab.addComponentListener((ComponentListener) clView);
			m_mViewTabs.put(clView, clTab);
			m_clViewTabbedPane.addTab(clView.getViewName(), clTab);
		}
		revalidate();
	}

	private void rebuildTabs() {
		for (Map.Entry<PluginView, JPanel> clEntry : m_mViewTabs.entrySet()) {
			clEntry.getValue().removeAll();
			clEntry.getValue().add(clEntry.getKey().getUI());
			clEntry.getValue().revalidate();
			clEntry.getValue().repaint();
		}
	}

	public JTabbedPane getViewTabbedPane() {
		return m_clViewTabbedPane;
	}

	public PluginView getPlugin(String sName) {
		for (PluginView clPlugin : m_lPlugins) {
			if (clPlugin.getName().equals(sName)) {
				return clPlugin;
			}
		}
		return null;
	}

	public PluginView getFileManagerPlugin() {
		return m_clFileManager;
	}

	public Frame getFrame() {
		return (Frame) SwingUtilities.getWindowAncestor(this);
	}

	// This stand-in has no LPBAM ribbon bar.
	public boolean isLPBAMRibbonBarSelected() {
		return false;
	}

	private static void fire(String sEvent, Object clNewValue) {
		MxSystem.getMxSystem().firePropertyChange(sEvent, null, clNewValue);
	}

	private static Properties readIoc(String sPath) throws IOException {
		Properties clIoc = new Properties();
		if (new File(sPath).exists()) {
			try (InputStream clIn = new FileInputStream(sPath)) {
				clIoc.load(clIn);
			}
		}
		return clIoc;
	}

	private void openProject(Mcu clMcu, String sPath) {
		fire("EventMxSystemStartNewProject", null);
		MxSystem.setMxMcu(clMcu);
		CodeGenerator.prepareFunctionList();
		m_sCurrentFile = sPath;
		fire("EventMxSystemChangeProject", clMcu);
		if (sPath != null) {
			for (PluginView clPlugin : m_lPlugins) {
				clPlugin.loadConfig(sPath);
			}
			fire("EventGuiEndLoadConfig", sPath);
		}
		rebuildTabs();
	}

	/**
	 * Writes the host's own keys into the .ioc, keeping the other keys of the current file, then has
	 * each plugin save its own.
	 */
	private boolean saveProject(String sPath) {
		Mcu clMcu = MxSystem.getMxMcu();
		try {
			Properties clIoc = readIoc(m_sCurrentFile == null ? sPath : m_sCurrentFile);
			clIoc.setProperty("Mcu.Name", clMcu.getName());
			clIoc.setProperty("Mcu.Family", clMcu.getFamily());
			clIoc.setProperty("Mcu.BootPath", String.valueOf(clMcu.getBootPathAvailable()));
			for (int i = 0; i < clMcu.getIPs().size(); i++) {
				clIoc.setProperty("Mcu.IP" + i, clMcu.getIPs().get(i));
			}
			clIoc.setProperty("MxDb.Version", MxSystem.DB_VERSION);
			new File(sPath).getAbsoluteFile().getParentFile().mkdirs();
			try (OutputStream clOut = new FileOutputStream(sPath)) {
				clIoc.store(clOut, null);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		m_sCurrentFile = sPath;
		for (PluginView clPlugin : m_lPlugins) {
			clPlugin.saveConfig(sPath);
		}
		fire("UserSave", sPath);
		return true;
	}

	public void registerCommands() {
		CommandLineManager.addCommand("new", "new <mcu> <family>", 2, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				openProject(new Mcu(args[0], args[1], new ArrayList<String>(), false), null);
				return true;
			}
		});
		CommandLineManager.addCommand("load", "load <file.ioc>", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				try {
					Properties clIoc = readIoc(args[0]);
					List<String> lIPs = new ArrayList<String>();
					for (int i = 0; clIoc.containsKey("Mcu.IP" + i); i++) {
						lIPs.add(clIoc.getProperty("Mcu.IP" + i));
					}
					openProject(new Mcu(clIoc.getProperty("Mcu.Name", ""), clIoc.getProperty("Mcu.Family", ""), lIPs,
							Boolean.parseBoolean(clIoc.getProperty("Mcu.BootPath"))), args[0]);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				return true;
			}
		});
		CommandLineManager.addCommand("save", "save", 0, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				if (m_sCurrentFile == null) {
					System.out.println("The project has no file yet: saveas <file.ioc>");
					return false;
				}
				return saveProject(m_sCurrentFile);
			}
		});
		CommandLineManager.addCommand("saveas", "saveas <file.ioc>", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				File clFile = new File(args[0]).getAbsoluteFile();
				fire("EventGuiUserSaveAs", args[0]);
				Map<String, String> mNameAndPath = new HashMap<String, String>();
				mNameAndPath.put("ProjectName", clFile.getName().replaceFirst("\\.ioc$", ""));
				mNameAndPath.put("ProjectLocation", clFile.getParentFile().getParent());
				getPlugin("Project Manager").getSpecificTask(25, mNameAndPath);
				return saveProject(clFile.getPath());
			}
		});
		CommandLineManager.addCommand("import", "import <file.ioc>", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				for (PluginView clPlugin : m_lPlugins) {
					Object clOptions = clPlugin.getSpecificTask(4, null);
					if (clOptions instanceof List) {
						for (Object clOption : (List<?>) clOptions) {
							((ImportSettingOption) clOption).setChecked(true);
						}
					}
				}
				for (PluginView clPlugin : m_lPlugins) {
					clPlugin.getSpecificTask(5, args[0]);
				}
				for (PluginView clPlugin : m_lPlugins) {
					clPlugin.importConfig(args[0]);
				}
				fire("EventMxSystemImportProject", args[0]);
				return true;
			}
		});
		CommandLineManager.addCommand("close", "close", 0, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				fire("EventMxSystemCloseProject", null);
				MxSystem.setMxMcu(null);
				m_sCurrentFile = null;
				rebuildTabs();
				return true;
			}
		});
	}

	/**
	 * Tasks 4 and 5 save the project to the full file name, the second entry of their list. Task 10
	 * returns the current .ioc path.
	 */
	private class FileManagerPlugin extends PluginView {
		@Override
		public String getName() {
			return "File Manager";
		}

		@Override
		public String getViewName() {
			return m_sCurrentFile == null ? "" : new File(m_sCurrentFile).getName();
		}

		@Override
		public Object getSpecificTask(int iTypeTask, Object clParamTask) {
			if (iTypeTask == 4 || iTypeTask == 5) {
				return saveProject(((List<?>) clParamTask).get(1).toString());
			}
			return iTypeTask == 10 ? m_sCurrentFile : null;
		}
	}

	/**
	 * Task 18 keeps a copy of the compiler map it is sent. Task 11 stands in for the software
	 * component selector.
	 */
	public static class ThirdPartyPlugin extends PluginView {
		public Map<String, String> m_mCompilerInfo = new HashMap<String, String>();

		@Override
		public String getName() {
			return "ThirdParty";
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getSpecificTask(int iTypeTask, Object clParamTask) {
			if (iTypeTask == 18) {
				m_mCompilerInfo = new HashMap<String, String>((Map<String, String>) clParamTask);
				System.out.println("ThirdParty got " + m_mCompilerInfo);
			} else if (iTypeTask == 11) {
				GuiUtils.showOptionDialog((Component) null, "No software pack is installed: no component to add for "
						+ m_mCompilerInfo.get("tool_chain_name") + " (" + m_mCompilerInfo.get("compiler_name") + ")",
						"Select additional software components", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null);
			}
			return null;
		}
	}
}

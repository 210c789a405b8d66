/*
 * Holds every project setting in one object that the manager, the builder and all panel tabs
 * share. The stored values live in one map keyed by short names, and reset seeds each key with its
 * default. setSettings and writeSettings translate those keys to and from their prefixed .ioc
 * form. The location, the generated folder map and the state flags are kept apart from that map,
 * so they are never written to the file. A fixed toolchain table is read by name and column to
 * give each toolchain's folder, compiler and option.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.components.util.CommandLineManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The project's settings. The stored ones are kept in the .ioc as ProjectManager.<key>=value. The
 * location is not stored: the project path is the .ioc's folder, and the location its parent.
 */
public class ProjectSettings {

	/**
	 * Example: the stored key "HeapSize" appears in the .ioc as "ProjectManager.HeapSize".
	 */
	private static final String KeyPrefixCte = "ProjectManager.";
	// Each stored key, with its default value
	private static final String[][] StoredKeysCte = {
			{"ProjectName", ""}, {"TargetToolchain", ""}, {"HeapSize", "0x200"}, {"StackSize", "0x400"},
			{"LibraryCopy", "1"}, {"UnderRoot", "false"}, {"FirmwarePackage", ""}, {"CustomerFirmwarePackage", ""},
			{"DeviceTreeLocation", ""}, {"MainLocation", ""}, {"RegisterCallBack", ""}, {"functionlistsort", ""},
			{"PreviousToolchain", ""}, {"PreviousLibraryCopy", ""}};
	// Each toolchain: name, folder ("" for the project root), then compiler and option as
	// CMSIS-Pack conditions name them (Tcompiler, Toptions)
	private static final String[][] ToolchainsCte = {
			{"EWARM", "EWARM", "IAR", ""}, {"MDK-ARM", "MDK-ARM", "ARMCC", "AC6"}, {"Makefile", "", "GCC", ""},
			{"SW4STM32", "SW4STM32", "GCC", ""}, {"TrueSTUDIO", "TrueSTUDIO", "GCC", ""},
			{"Other Toolchains (GPDSC)", "", "GCC", ""}};

	/**
	 * reset gives each stored key its default; setSettings only overwrites the keys the incoming
	 * map has, and never removes any.
	 */
	private Map<String, String> m_mStoredSettings = new HashMap<>();
	/**
	 * Not a stored key, so setSettings and writeSettings never touch it; loadConfig derives it
	 * from the file path.
	 */
	private String m_sProjectLocation;
	private Map<String, String> m_mProjectStructureMap = new HashMap<>();
	/**
	 * True for a new project until its first generation, false once a file is loaded.
	 */
	private boolean m_bFirstSave;
	private boolean m_bSaveAs;
	/**
	 * Together with the first-save flag, this decides whether the Project tab's name and location
	 * fields can be edited.
	 */
	private boolean m_bUserSaveAs;
	private boolean m_bBoardLoaded;
	private boolean m_bOverrideProject;
	private boolean m_bLoadProjectDone;
	/**
	 * Set by a caller before an import; importConfig reads it and clears it.
	 */
	private boolean m_bImportProject;
	private boolean m_bGenerateProjectBeforeSaving;
	/**
	 * Set by loadConfig from the DB version comparison; isSaveNeeded returns it.
	 */
	private boolean m_bMigrateLoad;

	public ProjectSettings() {
		// Seeding the defaults here means getters work before any load, for example getHeapSize
		// returns "0x200".
		reset();
	}

	public void reset() {
		for (String[] sKey : StoredKeysCte) {
			m_mStoredSettings.put(sKey[0], sKey[1]);
		}
		m_sProjectLocation = "";
		m_mProjectStructureMap.clear();
		m_bFirstSave = true;
		m_bSaveAs = false;
		m_bUserSaveAs = false;
		m_bBoardLoaded = false;
		m_bOverrideProject = false;
		m_bLoadProjectDone = false;
		m_bImportProject = false;
		m_bGenerateProjectBeforeSaving = false;
		m_bMigrateLoad = false;
	}

	/**
	 * Applies the ProjectManager.<key> entries of the map, from a .ioc or from another plugin.
	 */
	public void setSettings(Map<?, ?> mSettings) {
		for (String[] sKey : StoredKeysCte) {
			// A key missing from the map keeps its current value, so a partial map only changes
			// the keys it holds; any value is stored through toString.
			Object clValue = mSettings.get(KeyPrefixCte + sKey[0]);
			if (clValue != null) {
				m_mStoredSettings.put(sKey[0], clValue.toString());
			}
		}
	}

	public void writeSettings(Map<Object, Object> mIoc) {
		for (String[] sKey : StoredKeysCte) {
			// Writes all 14 stored keys, so an existing .ioc always gets the full set.
			mIoc.put(KeyPrefixCte + sKey[0], m_mStoredSettings.get(sKey[0]));
		}
	}

	public static String[] getToolchains() {
		// The six toolchain names in table order.
		String[] sToolchains = new String[ToolchainsCte.length];
		for (int i = 0; i < ToolchainsCte.length; i++) {
			sToolchains[i] = ToolchainsCte[i][0];
		}
		return sToolchains;
	}

	/**
	 * iColumn 1 is the folder, 2 the compiler, 3 the option. An unknown toolchain gives "".
	 */
	public static String getToolchainInfo(String sToolchain, int iColumn) {
		for (String[] sInfo : ToolchainsCte) {
			if (sInfo[0].equals(sToolchain)) {
				// Example: ("MDK-ARM", 3) returns "AC6" and ("TrueSTUDIO", 2) returns "GCC"; a
				// null name matches no row and gives "".
				return sInfo[iColumn];
			}
		}
		return "";
	}

	public String getProjectName() {
		return m_mStoredSettings.get("ProjectName");
	}

	public void setProjectName(String sProjectName) {
		m_mStoredSettings.put("ProjectName", sProjectName);
	}

	public String getProjectLocation() {
		return m_sProjectLocation;
	}

	public void setProjectLocation(String sProjectLocation) {
		m_sProjectLocation = sProjectLocation;
	}

	public Object setProjectNameAndPath(Map<String, String> mNameAndPath) {
		setProjectName(mNameAndPath.get("ProjectName"));
		setProjectLocation(mNameAndPath.get("ProjectLocation"));
		return true;
	}

	public String getProjectPath() {
		// Example: location "/ws" and name "Blink" give "/ws/Blink"; an empty location gives
		// "/Blink".
		return m_sProjectLocation + "/" + getProjectName();
	}

	public String getProjectFileName() {
		return getProjectName() + ".ioc";
	}

	public String getProjectFullFileName() {
		return getProjectPath() + "/" + getProjectFileName();
	}

	public String getTargetToolchain() {
		return m_mStoredSettings.get("TargetToolchain");
	}

	public void setTargetToolchain(String sToolchain) {
		m_mStoredSettings.put("TargetToolchain", sToolchain);
	}

	public String getPdscCompilerName() {
		return getToolchainInfo(getTargetToolchain(), 2);
	}

	// The toolchain's folder and "/", or "" when generating under the root or for a root toolchain
	public String getRelativeToolChainLocation() {
		String sFolder = getToolchainInfo(getTargetToolchain(), 1);
		// EWARM gives "EWARM/"; Makefile has an empty folder and gives ""; with UnderRoot "true",
		// every toolchain gives "".
		return isGeneratingUnderRoot() || sFolder.isEmpty() ? "" : sFolder + "/";
	}

	public String getHeapSize() {
		return m_mStoredSettings.get("HeapSize");
	}

	public void setHeapSize(String sHeapSize) {
		m_mStoredSettings.put("HeapSize", sHeapSize);
	}

	public String getStackSize() {
		return m_mStoredSettings.get("StackSize");
	}

	public void setStackSize(String sStackSize) {
		m_mStoredSettings.put("StackSize", sStackSize);
	}

	public int getLibraryCopyType() {
		// Default "1"; a value that is not a number throws NumberFormatException.
		return Integer.parseInt(m_mStoredSettings.get("LibraryCopy"));
	}

	public void setLibraryCopyType(int iLibraryCopyType) {
		m_mStoredSettings.put("LibraryCopy", String.valueOf(iLibraryCopyType));
	}

	public boolean isGeneratingUnderRoot() {
		// True only for "true" in any letter case; any other value, including "", is false.
		return Boolean.parseBoolean(m_mStoredSettings.get("UnderRoot"));
	}

	public void setGeneratingUnderRoot(boolean bUnderRoot) {
		m_mStoredSettings.put("UnderRoot", String.valueOf(bUnderRoot));
	}

	public String getFirmwarePackage() {
		return m_mStoredSettings.get("FirmwarePackage");
	}

	public void setFirmwarePackage(String sFirmwarePackage) {
		m_mStoredSettings.put("FirmwarePackage", sFirmwarePackage);
	}

	public String getFirmwarePackageSubPath() {
		// Example: "Pack A 1.2" gives "Pack_A_1.2".
		return getFirmwarePackage().replace(" ", "_");
	}

	// The last word of the firmware package name
	public String getManifestVErsion() {
		String[] sWords = getFirmwarePackage().split(" ");
		// Example: "Pack A 1.2" gives "1.2"; an empty name splits into one empty word and gives
		// "".
		return sWords[sWords.length - 1];
	}

	public String getM_sCustomerFirmwarePackage() {
		return m_mStoredSettings.get("CustomerFirmwarePackage");
	}

	public String getDeviceTreeLocation() {
		return m_mStoredSettings.get("DeviceTreeLocation");
	}

	public String getM_mainLocation() {
		return m_mStoredSettings.get("MainLocation");
	}

	public void setM_mainLocation(String sMainLocation) {
		m_mStoredSettings.put("MainLocation", sMainLocation);
	}

	public void reset_RegisterCallBack() {
		m_mStoredSettings.put("RegisterCallBack", "");
	}

	public String getFunctionListSort() {
		return m_mStoredSettings.get("functionlistsort");
	}

	public void setFunctionListSort(String sFunctionListSort) {
		m_mStoredSettings.put("functionlistsort", sFunctionListSort);
	}

	public String getPreviousToolchain() {
		return m_mStoredSettings.get("PreviousToolchain");
	}

	public void setPreviousToolchain(String sToolchain) {
		m_mStoredSettings.put("PreviousToolchain", sToolchain);
	}

	public void setPreviousLibraryCopy(String sLibraryCopy) {
		m_mStoredSettings.put("PreviousLibraryCopy", sLibraryCopy);
	}

	public boolean isFirstGetProjectName() {
		return m_bFirstSave;
	}

	public void setFirstSave(boolean bFirstSave) {
		m_bFirstSave = bFirstSave;
	}

	public boolean isSaveAsAction() {
		return m_bSaveAs;
	}

	public void setM_clSaveAs(boolean bSaveAs) {
		m_bSaveAs = bSaveAs;
	}

	public boolean isUserSaveAs() {
		return m_bUserSaveAs;
	}

	public void setIsUserSaveAs(boolean bUserSaveAs) {
		m_bUserSaveAs = bUserSaveAs;
	}

	public boolean isIsBoardLoaded() {
		return m_bBoardLoaded;
	}

	public void setIsBoardLoaded(boolean bBoardLoaded) {
		m_bBoardLoaded = bBoardLoaded;
	}

	public void setOverrideProject(boolean bOverrideProject) {
		m_bOverrideProject = bOverrideProject;
	}

	public void setM_bLoadProjectDone(boolean bLoadProjectDone) {
		m_bLoadProjectDone = bLoadProjectDone;
	}

	public boolean isM_bImportProject() {
		return m_bImportProject;
	}

	public void setM_bImportProject(boolean bImportProject) {
		m_bImportProject = bImportProject;
	}

	public void setGenerateProjectBeforeSaving(boolean bGenerateProjectBeforeSaving) {
		m_bGenerateProjectBeforeSaving = bGenerateProjectBeforeSaving;
	}

	public boolean isIsMigrateLoad() {
		return m_bMigrateLoad;
	}

	public void setIsMigrateLoad(boolean bMigrateLoad) {
		m_bMigrateLoad = bMigrateLoad;
	}

	public boolean isUsedCommandLine() {
		return CommandLineManager.isUsedCommandLine();
	}

	// The folders that generation made
	public Map<String, String> getProjectStructureMap() {
		// The live map, not a copy: startGenerateCode puts the "Inc" and "Src" paths directly into
		// it, and reset clears it.
		return m_mProjectStructureMap;
	}
}

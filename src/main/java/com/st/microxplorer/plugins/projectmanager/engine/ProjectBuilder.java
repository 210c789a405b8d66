package com.st.microxplorer.plugins.projectmanager.engine;

import java.io.File;

public class ProjectBuilder {

	private ProjectSettings m_clProjectSettings;

	public ProjectBuilder(ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
	}

	/**
	 * A name without spaces, a location, a toolchain, and the heap and stack sizes in hex.
	 */
	public boolean getStatusOfConsistencyRules() {
		String sHexCte = "0[xX][0-9a-fA-F]+";
		return m_clProjectSettings.getProjectName().matches("\\S+") && !m_clProjectSettings.getProjectLocation().isEmpty()
				&& !m_clProjectSettings.getTargetToolchain().isEmpty()
				&& m_clProjectSettings.getHeapSize().matches(sHexCte) && m_clProjectSettings.getStackSize().matches(sHexCte);
	}

	/**
	 * The device tree folder is the location resolved against the project path, DeviceTree when the
	 * location is empty.
	 */
	public String buildDtGenDir(String sLocation) {
		File clDtGenDir = new File(m_clProjectSettings.getProjectPath()).toPath()
				.resolve(sLocation.isEmpty() ? "DeviceTree" : sLocation).toFile();
		clDtGenDir.mkdirs();
		return clDtGenDir.getPath();
	}
}

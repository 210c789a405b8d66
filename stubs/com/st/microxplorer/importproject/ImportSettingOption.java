// Stand-in for the host's import option (the host application is not rebuilt here).
package com.st.microxplorer.importproject;

public class ImportSettingOption {

	private String m_sName;
	private boolean m_bChecked = false;
	private boolean m_bAvailable = false;

	public ImportSettingOption(String sName) {
		m_sName = sName;
	}

	public boolean isChecked() {
		return m_bChecked;
	}

	public void setChecked(boolean bChecked) {
		m_bChecked = bChecked;
	}

	public void setAvailable(boolean bAvailable) {
		m_bAvailable = bAvailable;
	}
}

// Stand-in for the host's MCU model (the host application is not rebuilt here).
package com.st.microxplorer.mcu;

import java.util.List;

public class Mcu {

	private String m_sName;
	private String m_sFamily;
	private List<String> m_lIPs;
	private boolean m_bBootPathAvailable;

	public Mcu(String sName, String sFamily, List<String> lIPs, boolean bBootPathAvailable) {
		m_sName = sName;
		m_sFamily = sFamily;
		m_lIPs = lIPs;
		m_bBootPathAvailable = bBootPathAvailable;
	}

	public String getName() {
		return m_sName;
	}

	public String getFamily() {
		return m_sFamily;
	}

	public List<String> getIPs() {
		return m_lIPs;
	}

	public boolean getBootPathAvailable() {
		return m_bBootPathAvailable;
	}
}

package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService;

/**
 * Holds the boot path type and the secure and non-secure interrupt vector table addresses.
 */
public class BootPathManager {

	private static BootPathManager m_clInstance;
	private IBootPathService.BootPathType m_eBootPathType;
	private long m_lSecureInterruptVectorTableAddress;
	private long m_lNonSecureInterruptVectorTableAddress;

	public static BootPathManager getInstance() {
		if (m_clInstance == null) {
			m_clInstance = new BootPathManager();
			m_clInstance.resetBootPath(IBootPathService.BootPathType.LEGACY);
		}
		return m_clInstance;
	}

	// LEGACY, the only type, puts the secure table at 0x0C000000 and the non-secure one at 0x08000000.
	public void resetBootPath(IBootPathService.BootPathType eBootPathType) {
		m_eBootPathType = eBootPathType;
		m_lSecureInterruptVectorTableAddress = 0x0C000000L;
		m_lNonSecureInterruptVectorTableAddress = 0x08000000L;
	}

	public long getSecureInterruptVectorTableAddress() {
		return m_lSecureInterruptVectorTableAddress;
	}

	public long getNonSecureInterruptVectorTableAddress() {
		return m_lNonSecureInterruptVectorTableAddress;
	}
}

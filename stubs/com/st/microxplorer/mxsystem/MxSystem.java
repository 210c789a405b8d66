// Stand-in for the host's system model (the host application is not rebuilt here).
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance, built at class load, passes property changes on to listeners; the static Mcu stays
 * null until setMxMcu is called.
 */
public class MxSystem {

	// The host's current DB version, written in each .ioc as MxDb.Version
	public static final String DB_VERSION = "DB.6.0.10";
	private static final MxSystem m_clMxSystem = new MxSystem();
	private static Mcu m_clMcu;
	private PropertyChangeSupport m_clChangeSupport = new PropertyChangeSupport(this);
	private List<String> m_lDeprecatedToolsets = new ArrayList<String>();

	public static MxSystem getMxSystem() {
		return m_clMxSystem;
	}

	public static Mcu getMxMcu() {
		return m_clMcu;
	}

	public static void setMxMcu(Mcu clMcu) {
		m_clMcu = clMcu;
	}

	public void addPropertyChangeListener(PropertyChangeListener clListener) {
		m_clChangeSupport.addPropertyChangeListener(clListener);
	}

	public void firePropertyChange(String sEvent, Object clOldValue, Object clNewValue) {
		m_clChangeSupport.firePropertyChange(sEvent, clOldValue, clNewValue);
	}

	public List<String> getDeprecatedToolsets() {
		return m_lDeprecatedToolsets;
	}

	public void setDeprecatedToolsets(List<String> lToolsets) {
		m_lDeprecatedToolsets = lToolsets;
	}
}

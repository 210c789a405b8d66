// Stand-in for the host's ribbon bar interface (the host application is not rebuilt here).
package com.st.microxplorer.plugin;

public interface IPluginRibbonBar {
}

// Stand-in for the host's GUI event marker (the host application is not rebuilt here).
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}

// Stand-in for the host's typed command listener (the host application is not rebuilt here).
package com.st.components.util;

public interface CommandLineListener {
	boolean onCommandEntered(String[] args);
}

// Stand-in for the host's system event marker (the host application is not rebuilt here).
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
}

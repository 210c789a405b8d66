// Stand-in for the host's boot path service (the host application is not rebuilt here).
package com.st.microxplorer.mcu.bootpath;

public interface IBootPathService {
	enum BootPathType { LEGACY }
}

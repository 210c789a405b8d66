// Stand-in for the host's file view (the host application is not rebuilt here).
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

public class STFileView extends FileView {
}

// Stand-in for the host's second main-window class (the host application is not rebuilt here).
package com.st.microxplorer.maingui;

public class STM32CubeMX extends MicroXplorer {
}

// Stand-in for the host's GUI utilities (the host application is not rebuilt here).
package com.st.components.swing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GuiUtils {

	/**
	 * Shows an option dialog with that icon. Headless, it prints the message and answers
	 * JOptionPane.CLOSED_OPTION.
	 */
	public static int showOptionDialog(Component clParent, Object clMessage, String sTitle, int iOptionType, int iMessageType, Image clIcon) {
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(sTitle + ": " + clMessage);
			return JOptionPane.CLOSED_OPTION;
		}
		return JOptionPane.showOptionDialog(clParent, clMessage, sTitle, iOptionType, iMessageType,
				clIcon == null ? null : new ImageIcon(clIcon), null, null);
	}
}

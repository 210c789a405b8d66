// Stand-in for the host's main window (the host application is not rebuilt here).
package com.st.microxplorer.maingui;

import com.st.components.util.CommandLineManager;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MicroXplorer implements IMainframe {

	private static MicroXplorer m_clMainFrame;
	private MainPanel m_clMainPanel = new MainPanel();

	public static IMainframe getIMainFrame() {
		return m_clMainFrame;
	}

	public MainPanel getMainPanel() {
		return m_clMainPanel;
	}

	public Frame getRootFrame() {
		return m_clMainPanel.getFrame();
	}

	/**
	 * Builds the main panel, shows it in a window unless headless, registers the host commands and
	 * runs each line typed on standard input on the event thread, until the input ends. Lines are
	 * read once the starting thread is done, so that the plugins it registers are there.
	 */
	public static void main(String[] args) {
		final Thread clStartThread = Thread.currentThread();
		m_clMainFrame = new MicroXplorer();
		if (!GraphicsEnvironment.isHeadless()) {
			JFrame clFrame = new JFrame("Host stand-in");
			clFrame.add(m_clMainFrame.m_clMainPanel);
			clFrame.setSize(900, 600);
			clFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			clFrame.setVisible(true);
		}
		m_clMainFrame.m_clMainPanel.registerCommands();
		new Thread(new Runnable() {
			public void run() {
				BufferedReader clIn = new BufferedReader(new InputStreamReader(System.in));
				try {
					clStartThread.join();
					for (String sLine = clIn.readLine(); sLine != null; sLine = clIn.readLine()) {
						final String sCommand = sLine;
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								CommandLineManager.runCommand(sCommand);
							}
						});
					}
				} catch (IOException | InterruptedException | InvocationTargetException ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}
}

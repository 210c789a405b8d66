// Stand-in for the host's typed commands (the host application is not rebuilt here).
package com.st.components.util;

import java.util.HashMap;
import java.util.Map;

public class CommandLineManager {

	private record Command(String help, int nbArgs, CommandLineListener listener) {}

	private static final Map<String, Command> m_mCommands = new HashMap<>();
	private static boolean m_bUsedCommandLine = false;

	/**
	 * A command added again under the same name replaces the first one.
	 */
	public static void addCommand(String sName, String sHelp, int iNbArgs, CommandLineListener clListener) {
		m_mCommands.put(sName, new Command(sHelp, iNbArgs, clListener));
	}

	public static boolean isUsedCommandLine() {
		return m_bUsedCommandLine;
	}

	/**
	 * Runs the command whose name starts the line, with the rest of the line as its arguments. A wrong
	 * argument count prints the command's help and runs nothing.
	 */
	public static void runCommand(String sLine) {
		sLine = sLine.trim();
		for (Map.Entry<String, Command> clEntry : m_mCommands.entrySet()) {
			String sName = clEntry.getKey();
			if (sLine.equals(sName) || sLine.startsWith(sName + " ")) {
				String sRest = sLine.substring(sName.length()).trim();
				String[] args = sRest.isEmpty() ? new String[0] : sRest.split("\\s+");
				Command clCommand = clEntry.getValue();
				if (args.length != clCommand.nbArgs()) {
					System.out.println(sName + ": " + clCommand.help());
					return;
				}
				m_bUsedCommandLine = true;
				try {
					clCommand.listener().onCommandEntered(args);
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
				return;
			}
		}
		if (!sLine.isEmpty()) {
			System.out.println("Unknown command: " + sLine);
		}
	}
}

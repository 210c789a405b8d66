// Stand-in for the host's code generator (the host application is not rebuilt here): it only
// writes Src/main.c from the project manager's settings and its function list.
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class CodeGenerator {

	public static String sExternalDestinationFolder = null;
	public static long lRegion_ROM_NS_start;
	public static long lVectorTableAddress;
	private static boolean bDropProjectManagerListner = false;
	private static boolean bIsBootPathActivated = false;
	private static List<String> lFunctionList = new ArrayList<String>();

	public static boolean isDropProjectManagerListner() {
		return bDropProjectManagerListner;
	}

	public static void setDropProjectManagerListner(boolean bDrop) {
		bDropProjectManagerListner = bDrop;
	}

	public static boolean isIsBootPathActivated() {
		return bIsBootPathActivated;
	}

	public static void setIsBootPathActivated(boolean bActivated) {
		bIsBootPathActivated = bActivated;
	}

	public static void setRegion_ROM_NS_start(long lAddress) {
		lRegion_ROM_NS_start = lAddress;
	}

	public static void setVectorTableAddress(long lAddress) {
		lVectorTableAddress = lAddress;
	}

	public static void setsExternalDestinationFolder(String sFolder) {
		sExternalDestinationFolder = sFolder;
	}

	// This stand-in keeps no firmware prefix and no used modules: nothing to reset.
	public static void resetCubeFWPrefix() {
	}

	public static void clearPppUsedModules() {
	}

	/**
	 * Rebuilds the init function list for the current MCU, in place.
	 */
	public static void prepareFunctionList() {
		lFunctionList.clear();
		lFunctionList.add("SystemClock_Config");
		lFunctionList.add("MX_GPIO_Init");
		Mcu clMcu = MxSystem.getMxMcu();
		if (clMcu != null) {
			for (String sIP : clMcu.getIPs()) {
				lFunctionList.add("MX_" + sIP + "_Init");
			}
		}
	}

	public static List<String> getFunctionList() {
		return lFunctionList;
	}

	/**
	 * Writes <dest>/Src/main.c: a header with the toolchain, heap and stack the project manager
	 * gives, then the init calls in the function list's order.
	 */
	public static void generateCode() throws IOException {
		PluginView clProjectManager = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Project Manager");
		String sDestination = sExternalDestinationFolder != null ? sExternalDestinationFolder
				: (String) clProjectManager.getSpecificTask(10, null);
		File clMain = new File(sDestination, "Src/main.c");
		clMain.getParentFile().mkdirs();
		clProjectManager.getSpecificTask(3, "Generating " + clMain.getPath());
		try (PrintWriter clOut = new PrintWriter(clMain)) {
			clOut.println("/* Toolchain: " + clProjectManager.getSpecificTask(11, null) + ", heap: "
					+ clProjectManager.getSpecificTask(20, null) + ", stack: " + clProjectManager.getSpecificTask(21, null) + " */");
			clOut.println("int main(void)\n{");
			for (String sFunction : lFunctionList) {
				clOut.println("\t" + sFunction + "();");
			}
			clOut.println("}");
		}
	}
}

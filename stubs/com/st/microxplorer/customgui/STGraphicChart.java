// Stand-in for the host's colours (the host application is not rebuilt here).
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	WhiteBG(Color.WHITE), WhiteFG(Color.WHITE), LightBlue(new Color(60, 180, 230)), VeryLightGray90percent(new Color(230, 230, 230));

	private Color m_clColor;

	STGraphicChart(Color clColor) {
		m_clColor = clColor;
	}

	public Color getColor() {
		return m_clColor;
	}
}

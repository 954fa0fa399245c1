package com.jalrimex.town.state;

import engine.core.util.Color;

/**
 * Shared tint constants; colorNeutral reuses the engine's neutral color rather than an RGB value.
 */
public interface Colors {
	Color colorGreen = Color.rgb(17, 225, 28);
	Color colorNeutral = Color.NEUTRAL;
	Color colorRed = Color.rgb(240, 66, 15);
	Color colorLime = Color.rgb(137, 218, 29);
	Color colorOrange = Color.rgb(255, 128, 0);
}

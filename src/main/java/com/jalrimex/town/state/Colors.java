/*
 * Holds five shared color constants; four are built by a.a.j.h.a from three integers.
 */
package com.jalrimex.town.state;

public interface Colors {
	a.a.j.h colorGreen = a.a.j.h.a(17, 225, 28);
	a.a.j.h colorNeutral = a.a.j.h.a;
	a.a.j.h colorRed = a.a.j.h.a(240, 66, 15);
	a.a.j.h colorLime = a.a.j.h.a(137, 218, 29);
	a.a.j.h colorOrange = a.a.j.h.a(255, 128, 0);
}

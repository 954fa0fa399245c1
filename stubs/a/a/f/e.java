// Plain stand-in for the 2D engine's label text alignment; no rendering.
package a.a.f;

public enum e {
	LEFT, CENTER, RIGHT
}

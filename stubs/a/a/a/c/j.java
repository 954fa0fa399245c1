// Plain stand-in for the 2D engine's sequence action (CCSequence); no rendering.
package a.a.a.c;

public class j extends e {
	protected final e[] parts;
	protected int started;

	protected j(e[] parts, float total) {
		super(total);
		this.parts = parts;
	}

	public static j create(a.a.a.a.a_2... actions) {
		e[] parts = new e[actions.length];
		float total = 0;
		for (int n = 0; n < actions.length; n++) {
			// Non-timed actions fail this cast; the engine's sequence also accepts instant ones.
			parts[n] = (e) actions[n];
			total += parts[n].duration;
		}
		return new j(parts, total);
	}

	@Override
	protected void begin() {
		started = 0;
	}

	@Override
	public void apply(float t) {
		float time = t * duration;
		float offset = 0;
		for (int n = 0; n < parts.length; n++) {
			e part = parts[n];
			if (time < offset && n > 0) {
				break;
			}
			if (n >= started) {
				part.a(target);
				started = n + 1;
			}
			part.apply(part.duration <= 0 ? 1 : Math.min(1, (time - offset) / part.duration));
			offset += part.duration;
		}
	}
}

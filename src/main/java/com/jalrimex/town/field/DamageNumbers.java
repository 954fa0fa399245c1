/*
 * Owns three reusable number effects: a ControlSprite for the critical value and two
 * EffectItemCount objects for damage and heal. All three use the same scene and a duration of 240.
 * showNumbers stacks the nonzero values in a column, heal first, then damage, then critical, and
 * passes each one a shared magnitude. release() frees all three, so it must come after the last
 * showNumbers call.
 */
package com.jalrimex.town.field;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.building.ControlSprite;
import com.jalrimex.town.building.EffectItemCount;

public class DamageNumbers {
    protected ControlSprite criticalText;
    protected EffectItemCount damageText;
    protected EffectItemCount healText;

    public DamageNumbers(a.a.g.c scene) {
        this.criticalText = new ControlSprite(scene, 9);
        this.damageText = new EffectItemCount(scene, 9);
        this.healText = new EffectItemCount(scene, 9);
        this.criticalText.setDuration(240);
        this.damageText.setDuration(240);
        this.healText.setDuration(240);
    }

    /**
     * Each field is null-checked, so calls after the first do nothing.
     */
    public void release() {
        if (this.criticalText != null) {
            this.criticalText.c();
            this.criticalText = null;
        }
        if (this.damageText != null) {
            this.damageText.c();
            this.damageText = null;
        }
        if (this.healText != null) {
            this.healText.c();
            this.healText = null;
        }
    }

    /**
     * numType counts the nonzero values. With two or three, the column starts 100 × fit scale Y
     * below centre in y; with one or none, 115. It always starts 200 × fit scale X off centre in
     * x.
     */
    public void showNumbers(int ix, int iy, int icrt) {
        a.a.j.c pos = a.a.j.c.c(ScreenSize.getScreenWidth() / 2, ScreenSize.getScreenHeight() / 2);
        int numType = 0;
        if (ix != 0) {
            numType = 0 + 1;
        }
        if (iy != 0) {
            numType++;
        }
        if (icrt != 0) {
            numType++;
        }
        pos.a -= 200.0f * ScreenSize.getFitScaleX();
        if (numType > 1) {
            pos.b -= 100.0f * ScreenSize.getFitScaleY();
        } else {
            pos.b -= 115.0f * ScreenSize.getFitScaleY();
        }
        float scYDist = 0.0f;
        // all numbers share the magnitude of the value with the most digits, negative if any value is
        int ixdg = this.damageText.countDigits(ix);
        int iydg = this.damageText.countDigits(iy);
        int icrtdg = this.damageText.countDigits(icrt);
        int ixyic = Math.abs(ix);
        // Only a strictly larger digit count replaces the choice, so ties keep the earlier value
        // in the order ix, iy, icrt. Raising iydg to ixdg makes the critical check compare against
        // the larger of the first two counts.
        if (iydg > ixdg) {
            ixyic = Math.abs(iy);
        } else {
            iydg = ixdg;
        }
        if (icrtdg > iydg) {
            ixyic = Math.abs(icrt);
        }
        // Example: with ix = 12, iy = -3 and icrt = 0, ixyic is 12 when 12 has more digits, then
        // becomes -12 because iy is negative.
        if (!(ix >= 0 && iy >= 0 && icrt >= 0)) {
            ixyic = -ixyic;
        }
        if (iy != 0) {
            this.healText.l(2.0f);
            this.healText.setModeAndShow(iy, a.a.j.c.c(pos.a, pos.b + 0.0f), 1, ixyic);
            // Each number shown moves the next one 30 further negative in y, so with all three
            // present the offsets are 0, -30 and -60.
            scYDist = 0.0f - 30.0f;
        }
        if (ix != 0) {
            this.damageText.l(2.0f);
            this.damageText.setModeAndShow(ix, a.a.j.c.c(pos.a, pos.b + scYDist), 0, ixyic);
            scYDist -= 30.0f;
        }
        if (icrt != 0) {
            this.criticalText.l(2.0f);
            this.criticalText.showNumber(icrt, a.a.j.c.c(pos.a, pos.b + scYDist), ixyic);
            float scYDist2 = scYDist - 30.0f;
        }
    }

    public ControlSprite getCriticalText() {
        return this.criticalText;
    }

    public EffectItemCount getDamageText() {
        return this.damageText;
    }

    public EffectItemCount getHealText() {
        return this.healText;
    }
}

/*
 * Floating price tag made of a lucky icon, a coin icon and a digit display of the absolute cost,
 * with all three shifted left according to the digit count. The constructor schedules two actions
 * at 0 and 1.125, and each frame while not idle the tag's ax() value is copied into every child's
 * opacity. b() drops the child references before the superclass cleanup.
 */
package com.jalrimex.town.building;

import android.content.Context;

import com.jalrimex.town.common.ReferencedTexture;
import com.jalrimex.town.common.TextureLoader;
import com.jalrimex.town.common.Engine;
import com.jalrimex.town.atlas.IconRegions;
import com.jalrimex.town.ui.DelayedScene;
import com.jalrimex.town.ui.DigitDisplay;
import com.jalrimex.town.ui.SpriteNode;

public class PriceTagSprite extends DelayedScene {
    protected SpriteNode luckyIcon = null;
    protected SpriteNode coinIcon = null;
    protected DigitDisplay costNumber = null;

    /**
     * Counts powers of ten s with s - 1 below |number|; 345 counts 1, 10 and 100, giving 3, and 0
     * counts none, so max raises it to 1.
     */
    protected static int digitCount(int number) {
        int dCount = 0;
        for (int s = 1; s - 1 < Math.abs(number); s *= 10) {
            dCount++;
        }
        return Math.max(1, dCount);
    }

    public PriceTagSprite(a.a.j.c position, int cost) {
        this(position, cost, digitCount(cost), false);
    }

    public PriceTagSprite(a.a.j.c position, int cost, int displayDigitCount, boolean showZeroes) {
        Context context = Engine.getInstance().getActivity().getApplicationContext();
        ReferencedTexture tex = TextureLoader.getTexture(context, "mainmenu/mainmenu.png", TextureLoader.argb4444Options);
        ReferencedTexture luckyTex = TextureLoader.getTexture(context, "mainmenu/lucky_icon04_a.png", TextureLoader.argb4444Options);
        // For example, 3 digits gives 28.8 - 28 = 0.8, and every child is shifted left by that
        // amount.
        float dcOffsetX = displayDigitCount * 19.2f / 2.0f - 28.0f;
        this.luckyIcon = new SpriteNode();
        this.luckyIcon.a(luckyTex);
        this.luckyIcon.g(a.a.j.c.c(-32.0f - dcOffsetX, 0.0f));
        this.luckyIcon.l(0.7f);
        this.luckyIcon.e_(true);
        c(this.luckyIcon);
        a.a.j.d coinRect = IconRegions.getIconRect(117);
        this.coinIcon = new SpriteNode();
        this.coinIcon.a(tex);
        this.coinIcon.a(coinRect);
        this.coinIcon.g(a.a.j.c.c(-dcOffsetX, 0.0f));
        this.coinIcon.l(0.8f);
        // The coin icon's flag is true only for a negative cost; the digits then move right by 18
        // * 0.8 = 14.4 to leave room for it.
        this.coinIcon.e_(cost < 0);
        c(this.coinIcon);
        a.a.j.d digitRect = IconRegions.getIconRect(116);
        this.costNumber = new DigitDisplay(tex, digitRect, 24, 24, displayDigitCount, showZeroes);
        this.costNumber.setDigitSpacing(18);
        this.costNumber.setValue(Math.abs(cost));
        this.costNumber.g(a.a.j.c.c((cost < 0 ? 18 : 0) * 0.8f - dcOffsetX, 0.0f));
        this.costNumber.l(0.8f);
        this.costNumber.e_(true);
        c(this.costNumber);
        g(position);
        a_(255);
        reset();
        // The second action starts at 1.125, halfway through the 2.25 passed to the first.
        scheduleAction(0.0f, a.a.a.c.g.a(2.25f, a.a.j.c.c(position.a, position.b + 25.0f)));
        scheduleAction(1.125f, a.a.a.c.c.a(1.125f, 0));
    }

    @Override
    public void a(float deltaTime) {
        super.a(deltaTime);
        if (!isIdle()) {
            this.luckyIcon.a_(ax());
            this.coinIcon.a_(ax());
            this.costNumber.setDigitsOpacity(ax());
        }
    }

    @Override
    public void b() {
        this.luckyIcon = null;
        this.coinIcon = null;
        this.costNumber = null;
        super.b();
    }
}

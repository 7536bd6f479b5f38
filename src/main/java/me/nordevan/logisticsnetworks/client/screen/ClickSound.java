/*
 * Plays the standard UI button click at pitch 1.0 through the client sound manager, as feedback
 * for the screen's clickable labels.
 */
package me.nordevan.logisticsnetworks.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

final class ClickSound {
    private ClickSound() {
    }

    static void play() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}

/*
 * Registers, at client start, a handler for draft-state packets from the server: a packet that
 * arrives while a draft screen is open refreshes that screen in place, and any other packet opens
 * a new draft screen built from it.
 */
package com.jalsaza.client;

import com.jalsaza.client.screen.DraftScreen;
import com.jalsaza.network.DraftStatePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.Screen;

public final class LifestealClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                DraftStatePayload.TYPE,
                (payload, context) -> {
                    Screen current = context.client().gui.screen();
                    // Any other screen that is showing, or no screen at all, is replaced by a
                    // fresh draft screen.
                    if (current instanceof DraftScreen screen) {
                        screen.update(payload);
                    } else {
                        context.client().gui.setScreen(new DraftScreen(payload));
                    }
                });
    }
}

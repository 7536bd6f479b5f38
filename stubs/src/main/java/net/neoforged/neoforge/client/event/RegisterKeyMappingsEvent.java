// Stand-in for NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public final List<KeyMapping> registered = new ArrayList<>();

    /**
     * Mappings only gather in this list; NeoForge adds them to the game options.
     */
    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }
}

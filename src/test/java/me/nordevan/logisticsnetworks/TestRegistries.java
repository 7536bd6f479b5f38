package me.nordevan.logisticsnetworks;

import java.util.List;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Registers the mod's items and components as the game does at start, once per test run. */
public final class TestRegistries {
    private static boolean done;

    private TestRegistries() {
    }

    public static synchronized void init() {
        if (done) return;
        done = true;
        IEventBus bus = BusBuilder.builder().build();
        LogisticsDataComponents.DATA_COMPONENTS.register(bus);
        Registration.ITEMS.register(bus);
        BuiltInRegistries.ITEM.hashCode();
        for (Registry<?> registry : List.copyOf(Registry.ALL)) bus.post(new RegisterEvent(registry));
    }
}

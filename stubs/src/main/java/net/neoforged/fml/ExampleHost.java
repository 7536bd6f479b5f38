// Stand-in for the game and its mod loader, in one process: loads the mods on the class path
// (their @Mod classes and @EventBusSubscriber classes), posts the registration events, makes a
// server with one level and player and a client joined to it, and ticks the server.
// Its main method is the example host: it starts, ticks and prints what the mods registered.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import appeng.api.crafting.PatternDetailsHelper;
import dev.emi.emi.EmiHost;
import mekanism.api.MekanismAPI;
import mezz.jei.JeiHost;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    private static ExampleHost instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<Class<?>> classes = new ArrayList<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final ItemColors itemColors = new ItemColors();
    public final MinecraftServer server;
    public final Minecraft client;

    private ExampleHost() throws ReflectiveOperationException, IOException, URISyntaxException {
        // The mods are compiled into the same folder as this host.
        Path root = Path.of(ExampleHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false,
                        ExampleHost.class.getClassLoader()));
            }
        }
        for (Class<?> type : classes) {
            // Only a constructor taking just the event bus is tried, so any other constructor
            // makes getConstructor throw, and start wraps that in IllegalStateException. FML also
            // accepts constructors taking the mod container or the dist.
            if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class).newInstance(modBus);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The sides and mod id named in the annotation are ignored here, so every annotated
            // class is registered in this single process. FML registers a subscriber only on the
            // dists it names.
            if (subscriber != null) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        BuiltInRegistries.ITEM.hashCode();
        for (Registry<?> registry : List.copyOf(Registry.ALL)) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterColorHandlersEvent.Item(itemColors));
        keyMappings.addAll(modBus.post(new RegisterKeyMappingsEvent()).registered);
        server = new MinecraftServer();
        client = new Minecraft(server.player);
    }

    /** The host, started once; {@code mods} are the other mods loaded beside this one. */
    public static synchronized ExampleHost start(String... mods) {
        ModList.get().setLoaded(mods);
        try {
            if (instance == null) instance = new ExampleHost();
            // The other mods' stand-ins register their content when those mods are loaded.
            if (ModList.get().isLoaded("ae2")) MethodHandles.lookup().ensureInitialized(PatternDetailsHelper.class);
            if (ModList.get().isLoaded("mekanism")) MethodHandles.lookup().ensureInitialized(MekanismAPI.class);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
        return instance;
    }

    public void tick() {
        // Only the Post tick events are posted here, while NeoForge also posts a Pre event before
        // each server and client tick.
        server.tickServer();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (client.screen != null) client.screen.tick();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        ExampleHost host = start(args);
        for (int i = 0; i < 3; i++) host.tick();
        System.out.println("mods loaded beside logisticsnetworks: " + String.join(", ", args));
        for (Registry<?> registry : Registry.ALL) {
            registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft")
                            && !id.getNamespace().equals("mekanism"))
                    .forEach(id -> System.out.println(registry.key().location() + ": " + id));
        }
        MenuScreens.SCREENS.keySet().forEach(type -> System.out.println("screen registered for menu "
                + BuiltInRegistries.MENU.getKey(type)));
        host.keyMappings.forEach(key -> System.out.println("key mapping: " + key.getName()));
        JeiHost jei = JeiHost.load(host.classes);
        if (jei != null) jei.plugins.forEach(plugin -> System.out.println("jei plugin " + plugin.getPluginUid()
                + ": ghost ingredients on " + jei.ghostHandlers.keySet().stream().map(Class::getSimpleName).toList()
                + ", " + jei.transferHandlers.size() + " recipe transfer handler(s)"));
        EmiHost emi = EmiHost.load(host.classes);
        if (emi != null) emi.plugins.forEach(plugin -> System.out.println("emi plugin " + plugin.getClass().getSimpleName()
                + ": drag and drop on " + emi.dragDropHandlers.keySet().stream().map(Class::getSimpleName).toList()
                + ", recipe handlers for " + emi.recipeHandlers.keySet().stream().map(BuiltInRegistries.MENU::getKey).toList()));
        System.out.println("ticked " + host.server.getTickCount() + " times");
    }
}

// Stand-in for FML's FMLPaths: the game directory, the system property "gameDir" or ./run.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.function.Supplier;

public enum FMLPaths implements Supplier<Path> {
    GAMEDIR;

    @Override
    public Path get() {
        return Path.of(System.getProperty("gameDir", "run")).toAbsolutePath();
    }
}

// Stand-in for the host: a console dedicated server in place of Minecraft's, started as Fabric
// Loader starts one. A line of standard input that starts with "/" runs as the player named in the
// arguments, at the permission level given there; any other line runs as the console (level 4).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class MinecraftServer {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer() throws Exception {
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void execute(String command, class_2168 source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** Arguments: the player's name and permission level (0 to 4). */
    public static void main(String[] args) throws Exception {
        class_3222 player = new class_3222(args[0]);
        class_2168 playerSource = new class_2168(player, Integer.parseInt(args[1]), player::method_64398);
        class_2168 console = new class_2168(null, 4, message -> System.out.println("[Server] " + message));
        MinecraftServer server = new MinecraftServer();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            if (line.startsWith("/")) {
                server.execute(line.substring(1), playerSource);
            } else if (!line.isBlank()) {
                server.execute(line, console);
            }
        }
        // Lets answers still on their way from the wiki arrive before the server stops.
        ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
        server.stop();
    }
}

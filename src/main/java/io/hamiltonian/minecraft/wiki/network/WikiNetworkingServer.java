/*
 * Defines a server-to-client payload that carries the wiki URL and a client token, registers its
 * codec in Fabric's play S2C registry, and sends the payload to one player. register has to run
 * before sendClientToken, because sending looks up the codec by the payload's id.
 */
package io.hamiltonian.minecraft.wiki.network;

import io.hamiltonian.minecraft.wiki.WikiConfig;
import io.hamiltonian.minecraft.wiki.WikiPlugin;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sends the client token and wiki URL to the player's client mod.
 */
public class WikiNetworkingServer {
    public static void register(WikiConfig config) {
        PayloadTypeRegistry.playS2C().register(ClientTokenPayload.ID, ClientTokenPayload.CODEC);
    }

    public static void sendClientToken(class_3222 player, String wikiUrl, String clientToken) {
        ServerPlayNetworking.send(player, new ClientTokenPayload(wikiUrl, clientToken));
    }

    public record ClientTokenPayload(String wikiUrl, String clientToken) implements class_8710 {
        public static final class_8710.class_9154<ClientTokenPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655(WikiPlugin.MOD_ID, "client_token"));
        /**
         * The codec writes wikiUrl and then clientToken as strings, and it reads them back in the
         * same order into the record constructor.
         */
        public static final class_9139<class_9129, ClientTokenPayload> CODEC = class_9139.method_56435(
                class_9135.field_48554, ClientTokenPayload::wikiUrl,
                class_9135.field_48554, ClientTokenPayload::clientToken,
                ClientTokenPayload::new);

        /**
         * The networking layer uses this id to find the codec that was registered for this payload
         * type.
         */
        @Override
        public class_8710.class_9154<ClientTokenPayload> method_56479() {
            return ID;
        }
    }
}

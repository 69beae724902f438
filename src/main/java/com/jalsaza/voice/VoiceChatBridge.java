package com.jalsaza.voice;

import com.jalsaza.Lifesteal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps the optional Simple Voice Chat plugin class out of the main mixin/class call path.
 */
public final class VoiceChatBridge {
	private static final String VOICECHAT_MOD_ID = "voicechat";
	/**
	 * The plugin is named by a string and loaded by reflection, so this class never links against
	 * voice chat types.
	 */
	private static final String PLUGIN_CLASS = "com.jalsaza.voice.ThoriumVoiceChatPlugin";

	private VoiceChatBridge() {
	}

	public static boolean isVoiceChatLoaded() {
		return FabricLoader.getInstance().isModLoaded(VOICECHAT_MOD_ID);
	}

	public static void syncPlayer(UUID uuid) {
		if (!isVoiceChatLoaded() || uuid == null) {
			return;
		}

		// Does nothing when voice chat is not loaded or the uuid is null.
		invoke("syncPlayer", new Class<?>[]{UUID.class}, uuid);
	}

	public static void syncAllPlayers(MinecraftServer server) {
		if (!isVoiceChatLoaded() || server == null) {
			return;
		}

		// The server argument is only checked for null; the plugin looks up the server through the
		// lifesteal manager itself.
		invoke("syncAllPlayers", new Class<?>[0]);
	}

	public static void ensureTeamGroups() {
		if (!isVoiceChatLoaded()) {
			return;
		}

		invoke("ensureTeamGroups", new Class<?>[0]);
	}

	private static void invoke(String methodName, Class<?>[] parameterTypes, Object... arguments) {
		try {
			Class<?> pluginClass = Class.forName(PLUGIN_CLASS);
			Method method = pluginClass.getMethod(methodName, parameterTypes);
			// Called on a null receiver because the plugin methods are static.
			method.invoke(null, arguments);
		} catch (InvocationTargetException exception) {
			// The plugin method itself failed, so the voice groups may be out of sync.
			Lifesteal.LOGGER.error("Simple Voice Chat bridge call {} failed", methodName, exception.getCause());
		} catch (ReflectiveOperationException | LinkageError exception) {
			// Voice chat classes may be missing or unusable; skip the call quietly.
			Lifesteal.LOGGER.debug("Simple Voice Chat bridge call {} skipped", methodName, exception);
		}
	}
}

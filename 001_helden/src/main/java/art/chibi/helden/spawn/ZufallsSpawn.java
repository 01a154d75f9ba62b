package art.chibi.helden.spawn;

import art.chibi.helden.ChibiHelden;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * <p>
 * Neue Spieler landen nicht am Weltspawn, sondern irgendwo in einem der
 * Chunks mit echten Bloecken drinnen, mitten in der Natur.
 * </p>
 * <p>
 * Die Trefferliste wird mit {@code bin/spawnflaeche.sh} gebaut und liegt als
 * {@code chibi-helden-spawnflaeche.json} im Weltordner. Fehlt sie, spawnen alle
 * neuen Spieler wie bisher am Weltspawn.
 * </p>
 * <p>
 * Wer schon gesetzt wurde, liegt in {@code chibi-helden-gespawnt.json} - so
 * wandert niemand bei jedem Neustart wieder los. Geloescht wird nur bewusst:
 * mit {@link #zuruecksetzen(MinecraftServer)}.
 * </p>
 */
public final class ZufallsSpawn {

	private static final int VERSUCHE = 24;
	private static final int CACHE_MAX = 400;

	private static final String FLAECHE = "chibi-helden-spawnflaeche.json";
	private static final String GESPAWNT = "chibi-helden-gespawnt.json";

	private static final Gson GSON = new Gson();
	private static final Random ZUFALL = new Random();

	private static final List<int[]> FLAECHEN_CHUNKS = new ArrayList<>();
	private static final Set<UUID> SCHON_GESETZT = new HashSet<>();

	/** Plaetze, die sich beim Suchen schon aufgetan haben - wiederverwendet. */
	private static final List<class_2338> CACHE = new ArrayList<>();

	private ZufallsSpawn() {
	}

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(ZufallsSpawn::laden);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 spieler = handler.method_32311();
			if (SCHON_GESETZT.contains(spieler.method_5667())) {
				return;
			}
			// Only a successful placement is recorded, so a player without a place is tried again
			// on the next join.
			if (setze(spieler)) {
				SCHON_GESETZT.add(spieler.method_5667());
				speichern(server);
			}
		});

		// Nach jedem Respawn (ausser als Zuschauer) wieder an einen zufaelligen Platz setzen.
		ServerPlayerEvents.AFTER_RESPAWN.register((alt, neu, amLeben) -> {
			// This runs on every respawn, whether or not the player is in SCHON_GESETZT. The
			// result is not checked.
			if (!neu.method_7325()) {
				setze(neu);
			}
		});
	}

	public static boolean setze(class_3222 spieler) {
		class_3218 welt = spieler.method_51469();
		class_2338 ziel = suche(welt);

		if (ziel == null) {
			ChibiHelden.LOGGER.warn("[Spawn] kein Platz fuer {} gefunden - bleibt am Weltspawn",
					spieler.method_5477().getString());
			return false;
		}

		// Adding 0.5 centres the player on the block. The yaw is drawn from -180 up to 180.
		spieler.method_14251(welt, ziel.method_10263() + 0.5, ziel.method_10264(), ziel.method_10260() + 0.5,
				ZUFALL.nextFloat() * 360f - 180f, 0f);
		ChibiHelden.LOGGER.info("[Spawn] {} bei {} {} {}", spieler.method_5477().getString(), ziel.method_10263(),
				ziel.method_10264(), ziel.method_10260());
		return true;
	}

	private static class_2338 suche(class_3218 welt) {
		// Haeufig den Cache nehmen, aber nicht immer.
		if (CACHE.size() >= 40 && ZUFALL.nextInt(100) < 70) {
			// Once at least 40 places are cached, about 70 of 100 calls reuse a random cached
			// place instead of rolling new ones.
			return CACHE.get(ZUFALL.nextInt(CACHE.size()));
		}

		for (int i = 0; i < VERSUCHE; i++) {
			class_2338 treffer = wuerfeln(welt);
			if (treffer != null) {
				// The cache stops growing at CACHE_MAX and entries are never removed. A cached
				// place is handed out again even if the world has changed there since.
				if (CACHE.size() < CACHE_MAX) {
					CACHE.add(treffer);
				}
				return treffer;
			}
		}

		// This is reached only if all VERSUCHE rolls fail. It falls back to any cached place, and
		// returns null only while the cache is still empty.
		return CACHE.isEmpty() ? null : CACHE.get(ZUFALL.nextInt(CACHE.size()));
	}

	private static class_2338 wuerfeln(class_3218 welt) {
		if (FLAECHEN_CHUNKS.isEmpty()) {
			return null;
		}

		int[] chunk = FLAECHEN_CHUNKS.get(ZUFALL.nextInt(FLAECHEN_CHUNKS.size()));
		// Example: chunk [-3, 5] gives x from -48 to -33 and z from 80 to 95.
		int x = chunk[0] * 16 + ZUFALL.nextInt(16);
		int z = chunk[1] * 16 + ZUFALL.nextInt(16);

		int oben = welt.method_8624(class_2902.class_2903.field_13203, x, z);
		// Columns whose height value is at most one above the world bottom are skipped.
		if (oben <= welt.method_31607() + 1) {
			return null;
		}

		// The ground block is one below the height value. The feet block and the block above it
		// must both be air (checked below).
		class_2338 boden = new class_2338(x, oben - 1, z);
		class_2680 unten = welt.method_8320(boden);
		if (unten.method_26215() || !unten.method_26227().method_15769()) {
			return null;
		}
		if (!unten.method_26212(welt, boden)) {
			return null;
		}

		class_2338 fuesse = boden.method_10084();
		if (welt.method_8320(fuesse).method_26215() && welt.method_8320(fuesse.method_10084()).method_26215()) {
			return fuesse;
		}
		return null;
	}

	private static void laden(MinecraftServer server) {
		// All three lists are cleared first, so a later server start does not carry over data from
		// an earlier one.
		FLAECHEN_CHUNKS.clear();
		CACHE.clear();
		SCHON_GESETZT.clear();

		Path welt = server.method_27050(class_5218.field_24188);

		try {
			Path pfad = welt.resolve(FLAECHE);
			if (Files.exists(pfad)) {
				JsonObject daten = GSON.fromJson(Files.readString(pfad, StandardCharsets.UTF_8), JsonObject.class);
				// If an entry cannot be read, the chunks added before it stay in the list.
				daten.getAsJsonArray("chunks").forEach(eintrag -> {
					var paar = eintrag.getAsJsonArray();
					FLAECHEN_CHUNKS.add(new int[]{paar.get(0).getAsInt(), paar.get(1).getAsInt()});
				});
				ChibiHelden.LOGGER.info("[Spawn] {} Chunks mit Inhalt geladen", FLAECHEN_CHUNKS.size());
			} else {
				ChibiHelden.LOGGER.warn("[Spawn] {} fehlt - alle starten am Weltspawn. "
						+ "Neu erzeugen mit bin/spawnflaeche.sh", FLAECHE);
			}
		} catch (Exception e) {
			ChibiHelden.LOGGER.error("[Spawn] {} nicht lesbar", FLAECHE, e);
		}

		try {
			Path pfad = welt.resolve(GESPAWNT);
			if (Files.exists(pfad)) {
				String[] liste = GSON.fromJson(Files.readString(pfad, StandardCharsets.UTF_8), String[].class);
				// An empty file makes Gson return null instead of an array.
				if (liste != null) {
					for (String id : liste) {
						SCHON_GESETZT.add(UUID.fromString(id));
					}
				}
				ChibiHelden.LOGGER.info("[Spawn] {} Spieler wurden schon gesetzt", SCHON_GESETZT.size());
			}
		} catch (Exception e) {
			ChibiHelden.LOGGER.error("[Spawn] {} nicht lesbar", GESPAWNT, e);
		}
	}

	private static void speichern(MinecraftServer server) {
		try {
			Path pfad = server.method_27050(class_5218.field_24188).resolve(GESPAWNT);
			List<String> liste = new ArrayList<>(SCHON_GESETZT.size());
			for (UUID id : SCHON_GESETZT) {
				liste.add(id.toString());
			}
			// The whole set is rewritten on every call.
			Files.writeString(pfad, GSON.toJson(liste), StandardCharsets.UTF_8);
		} catch (IOException e) {
			ChibiHelden.LOGGER.error("[Spawn] {} nicht schreibbar", GESPAWNT, e);
		}
	}

	/** Vergisst alle gesetzten Spieler: beim naechsten Beitritt bekommen alle frische Plaetze. */
	public static void zuruecksetzen(MinecraftServer server) {
		SCHON_GESETZT.clear();
		speichern(server);
	}
}

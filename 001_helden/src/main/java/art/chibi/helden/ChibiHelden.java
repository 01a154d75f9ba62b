/*
 * Entry point run once at mod start: it registers the grave registry unconditionally, then asks
 * Lizenz.pruefe whether to go on. Only when that check returns true does it register the license
 * handling and then every feature module in a fixed sequence, finishing with a log line. Each call
 * is a static hook-up, and no state is kept here apart from the shared logger.
 */
package art.chibi.helden;

import art.chibi.helden.combat.CombatManager;
import art.chibi.helden.command.AufraeumBefehle;
import art.chibi.helden.command.HeldenCommands;
import art.chibi.helden.command.SpielmodusBefehle;
import art.chibi.helden.compat.BackpackBridge;
import art.chibi.helden.compat.HakenSchutz;
import art.chibi.helden.compat.RucksackGrab;
import art.chibi.helden.compat.RucksackWache;
import art.chibi.helden.death.KeepInventory;
import art.chibi.helden.dummy.DummyManager;
import art.chibi.helden.graves.GrabRegistry;
import art.chibi.helden.graves.GraveManager;
import art.chibi.helden.guard.ModGuard;
import art.chibi.helden.hearts.DeathHandler;
import art.chibi.helden.hearts.HeartManager;
import art.chibi.helden.hearts.Kopfgeld;
import art.chibi.helden.hearts.PartnerManager;
import art.chibi.helden.lizenz.Lizenz;
import art.chibi.helden.net.HeldenNetworking;
import art.chibi.helden.rang.RangManager;
import art.chibi.helden.rules.ServerRules;
import art.chibi.helden.spawn.ZufallsSpawn;
import art.chibi.helden.untergrund.UntergrundBefehle;
import art.chibi.helden.zonen.EnderSpawner;
import art.chibi.helden.zonen.SchutzZone;
import art.chibi.helden.zonen.ZonenManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChibiHelden implements ModInitializer {
	public static final String MOD_ID = "chibi-helden";
	/**
	 * Shared logger that the other classes use, each with its own bracketed prefix such as
	 * [Combat], [Helden] or [Rucksack].
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// wird auch ohne gueltige Lizenz registriert
		GrabRegistry.register();

		// ohne gueltige Lizenz wird nichts weiter registriert
		if (!Lizenz.pruefe()) return;
		Lizenz.register();

		// Reached only after a passing license check, so when it fails none of these modules are
		// registered and the closing log line is never written.
		DummyManager.register();
		ServerRules.register();
		SchutzZone.register();
		CombatManager.register();
		HeartManager.register();
		PartnerManager.register();
		DeathHandler.register();
		Kopfgeld.register();
		HeldenNetworking.register();
		HeldenCommands.register();
		BackpackBridge.register();
		RucksackWache.register();
		RucksackGrab.register();
		HakenSchutz.register();
		KeepInventory.register();
		GraveManager.register();
		ModGuard.register();
		ZufallsSpawn.register();
		ZonenManager.register();
		EnderSpawner.register();
		AufraeumBefehle.register();
		SpielmodusBefehle.register();
		RangManager.register();
		UntergrundBefehle.register();
		LOGGER.info("[Chibi Helden] Combat- und Herzen-Modul geladen");
	}
}

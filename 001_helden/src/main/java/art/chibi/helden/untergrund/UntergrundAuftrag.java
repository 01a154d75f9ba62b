package art.chibi.helden.untergrund;

import art.chibi.helden.ChibiHelden;

import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2636;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4076;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

/**
 * Ein Untergrund-Auftrag: setzt in einer Chunk-Liste Erze, Hoehlengaenge und Spawner-Raeume,
 * oder uebernimmt im Tiefe-Modus den Untergrund unter Y=0 aus der Vorlage-Dimension.
 * Abgearbeitet werden einige Chunks je Tick.
 */
public class UntergrundAuftrag {

	private static final int CHUNKS_JE_TICK = 3;
	/** Chunks je Tick im Tiefe-Modus. */
	private static final int TIEFE_JE_TICK = 1;

	/** Was als "Fels" gilt, also wo Erze, Hoehlen und Spawner-Raeume entstehen duerfen. */
	private static boolean istFels(class_2680 zustand) {
		return zustand.method_27852(class_2246.field_10340) || zustand.method_27852(class_2246.field_28888)
				|| zustand.method_27852(class_2246.field_10115)
				|| zustand.method_27852(class_2246.field_10508) || zustand.method_27852(class_2246.field_10474)
				|| zustand.method_27852(class_2246.field_27165);
	}

	/**
	 * Ein Erz: Bloecke, Bauhoehe, wie viele Adern je Chunk und wie gross eine Ader ist.
	 */
	private record Erz(class_2248 block, class_2248 tiefenBlock, int vonY, int bisY,
			int minAder, int maxAder, int jeChunk, String name) {}

	/**
	 * Unterhalb dieser Hoehe werden die Tiefenschiefer-Varianten der Erze gesetzt.
	 */
	private static final int TIEFENGRENZE = 0;

	/**
	 * Obergrenze des uebernommenen Bereichs im Tiefe-Modus.
	 */
	private static final int TIEFE_OBEN = 0;

	/**
	 * With vonY 1 and TIEFENGRENZE 0, tiefenBlock is only used where a vein's walk drops below Y
	 * 0.
	 */
	private static final Erz[] ERZE = {
			new Erz(class_2246.field_10212, class_2246.field_29027, 1, 64, 5, 12, 25, "Eisen"),
			new Erz(class_2246.field_10571, class_2246.field_29026, 1, 48, 4, 10, 12, "Gold"),
			new Erz(class_2246.field_10090, class_2246.field_29028, 1, 48, 4,  9,  8, "Lapis"),
			new Erz(class_2246.field_10442, class_2246.field_29029, 1, 32, 4, 10, 10, "Diamant"),
	};

	private final class_3218 world;
	private final class_3222 auftraggeber;
	private final List<int[]> chunks;
	private final class_5819 zufall;

	private final boolean erze;
	private final boolean hoehlen;
	private final boolean tiefe;
	private final int faktor;
	private int spawnerUebrig;

	private long gefuellt = 0;
	private boolean ersterGemeldet = false;
	private class_3218 vorlageWelt;

	private int naechster = 0;
	private long gesetzteErze = 0;
	private long ausgehoehlt = 0;
	private int gesetzteSpawner = 0;
	private int letzteMeldung = 0;
	private boolean fertig = false;

	public UntergrundAuftrag(class_3218 world, class_3222 auftraggeber,
				 List<int[]> chunks, boolean erze, boolean hoehlen, int spawner, int faktor, boolean tiefe) {
		this.world = world;
		this.auftraggeber = auftraggeber;
		this.chunks = chunks;
		this.erze = erze;
		this.hoehlen = hoehlen;
		this.tiefe = tiefe;
		// A factor below 1 counts as 1.
		this.faktor = Math.max(1, faktor);
		// Zero or a negative count means no rooms are tried.
		this.spawnerUebrig = spawner;
		this.zufall = world.method_8409();
	}

	public boolean fertig() {
		return fertig;
	}

	public int chunkAnzahl() {
		return chunks.size();
	}

	/** Meldung an den Auftraggeber, sofern er noch da ist. */
	private void sage(class_2561 text) {
		if (auftraggeber != null && !auftraggeber.method_31481()) {
			auftraggeber.method_7353(text, false);
		}
	}

	/** Gibt true zurueck, wenn der Auftrag fertig ist. */
	public boolean schritt() {
		if (fertig) {
			return true;
		}
		// Tiefe kopiert ganze Abschnitte und nimmt daher nur einen Chunk je Tick
		int jeTick = tiefe ? TIEFE_JE_TICK : CHUNKS_JE_TICK;
		for (int i = 0; i < jeTick && naechster < chunks.size(); i++) {
			int[] c = chunks.get(naechster);
			try {
				bearbeite(c[0], c[1]);
			} catch (Exception e) {
				ChibiHelden.LOGGER.error("[Untergrund] Chunk {} {} fehlgeschlagen", c[0], c[1], e);
			}
			// The index advances even when the chunk threw, so a failing chunk is skipped rather
			// than retried every tick.
			naechster++;
		}
		// Abgebrochen (Vorlage fehlt): keine Fertig- oder Fortschrittsmeldung mehr
		if (fertig) {
			return true;
		}
		// An empty chunk list finishes on the first call.
		if (naechster >= chunks.size()) {
			abschliessen();
			return true;
		}
		melde();
		return false;
	}

	private void bearbeite(int cx, int cz) {
		world.method_8497(cx, cz);

		if (tiefe) {
			fuelleTiefe(cx, cz);
			return;
		}

		// Roughly 45 in 100 chunks get one tunnel.
		if (hoehlen && zufall.method_43048(100) < 45) {
			grabeGang(cx, cz);
		}
		if (erze) {
			for (Erz erz : ERZE) {
				// At faktor 1 iron gets 25 vein attempts per chunk. Many attempts fail where the
				// start block is not rock.
				int zahl = erz.jeChunk() * faktor;
				for (int n = 0; n < zahl; n++) {
					setzeAder(cx, cz, erz);
				}
			}
		}
		if (spawnerUebrig > 0) {
			int uebrigeChunks = chunks.size() - naechster;
			// Verteilen statt vorn haeufen: je Chunk ein Muenzwurf, der zum Restbedarf
			// steigt - so stehen die Raeume ueber die ganze Liste zerstreut
			boolean jetzt = uebrigeChunks <= spawnerUebrig
					|| zufall.method_43048(uebrigeChunks) < spawnerUebrig;
			// A failed room does not lower spawnerUebrig, so later chunks get a higher chance.
			// Once the remaining chunks number no more than the rooms still wanted, every chunk
			// tries. uebrigeChunks counts the current chunk, because naechster is raised only
			// after bearbeite, so the bound passed to method_43048 is never zero. Example: 10
			// chunks left and 2 rooms wanted gives a 2 in 10 chance.
			if (jetzt && setzeSpawnerRaum(cx, cz)) {
				spawnerUebrig--;
				gesetzteSpawner++;
			}
		}
	}

	/**
	 * Uebernimmt alle Abschnitte unter Y=0 samt Block-Entities aus der Vorlage-Dimension.
	 * Grundgestein auf Y=0 wird durch den Block der Vorlage ersetzt.
	 */
	private void fuelleTiefe(int cx, int cz) {
		class_3218 vorlageWelt = vorlage();
		// Nothing is copied. vorlage() has already called abbrechen, so schritt() returns true
		// right after this chunk.
		if (vorlageWelt == null) {
			return;
		}
		class_2818 chunk = world.method_8497(cx, cz);
		class_2818 quelle = vorlageWelt.method_8497(cx, cz);

		int unten = world.method_31607();
		int erster = chunk.method_31602(unten);
		int letzter = chunk.method_31602(-1);
		// Block- und Biom-Container der Vorlage werden kopiert und direkt eingesetzt
		class_2826[] zielAbschnitte = chunk.method_12006();
		class_2826[] quellAbschnitte = quelle.method_12006();
		for (int idx = erster; idx <= letzter; idx++) {
			// Only whole sections from the world bottom up to the one holding Y=-1 are swapped.
			// Each adds 4096 blocks to gefuellt, so a bottom of -64 gives sections 0 to 3 and
			// 16384 blocks per chunk.
			class_2826 a = quellAbschnitte[idx];
			zielAbschnitte[idx] = new class_2826(
					a.method_12265().method_39957(), a.method_38294().method_44350());
			gefuellt += 16 * 16 * 16;
		}
		// Truhen, Spawner, Schilder usw. - nur unter Y=0
		for (Map.Entry<class_2338, class_2586> eintrag : quelle.method_12214().entrySet()) {
			class_2338 wo = eintrag.getKey();
			if (wo.method_10264() >= 0) {
				continue;
			}
			class_2487 daten = eintrag.getValue().method_38242();
			// The block entity is rebuilt against the block state now in this world, so the
			// sections must already be replaced above, or it would be checked against the old
			// blocks.
			class_2586 neu = class_2586.method_11005(wo, world.method_8320(wo), daten);
			if (neu != null) {
				chunk.method_12007(neu);
			}
		}
		// Grundgestein auf Y=0 durch den Vorlagenblock ersetzen, Luft dort durch Tiefenschiefer
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int lx = 0; lx < 16; lx++) {
			for (int lz = 0; lz < 16; lz++) {
				pos.method_10103(cx * 16 + lx, 0, cz * 16 + lz);
				if (world.method_8320(pos).method_27852(class_2246.field_9987)) {
					class_2680 ausVorlage = quelle.method_8320(pos);
					world.method_8652(pos,
							ausVorlage.method_26215() ? class_2246.field_28888.method_9564() : ausVorlage, 2);
				}
			}
		}
		chunk.method_12008(true);
		if (!ersterGemeldet) {
			ersterGemeldet = true;
			ChibiHelden.LOGGER.info("[Untergrund] erster Chunk {} {}: bottomY={} Abschnitte {} bis {} uebernommen",
					cx, cz, unten, erster, letzter);
		}
		// Lichtstatus der ersetzten Abschnitte neu setzen
		for (int sy = class_4076.method_18675(unten);
			 sy < class_4076.method_18675(0); sy++) {
			world.method_14178().method_17293()
					.method_15551(class_4076.method_18676(cx, sy, cz), false);
		}
	}

	/** Die Vorlage-Welt, beim ersten Mal gesucht; fehlt sie, wird der Auftrag abgebrochen. */
	private class_3218 vorlage() {
		// The lookup is cached only when it succeeds.
		if (vorlageWelt == null) {
			vorlageWelt = world.method_8503().method_3847(
				class_5321.method_29179(class_7924.field_41223,
							new class_2960("chibi", "vorlage")));
			if (vorlageWelt == null) {
				ChibiHelden.LOGGER.error(
					"[Untergrund] Dimension chibi:vorlage fehlt - "
						+ "Datenpaket chibi-vorlage nicht geladen?");
				abbrechen();
			}
		}
		return vorlageWelt;
	}

	private void setzeAder(int cx, int cz, Erz erz) {
		int x = cx * 16 + zufall.method_43048(16);
		int z = cz * 16 + zufall.method_43048(16);
		// The height range runs from vonY to bisY-1, and max(1, ...) keeps the bound positive when
		// bisY is not above vonY. Example: iron lands at Y 1 to 63.
		int y = erz.vonY() + zufall.method_43048(Math.max(1, erz.bisY() - erz.vonY()));
		class_2338 start = new class_2338(x, y, z);
		if (!istFels(world.method_8320(start))) {
			return; // Luft oder schon ein anderes Vorkommen: leise weiter
		}
		// The size is min to max inclusive, for example 5 to 12 for iron. Each step moves -1 to 1
		// per axis and may revisit a block. Visits to non-rock blocks use up steps without setting
		// ore, so a vein often holds fewer blocks than groesse and can reach past the chunk.
		int groesse = erz.minAder() + zufall.method_43048(erz.maxAder() - erz.minAder() + 1);
		class_2338.class_2339 pos = start.method_25503();
		for (int i = 0; i < groesse; i++) {
			class_2680 jetzt = world.method_8320(pos);
			if (istFels(jetzt)) {
				// Unter der Tiefengrenze die Tiefenschiefer-Variante
				class_2248 block = pos.method_10264() < TIEFENGRENZE ? erz.tiefenBlock() : erz.block();
				world.method_8652(pos, block.method_9564(), 2);
				gesetzteErze++;
			}
			pos.method_10103(pos.method_10263() + zufall.method_43048(3) - 1,
					pos.method_10264() + zufall.method_43048(3) - 1, pos.method_10260() + zufall.method_43048(3) - 1);
		}
	}

	/** Ein Hoehlengang: ein zufaellig gewundener Pfad aus Luftkugeln. */
	private void grabeGang(int cx, int cz) {
		double x = cx * 16 + zufall.method_43048(16);
		// The start height is 8 to 47. The walk stops between 3 and 62, and the slope is clamped
		// to ±0.35 per step.
		double y = 8 + zufall.method_43048(40);
		double z = cz * 16 + zufall.method_43048(16);
		double richtungXZ = zufall.method_43058() * Math.PI * 2;
		double richtungY = (zufall.method_43058() - 0.5) * 0.3;
		int laenge = 40 + zufall.method_43048(60);
		// The radius runs from 1.8 to 3.2, so hoehleKugel scans at most 4 blocks out.
		double radius = 1.8 + zufall.method_43058() * 1.4;

		for (int schritt = 0; schritt < laenge; schritt++) {
			richtungXZ += (zufall.method_43058() - 0.5) * 0.4;
			richtungY += (zufall.method_43058() - 0.5) * 0.12;
			richtungY = Math.max(-0.35, Math.min(0.35, richtungY));
			x += Math.cos(richtungXZ);
			y += richtungY;
			z += Math.sin(richtungXZ);
			if (y < 3 || y > 62) {
				return; // zu tief oder zu hoch: aus
			}
			hoehleKugel(new class_2338((int) x, (int) y, (int) z), radius);
		}
	}

	/** Eine Luftkugel - aber nur in Fels, fertige Gaenge bleiben unangetastet. */
	private void hoehleKugel(class_2338 mitte, double radius) {
		int r = (int) Math.ceil(radius);
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int dx = -r; dx <= r; dx++) {
			for (int dy = -r; dy <= r; dy++) {
				for (int dz = -r; dz <= r; dz++) {
					// The test uses the unrounded radius, so r = 2 for radius 1.8 still keeps only
					// points with squared distance up to 3.24.
					if (dx * dx + dy * dy + dz * dz > radius * radius) {
						continue;
					}
					pos.method_10103(mitte.method_10263() + dx, mitte.method_10264() + dy, mitte.method_10260() + dz);
					// A carved block is air and no longer rock, so overlapping spheres never count
					// a block twice in ausgehoehlt.
					if (istFels(world.method_8320(pos))) {
						world.method_8652(pos, class_2246.field_10543.method_9564(), 2);
						ausgehoehlt++;
					}
				}
			}
		}
	}

	/** Mobs, aus denen fuer jeden Spawner einer gewuerfelt wird. */
	private static final class_1299<?>[] SPAWNER_MOBS = {
			class_1299.field_6051, class_1299.field_6137, class_1299.field_6079,
	};

	/** Innen fuenf mal fuenf, zwei hoch, ummauert, ein Spawner in der Mitte, zwei Truhen. */
	private boolean setzeSpawnerRaum(int cx, int cz) {
		// The x and z offsets run from 4 to 11 inside the chunk, so the rock check at ±4 stays
		// within 0 to 15 of this chunk.
		int x = cx * 16 + 4 + zufall.method_43048(8);
		int z = cz * 16 + 4 + zufall.method_43048(8);
		int y = 8 + zufall.method_43048(34);
		class_2338 mitte = new class_2338(x, y, z);
		// Nur mitten im Fels, damit keine Hoehle angeschnitten wird
		if (!nurFelsRundum(mitte, 4, 3)) {
			return false;
		}
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int dx = -3; dx <= 3; dx++) {
			for (int dy = -1; dy <= 2; dy++) {
				for (int dz = -3; dz <= 3; dz++) {
					pos.method_10103(x + dx, y + dy, z + dz);
					// The shell is one block thick on all sides. One in four wall blocks is
					// field_9989.
					boolean rand = Math.abs(dx) == 3 || Math.abs(dz) == 3 || dy == -1 || dy == 2;
					if (rand) {
						world.method_8652(pos, zufall.method_43048(4) == 0
								? class_2246.field_9989.method_9564() : class_2246.field_10445.method_9564(),
								2);
					} else {
						world.method_8652(pos, class_2246.field_10543.method_9564(), 2);
					}
				}
			}
		}
		// Der Spawner
		world.method_8652(mitte, class_2246.field_10260.method_9564(), 2);
		if (world.method_8321(mitte) instanceof class_2636 spawner) {
			class_1299<?> mob = SPAWNER_MOBS[zufall.method_43048(SPAWNER_MOBS.length)];
			spawner.method_46408(mob, world.method_8409());
			spawner.method_5431();
		}
		// Zwei Truhen mit Vorrat
		setzeTruhe(new class_2338(x - 2, y, z - 2));
		setzeTruhe(new class_2338(x + 2, y, z + 2));

		ChibiHelden.LOGGER.info("[Untergrund] Spawner-Raum bei {} {} {}", x, y, z);
		return true;
	}

	/**
	 * Prueft, ob der ganze Quader um die Mitte aus Fels besteht.
	 */
	private boolean nurFelsRundum(class_2338 mitte, int weiteXZ, int weiteY) {
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int dx = -weiteXZ; dx <= weiteXZ; dx++) {
			for (int dy = -weiteY; dy <= weiteY; dy++) {
				for (int dz = -weiteXZ; dz <= weiteXZ; dz++) {
					pos.method_10103(mitte.method_10263() + dx, mitte.method_10264() + dy, mitte.method_10260() + dz);
					if (!istFels(world.method_8320(pos))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private void setzeTruhe(class_2338 pos) {
		world.method_8652(pos, class_2246.field_10034.method_9564(), 2);
		if (!(world.method_8321(pos) instanceof class_2595 truhe)) {
			return;
		}
		class_1799[] moeglich = {
				new class_1799(class_1802.field_8620, 2 + zufall.method_43048(6)),
				new class_1799(class_1802.field_8695, 1 + zufall.method_43048(4)),
				new class_1799(class_1802.field_8229, 1 + zufall.method_43048(4)),
				new class_1799(class_1802.field_8606, 2 + zufall.method_43048(6)),
				new class_1799(class_1802.field_8054, 1 + zufall.method_43048(4)),
				new class_1799(class_1802.field_8725, 2 + zufall.method_43048(8)),
				new class_1799(class_1802.field_8477, 1 + zufall.method_43048(2)),
				new class_1799(class_1802.field_8175),
				new class_1799(class_1802.field_8529, 1 + zufall.method_43048(3)),
		};
		int stapel = 3 + zufall.method_43048(4);
		for (int i = 0; i < stapel; i++) {
			// Slots are rolled independently and can repeat, so a chest may end up with fewer than
			// stapel stacks.
			truhe.method_5447(zufall.method_43048(truhe.method_5439()),
					moeglich[zufall.method_43048(moeglich.length)].method_7972());
		}
		truhe.method_5431();
	}

	private void melde() {
		// max(1, ...) avoids division by zero. A message goes out only when the whole percentage
		// has risen, so there are at most about 100.
		int prozent = (int) (naechster * 100L / Math.max(1, chunks.size()));
		if (prozent < letzteMeldung + 1) {
			return;
		}
		letzteMeldung = prozent;
		String stand = tiefe
				? naechster + " von " + chunks.size() + " Chunks \u00fcbernommen"
				: gesetzteErze + " Erze, " + gesetzteSpawner + " Spawner-R\u00e4ume";
		sage(class_2561.method_43470((tiefe ? "Tiefe: " : "Untergrund: ") + prozent + " % \u2014 " + stand)
				.method_27692(class_124.field_1080));
		ChibiHelden.LOGGER.info("[Untergrund] {}{} % - {}", tiefe ? "Tiefe " : "", prozent, stand);
	}

	private void abschliessen() {
		fertig = true;
		String text = tiefe
				? "Untergrund \u00fcbernommen: " + chunks.size() + " Chunks, " + gefuellt + " Bl\u00f6cke"
				: "Untergrund fertig: " + gesetzteErze + " Erzbl\u00f6cke, " + ausgehoehlt
				+ " Bl\u00f6cke ausgeh\u00f6hlt, " + gesetzteSpawner + " Spawner-R\u00e4ume";
		sage(class_2561.method_43470(text).method_27692(class_124.field_1060));
		ChibiHelden.LOGGER.info("[Untergrund] {}", text);
		// These are the rooms whose tries all failed the rock check.
		if (spawnerUebrig > 0) {
			sage(class_2561.method_43470(spawnerUebrig + " Spawner-R\u00e4ume fanden keinen Platz im Fels")
					.method_27692(class_124.field_1054));
		}
	}

	public void abbrechen() {
		fertig = true;
		sage(class_2561.method_43470("Abgebrochen nach " + naechster + " von " + chunks.size() + " Chunks.")
				.method_27692(class_124.field_1054));
	}
}

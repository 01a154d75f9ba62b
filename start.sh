#!/bin/sh
# Baut alles und startet den Spiel-Platzhalter (stubs/host) mit allen vier Mods.
# Welt- und config-Ordner liegen im aktuellen Verzeichnis.
# Jede Zeile ist ein Konsolenbefehl; "join NAME" / "leave NAME" fuer Spieler, "stop" beendet.
ROOT=$(cd "$(dirname "$0")" && pwd)
mvn -B -q -f "$ROOT/pom.xml" package -DskipTests || exit 1
CP="$ROOT/stubs/host/target/chibi-host.jar:$ROOT/stubs/host/target/lib/*"
for m in stubs/backpacked stubs/graves stubs/yo_hooks 001_helden 002_config 003_krone 004_sword; do
    CP="$CP:$ROOT/$m/target/classes"
done
exec java -javaagent:"$ROOT/stubs/host/target/chibi-host.jar" -cp "$CP" art.chibi.host.Start "$@"

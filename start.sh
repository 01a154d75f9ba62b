#!/bin/sh
# Baut alles und startet den Spiel-Platzhalter (stubs/host) mit allen vier Mods.
# Jede Zeile ist ein Konsolenbefehl; "join NAME" / "leave NAME" fuer Spieler, "stop" beendet.
cd "$(dirname "$0")" || exit 1
mvn -B -q package -DskipTests || exit 1
CP="stubs/host/target/chibi-host.jar:stubs/host/target/lib/*"
for m in stubs/backpacked stubs/graves stubs/yo_hooks 001_helden 002_config 003_krone 004_sword; do
    CP="$CP:$m/target/classes"
done
exec java -javaagent:stubs/host/target/chibi-host.jar -cp "$CP" art.chibi.host.Start "$@"

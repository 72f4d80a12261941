#!/usr/bin/env bash
# Starts the app as Android would, with Robolectric as its host: the rates stand-in (stubs/rates)
# with its sample data on this machine, then the launcher activity (src/test/java/.../Baslat.java),
# which prints the rows each market tab shows and writes target/baslat.png.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/rates/RatesServer.java 8765 stubs/rates/rates.txt &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do (exec 3<>/dev/tcp/localhost/8765) 2>/dev/null && break; sleep 0.2; done
mvn -B test -Dtest=Baslat -Dsurefire.failIfNoSpecifiedTests=false

#!/usr/bin/env bash
# Starts the app on this machine: mosquitto and stubs/server in the background, then the app itself under
# Robolectric (StartApp prints each screen it shows). Extra arguments go to Maven, e.g. -Dtaps=同意
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-18080}
mvn -B -q -f stubs/server/pom.xml package
conf=$(mktemp)
printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' > "$conf"
mosquitto -c "$conf" >/dev/null 2>&1 &
broker=$!
java -jar stubs/server/target/server.jar "$port" > server.log 2>&1 &
server=$!
trap 'kill $server $broker 2>/dev/null || true' EXIT
sleep 1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapp.host="http://127.0.0.1:$port/" -Dapp.h5Host="http://127.0.0.1:$port/" \
    -Dapp.imgServer="http://127.0.0.1:$port/" "$@"

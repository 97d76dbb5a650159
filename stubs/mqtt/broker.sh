#!/bin/bash
# The MQTT broker of the start command and the tests: io.moquette:moquette-broker (pure Java, on
# netty's NIO transport, so it runs on Arm and x86 alike), listening on 127.0.0.1:PORT, keeping
# nothing on disk, taking any client id and credentials. Runs in the foreground until killed.
#   stubs/mqtt/broker.sh [PORT]      (default 18883)
set -euo pipefail
cd "$(dirname "$0")/../.."
PORT=${1:-18883}
DIR=target/mqtt-$PORT
mkdir -p "$DIR/config"
printf 'host 127.0.0.1\nport %s\nwebsocket_port disabled\npersistence_enabled false\nallow_anonymous true\nnetty.epoll false\n' \
  "$PORT" > "$DIR/config/moquette.conf"
mvn -B -q -f stubs/mqtt/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$DIR/cp.txt" >&2 < /dev/null
exec java -Dmoquette.path="$DIR" -cp "$(cat "$DIR/cp.txt")" io.moquette.broker.Server

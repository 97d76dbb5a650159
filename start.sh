#!/bin/bash
# The start command: builds the app, starts the replacement EPG server and the MQTT broker from
# stubs/, and runs the app under Robolectric (launcher activity, TV screen 1280x720). Lines on standard input are keys
# (DPAD_UP, DPAD_CENTER, BACK, MENU, 0-9 ...) or adb-like commands (am start -n CLASS [--es K V]
# [--ei K N], am broadcast -a ACTION, am startservice -n CLASS, content query --uri URI); after each
# one the front activity, the focused view and the visible texts are printed, and a PNG of the
# screen is saved under target/screens/. The host's own messages go to target/runner.log.
set -euo pipefail
cd "$(dirname "$0")"
# DALNORIX_SERVER points the app at another server instead (no stub is started then).
PORT=${EPG_PORT:-18800}
MQTT_PORT=${MQTT_PORT:-18883}
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2 < /dev/null
if [ -z "${DALNORIX_SERVER:-}" ]; then
  python3 stubs/epg/server.py --port "$PORT" 2> target/epg-server.log &
  # The MQTT broker (stubs/mqtt), port 18883 or MQTT_PORT, on the same host as the server.
  stubs/mqtt/broker.sh "$MQTT_PORT" > target/mqtt-broker.log 2>&1 &
  MQTT_PID=$!
  trap "pkill -f \"stubs/epg/server.py --port $PORT\" 2>/dev/null; kill $MQTT_PID 2>/dev/null" EXIT
  sleep 0.5
  for i in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/$MQTT_PORT) 2>/dev/null && break; sleep 0.5; done
fi
java ${JAVA_OPTS:-} --add-opens=java.base/java.io=ALL-UNNAMED -Ddalnorix.server="${DALNORIX_SERVER:-http://127.0.0.1:$PORT}" -Ddalnorix.mqtt.port="$MQTT_PORT" -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)" \
  com.dalnorix.hunan.Runner 2> target/runner.log

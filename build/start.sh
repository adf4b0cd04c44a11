#!/bin/bash
# The start command (README, "Start"): starts the server stand-in on a free local port, then runs
# the app under Robolectric from its application and its launcher (src/test/java/.../StartApp.java):
# splash, sign-in of the seeded demo user through AccountManager, joining a project, the main
# screen. Prints what each screen shows. Extra arguments go to Maven (e.g. -Dbuild.dir=/tmp/t).
# PORT=<n> picks the port; the full Maven output is kept in ${TMPDIR:-/tmp}/velsavio-start.log.
set -e
cd "$(dirname "$0")/.."
port=${PORT:-$(python3 -c "import socket; s=socket.socket(); s.bind(('localhost', 0)); print(s.getsockname()[1])")}
log=${TMPDIR:-/tmp}/velsavio-start.log
python3 stubs/server/server.py --port "$port" >"${TMPDIR:-/tmp}/velsavio-start-server.log" 2>&1 &
server=$!
trap 'kill "$server"' EXIT
for _ in $(seq 100); do
    python3 -c "import urllib.request; urllib.request.urlopen('http://localhost:$port/healthcheck')" 2>/dev/null && break
    sleep 0.1
done
echo "Server stand-in on http://localhost:$port; starting the app (Maven output: $log)"
status=0
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dvelsavio.api.url="http://localhost:$port" "$@" >"$log" 2>&1 || status=$?
sed -n 's/^\[start\] //p' "$log"
if [ "$status" != 0 ]; then
    grep -E '^\[ERROR\]|^[a-zA-Z.]*(Exception|Error)\b' "$log" | head -5 >&2
    echo "The start did not get through; see $log" >&2
fi
exit "$status"

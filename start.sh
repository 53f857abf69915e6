#!/usr/bin/env bash
# The start: brings up PostgreSQL and Parse Server, seeds them, and runs the game in its Android
# host (Robolectric) with the example that plays the Unity scripts' part.
set -euo pipefail
cd "$(dirname "$0")"
server/start.sh
node server/seed.js
mvn -B -q -Pstart -DskipTests test

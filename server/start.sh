#!/usr/bin/env bash
# Starts PostgreSQL when it isn't running, makes the database and its user when missing, and
# starts Parse Server in the background on localhost:1337/parse, waiting until it is healthy.
set -euo pipefail
cd "$(dirname "$0")"
health=http://localhost:1337/parse/health

if curl -sf "$health" > /dev/null; then
  exit 0
fi
pg_isready -q -h localhost || service postgresql start
for _ in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done

as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }
if [ -z "$(echo "SELECT 1 FROM pg_roles WHERE rolname = :'name'" | as_postgres -v name=adpps)" ]; then
  echo "CREATE ROLE adpps LOGIN PASSWORD :'password'" | as_postgres -v password=adpps
fi
if [ -z "$(echo "SELECT 1 FROM pg_database WHERE datname = :'name'" | as_postgres -v name=adpps)" ]; then
  su postgres -c "createdb -O adpps adpps"
fi

[ -d node_modules ] || npm ci --no-audit --no-fund
nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
for _ in $(seq 60); do
  if curl -sf "$health" > /dev/null; then
    echo "Parse Server is up at http://localhost:1337/parse"
    exit 0
  fi
  sleep 1
done
echo "Parse Server did not start; see server/parse-server.log" >&2
exit 1

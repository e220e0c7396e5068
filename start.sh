#!/usr/bin/env bash
# The app's start: runs the stub server of stubs/ as its own process, then the launcher under
# Robolectric (the app's host here), which prints the screens it reaches.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
java -cp target/classes stubserver.CarServer &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=StartApp

#!/usr/bin/env bash
# Starts the app: builds it, then runs SplashActivity in Robolectric (the app's host here) with the
# backend replacement from stubs/ listening on the port that src/main/assets/environments.json names.
# Each screen is printed (activity and visible texts) and drawn to target/screens/*.png; then type
# commands: click ID|TEXT, type ID TEXT, back, push KEY=VALUE..., tap, wait SECONDS, screen, quit.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test < /dev/null > target/start-build.log 2>&1 \
    || { cat target/start-build.log; exit 1; }
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx4g -XX:TieredStopAtLevel=1 -XX:ReservedCodeCacheSize=256m -Dplanhat.url=http://127.0.0.1:18080 \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.selnenix.shiftapp.AppStart

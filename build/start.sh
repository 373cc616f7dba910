#!/usr/bin/env bash
# The app's start: builds it, then runs it under Robolectric (the phone) with the stand-ins from
# stubs/, driven by commands typed on standard input (see README). Arguments are Java options, such
# as -Dremote_config.KEY=VALUE for a remote config setting.
set -e
cd "$(dirname "$0")/.."
build/prepare.sh
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx4g "$@" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" cymevia.ovpnserver.Start

#!/usr/bin/env bash
# The start: builds if needed, then runs start/com/selnovik/tv/Start.kt, the manifest's launcher
# activity under Robolectric against the stand-in API server.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -Pstart test

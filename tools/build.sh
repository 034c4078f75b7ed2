#!/usr/bin/env bash
# Builds with Maven: fetches the AARs and Kotlin compiler plugins, runs tools/prepare.py
# (classes, resources, R, the source set), then runs Maven with the given goals (default: test).
# BUILD_DIR (default target) is the build folder; SOURCES (default: every list in tools/sources/)
# names the source lists, comma-separated.
set -euo pipefail
cd "$(dirname "$0")/.."
export BUILD_DIR="$(realpath -m "${BUILD_DIR:-target}")"
mvn -B -q -Dbuild.dir="$BUILD_DIR" dependency:copy@aars dependency:copy@kotlin-compiler-plugins
# landscapist-glide's POM imports a Compose BOM that the registry does not serve, so Maven cannot
# read its descriptor: its AAR is fetched from the same repository as a plain file.
[ -f "$BUILD_DIR/aar/com.github.skydoves_landscapist-glide.jar" ] || curl -sfL -o "$BUILD_DIR/aar/com.github.skydoves_landscapist-glide.jar" \
  https://repo.maven.apache.org/maven2/com/github/skydoves/landscapist-glide/2.5.0/landscapist-glide-2.5.0.aar
python3 tools/prepare.py
exec mvn -B -Dbuild.dir="$BUILD_DIR" "${@:-test}"

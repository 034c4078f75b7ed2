#!/usr/bin/env bash
# Builds with Maven: fetches the AARs and Kotlin compiler plugins, runs tools/prepare.py
# (classes, resources, R, the source set), then runs Maven with the given goals (default: test).
# BUILD_DIR (default target) is the build folder; SOURCES (default: every list in tools/sources/)
# names the source lists, comma-separated.
set -euo pipefail
cd "$(dirname "$0")/.."
export BUILD_DIR="$(realpath -m "${BUILD_DIR:-target}")"
mvn -B -q -Dbuild.dir="$BUILD_DIR" dependency:copy@aars dependency:copy@kotlin-compiler-plugins
# landscapist-glide's POM imports a Compose BOM that the registry does not serve, which the
# dependency plugin 3.x fails on when it reads the descriptor; 2.8 copies the AAR all the same.
[ -f "$BUILD_DIR/aar/com.github.skydoves_landscapist-glide.jar" ] || {
  mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:2.8:copy -DoutputDirectory="$BUILD_DIR/aar" \
    -Dartifact=com.github.skydoves:landscapist-glide:2.5.0:aar
  mv "$BUILD_DIR/aar/landscapist-glide-2.5.0.aar" "$BUILD_DIR/aar/com.github.skydoves_landscapist-glide.jar"; }
python3 tools/prepare.py
# The tests run in a second Maven, after the first (and the Kotlin daemon it started) has ended,
# so that neither one's compile heap stays beside the tests' fork.
if [ "${*:-test}" = test ]; then
  mvn -B -Dbuild.dir="$BUILD_DIR" test-compile
  exec mvn -B -Dbuild.dir="$BUILD_DIR" surefire:test
fi
exec mvn -B -Dbuild.dir="$BUILD_DIR" "$@"

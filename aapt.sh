#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that the dependency plugin copied, puts its
# classes on the class path, and makes R and the resource APK with Debian's aapt.
# androidx.test's AARs feed the tests only; the rest feed the app and its resources.
set -e
FRAMEWORK_RES=$1
T=target; RES=""; PKGS=""
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  case "$f" in
    */androidx.test*) out=$T/test-classes ;;
    *) out=$T/classes
       if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
       PKGS="$PKGS:$(grep -o ' package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)" ;;
  esac
  mkdir -p "$out"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$out"; fi
  done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I "$FRAMEWORK_RES" --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_

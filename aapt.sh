#!/usr/bin/env bash
# Build step run by Maven (exec, generate-sources): unpacks the aars that the dependency plugin
# copied into <target>/aar, puts their classes.jar on the class path (test-only aars with the test
# classes), and packages src/main/res with the aars' res/ through Debian's aapt. It writes the R
# classes to <target>/generated-sources/r and the resource apk that Robolectric reads.
set -euo pipefail
t=${1:-target}
cd "$(dirname "$0")"
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar)
  d="$t/aar-x/$n"
  unzip -qo "$a" -d "$d"
  case $n in monitor-*|espresso-*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition:com.seltezo.sweet.selfie.share \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

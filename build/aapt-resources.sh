#!/usr/bin/env bash
# Unpacks the aars copied by maven-dependency-plugin, puts their classes on the
# main / test output dirs and runs Debian's aapt over app + library resources.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
set -euo pipefail
BASE="$1"; T="$2"
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"

rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

explode() {  # $1 = aar file, $2 = classes output dir ; echoes the unpack dir
  local n d j
  n=$(basename "$1" .aar); d="$T/aars/$n"
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  echo "$d"
}

res_args=(); pkgs=()
for f in "$T"/aar-main/*.aar; do
  [ -f "$f" ] || continue
  d=$(explode "$f" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # only packages whose library code references an R class need one generated
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done

# test-only aars (e.g. androidx.test:monitor pulled in by Robolectric): classes only
for f in "$T"/aar-test/*.aar; do
  [ -f "$f" ] || continue
  [ -f "$T/aar-main/$(basename "$f")" ] && continue
  explode "$f" "$T/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"

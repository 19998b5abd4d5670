#!/usr/bin/env bash
# Android resources and AAR libraries for a plain Maven build (run by exec-maven-plugin in
# generate-sources; see pom.xml). Needs Debian's aapt and framework-res (and unzip, perl):
#   apt-get install -y aapt android-framework-res unzip
#
#   android-res.sh <target-dir> <AndroidManifest.xml> <res-dir> <assets-dir>
#
# Inputs, written just before by maven-dependency-plugin:build-classpath:
#   <target>/aar/main.path   the AARs of scope compile+runtime, in Maven's resolution order
#   <target>/aar/test.path   the AARs of every scope (test-only = test.path minus main.path)
# Outputs:
#   <target>/classes/                   classes.jar and libs/*.jar of every main AAR, unzipped
#   <target>/test-classes/              the same for test-only AARs (androidx.test:monitor ...)
#   <target>/generated-sources/aapt/    R.java of the app and of every AAR package with resources
#   <target>/robolectric/resources.ap_  resource apk (resources.arsc + binary XML) for Robolectric
set -euo pipefail

TARGET=$1 MANIFEST=$2 RES=$3 ASSETS=$4
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

WORK=$TARGET/aar
UNPACK=$WORK/unpacked
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/robolectric/resources.ap_
STAMP=$WORK/stamp
UNZIPPED=$WORK/unzipped-classes.txt   # class files this script put into classes/ and test-classes/

read_path() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t MAIN < <(read_path "$WORK/main.path")
mapfile -t ALL < <(read_path "$WORK/test.path")

# ---- up to date? (same AARs, same app resources, same script) ----------------------------
fingerprint() {
  cat "$WORK/main.path" "$WORK/test.path" "$0" "$MANIFEST" 2>/dev/null
  echo "$FRAMEWORK_RES"
  for d in "$RES" "$ASSETS"; do
    if [ -d "$d" ]; then find "$d" -type f -printf '%P %s %T@\n' | sort; fi
  done
}
NEW_STAMP=$(fingerprint | sha1sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$NEW_STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] \
   && [ -f "$UNZIPPED" ] && { f=$(head -1 "$UNZIPPED"); [ -z "$f" ] || [ -e "$f" ]; }; then
  echo "android-res.sh: up to date"
  exit 0
fi
rm -f "$STAMP"

# ---- unpack the AARs ---------------------------------------------------------------------
# Remove what an earlier run unzipped (the AAR versions may have changed since).
if [ -f "$UNZIPPED" ]; then
  while IFS= read -r f; do rm -f -- "$f"; done < "$UNZIPPED"
  find "$TARGET/classes" "$TARGET/test-classes" -mindepth 1 -depth -type d -empty -delete 2>/dev/null || true
fi
rm -rf "$UNPACK" "$GEN" "$WORK/ids" "$UNZIPPED"
mkdir -p "$UNPACK" "$GEN" "$(dirname "$APK")" "$TARGET/classes" "$TARGET/test-classes"
: > "$UNZIPPED"

# unzip_classes <aar-dir> <classes-dir>: unzips <aar-dir>/classes.jar and <aar-dir>/libs/*.jar.
unzip_classes() {
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$2"
    unzip -Z1 "$jar" | { grep -v '/$' || true; } | sed "s#^#$2/#" >> "$UNZIPPED"
  done
}

# Library res/ is written for aapt2. Rewrite the aapt2-only forms found in AndroidX into
# their aapt (v1) equivalents; each rewrite keeps the meaning:
#   <id name="x"/>                               -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/>
#      (a format on a framework attr inside declare-styleable: aapt v1 calls it a redefinition)
#   <dimen name="x">30%</dimen>                  -> <item name="x" type="dimen" format="fraction">30%</item>
normalize_res() {
  local f
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")}{$1$2}g;
      s{(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"}{$1}g;
      s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    ' "$f"
  done
}

n=0
S_ARGS=(-S "$RES")   # aapt: the first directory that has a resource wins
PACKAGES=()
for aar in "${MAIN[@]}"; do
  n=$((n + 1))
  dir=$UNPACK/$(printf '%03d' $n)-$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  unzip_classes "$dir" "$TARGET/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    normalize_res "$dir/res"
    S_ARGS+=(-S "$dir/res")
  fi
  # Library code reads its own R class (e.g. androidx.appcompat.R): generate one for every
  # AAR whose R.txt has symbols.
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then PACKAGES+=("$pkg"); fi
done
for aar in "${ALL[@]}"; do
  if printf '%s\n' "${MAIN[@]}" | grep -qxF -- "$aar"; then continue; fi
  n=$((n + 1))
  dir=$UNPACK/$(printf '%03d' $n)-$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  unzip_classes "$dir" "$TARGET/test-classes"
done

# aapt2 accepts "@id/x" before (or without) the "@+id/x" that creates it; aapt v1 does not.
# Declare every "@+id/..." once more as an id resource, in a directory scanned last.
IDS=$WORK/ids/res/values
mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#S_ARGS[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' --include='*.xml' "${S_ARGS[$i]}" || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/aapt1_ids.xml"
S_ARGS+=(-S "$WORK/ids/res")

# ---- aapt --------------------------------------------------------------------------------
# aapt links against the API 29 framework, which has no foregroundServiceType "specialUse"
# (API 34): its copy of the manifest leaves that value out. Robolectric reads the manifest itself.
AAPT_MANIFEST=$WORK/AndroidManifest.xml
sed 's/ android:foregroundServiceType="specialUse"//' "$MANIFEST" > "$AAPT_MANIFEST"
A_ARGS=()
if [ -d "$ASSETS" ]; then A_ARGS=(-A "$ASSETS"); fi
EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")"); fi

echo "android-res.sh: ${#MAIN[@]} AARs, $((${#ALL[@]} - ${#MAIN[@]})) test-only AARs; R classes: app ${PACKAGES[*]:-}"
"$AAPT" package -f --auto-add-overlay \
  -M "$AAPT_MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -m -J "$GEN" -F "$APK" "${EXTRA[@]}"

echo "$NEW_STAMP" > "$STAMP"

#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin.
#
#   android-resources.sh resources     (android-deps module, phase generate-resources)
#       unpack every AAR of $AAR_LIST into $TARGET/aars/<file name>/, fix their res/ for aapt v1,
#       copy classes.jar (+ libs/*.jar) contents into $CLASSES_OUT, run aapt over the app's res and
#       the AARs' res, compile the R.java files into $CLASSES_OUT, write $TARGET/app-resources.ap_.
#   android-resources.sh unpack-only   (app module, phase generate-test-resources)
#       unpack the AARs of $AAR_LIST that are not in $AAR_SKIP_LIST and copy their classes into
#       $CLASSES_OUT (the test-only AARs that Robolectric brings).
#
# Environment (set in the POMs):
#   TARGET         ${project.build.directory} of the calling module
#   AAR_LIST       file written by maven-dependency-plugin:build-classpath (includeTypes=aar,
#                  pathSeparator=':'), in Maven's dependency order (first = highest resource priority)
#   AAR_SKIP_LIST  (unpack-only) AARs to leave out
#   CLASSES_OUT    where the classes go
#   MANIFEST, SRC_RES, SRC_ASSETS   the app's AndroidManifest.xml, res/ and assets/ (resources mode)
#   APP_RPACKAGES  ':'-separated packages that need an R class besides the manifest package
#   FRAMEWORK_RES  framework-res.apk for aapt -I (Debian package android-framework-res)
#   JAVA_HOME      JDK whose javac compiles R.java
#   AAPT           aapt binary (default: aapt from Debian package aapt, "v0.2-debian", Android 10)
#   JARJAR_CP_FILE (optional) file holding the class path of org.pantsbuild:jarjar (build-tools module);
#                  with it, an AAR whose classes use android.support.* is "jetified" with
#                  tools/jetify.rules before its classes are copied
set -euo pipefail

MODE=${1:?mode: resources | unpack-only}
: "${TARGET:?}" "${AAR_LIST:?}" "${CLASSES_OUT:?}"
AARS=$TARGET/aars
JARJAR_CP=
if [ -n "${JARJAR_CP_FILE:-}" ]; then JARJAR_CP=$(cat "$JARJAR_CP_FILE"); fi
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java

mkdir -p "$AARS" "$CLASSES_OUT"

# build-classpath writes one line without a trailing newline
list() { if [ -f "$1" ]; then { tr ':' '\n' < "$1"; echo; } | sed '/^[[:space:]]*$/d'; fi; }

# AARs made by AGP 4+ hold resources written for aapt2; rewrite the forms aapt v1 rejects:
#  - values: <id name="x"/> -> <item type="id" name="x"/>          ("Found tag id where item is expected")
#  - values: <attr format="f" name="android:x"/> inside a declare-styleable -> <attr name="android:x"/>
#                                                  ("Attribute "android:x" has already been defined")
#  - other XML: "@id/x" -> "@+id/x": aapt v1 rejects a reference to an id that is declared further
#    down the same file ("No resource found that matches the given name ... '@id/x'"); aapt2 accepts it
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# rewrite android.support.* references to androidx (jarjar + tools/jetify.rules), in place
jetify() {
  local jar=$1 left
  [ -n "$JARJAR_CP" ] || return 0
  # androidx and Material legitimately keep some android.support.* classes (AIDL, parcelizers)
  if [[ "$2" =~ ${JETIFY_SKIP_REGEX:-/(androidx|com/google/android)/} ]]; then return 0; fi
  # (no grep -q: with pipefail, unzip's SIGPIPE would count as "no match")
  [ "$(unzip -p "$jar" '*.class' 2>/dev/null | grep -a -c 'android/support/' || true)" != 0 ] || return 0
  "$JAVA" -cp "$JARJAR_CP" org.pantsbuild.jarjar.Main process "$(dirname "$0")/jetify.rules" "$jar" "$jar.jetified"
  mv "$jar.jetified" "$jar"
  left=$(unzip -p "$jar" '*.class' | grep -a -o 'android/support/[A-Za-z0-9/$_]*' | sort -u | tr '\n' ' ' || true)
  echo "android-resources.sh: jetified $jar${left:+ (android.support names left: $left)}"
}

# unpack one AAR (when new or changed) and copy its classes into CLASSES_OUT (when not yet there)
unpack() {
  local aar=$1 name dir marker
  name=$(basename "$aar" .aar)
  dir=$AARS/$name
  marker=$TARGET/aar-markers/$(basename "$CLASSES_OUT")/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    fix_res "$dir/res"
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$marker" ] || [ "$dir/.unpacked" -nt "$marker" ]; then
    if [ -f "$dir/classes.jar" ]; then
      jetify "$dir/classes.jar" "$aar"
      unzip -q -o "$dir/classes.jar" -d "$CLASSES_OUT"
    fi
    for j in "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES_OUT"; fi; done
    mkdir -p "$(dirname "$marker")"; touch "$marker"
  fi
  UNPACKED+=("$dir")
}

UNPACKED=()
declare -A SKIP=()
if [ -n "${AAR_SKIP_LIST:-}" ]; then
  while read -r aar; do SKIP[$aar]=1; done < <(list "$AAR_SKIP_LIST")
fi
while read -r aar; do
  [ -n "${SKIP[$aar]:-}" ] && continue
  unpack "$aar"
done < <(list "$AAR_LIST")

if [ "$MODE" = unpack-only ]; then
  echo "android-resources.sh: ${#UNPACKED[@]} AAR(s) unpacked into $CLASSES_OUT"
  exit 0
fi
[ "$MODE" = resources ] || { echo "unknown mode $MODE" >&2; exit 2; }

: "${MANIFEST:?}" "${SRC_RES:?}"
APP_RPACKAGES=${APP_RPACKAGES:-}
SRC_ASSETS=${SRC_ASSETS:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAVAC=${JAVA_HOME:+$JAVA_HOME/bin/}javac
APP_RES=$TARGET/app-res                  # copy of SRC_RES passed through fix_res
GEN=$TARGET/generated-sources/aapt       # R.java (kept for reading)
RCLASSES=$TARGET/r-classes
APK=$TARGET/app-resources.ap_
STAMP=$TARGET/aapt.stamp

command -v "$AAPT" >/dev/null || { echo "android-resources.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-resources.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# resource dirs: app first (highest priority), then the AARs in dependency order; R packages; assets
RES_ARGS=(-S "$APP_RES")
ASSET_ARGS=()
[ -n "$SRC_ASSETS" ] && [ -d "$SRC_ASSETS" ] && ASSET_ARGS+=(-A "$SRC_ASSETS")
PKGS=$APP_RPACKAGES
for dir in "${UNPACKED[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
  # every AAR package gets an R class: AAR bytecode reads e.g. androidx.appcompat.R$attr fields at run time
  if [ -n "$pkg" ]; then PKGS=${PKGS:+$PKGS:}$pkg; fi
done

# skip aapt + javac when no input changed since the last run
INPUTS=("$MANIFEST" "$SRC_RES" "$AAR_LIST")
[ -n "$SRC_ASSETS" ] && [ -d "$SRC_ASSETS" ] && INPUTS+=("$SRC_ASSETS")
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ "$(cat "$STAMP")" = "$PKGS" ] \
   && [ -z "$(find "${INPUTS[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "android-resources.sh: resources up to date"
else
  rm -rf "$GEN" "$RCLASSES" "$APP_RES"; mkdir -p "$GEN" "$RCLASSES"
  cp -r "$SRC_RES" "$APP_RES"
  fix_res "$APP_RES"
  # aapt v1: -m -J: R.java per package (same ids in all, --extra-packages); -F: resource apk;
  # --auto-add-overlay: with several -S the later ones are overlays; lets them add new resources;
  # --no-version-vectors: leave <vector> drawables alone (minSdk >= 21).
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
      -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
      -I "$FRAMEWORK_RES" \
      -J "$GEN" -F "$APK.tmp" \
      --extra-packages "$PKGS"
  mv "$APK.tmp" "$APK"
  # com.soldador.main.R2 (ButterKnife annotations need constant ids): a copy of the final R
  sed -e 's/^public final class R {/public final class R2 {/' "$GEN/com/soldador/main/R.java" > "$GEN/com/soldador/main/R2.java"
  find "$GEN" -name 'R*.java' > "$TARGET/r-sources.txt"
  "$JAVAC" -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$RCLASSES" @"$TARGET/r-sources.txt"
  echo "$PKGS" > "$STAMP"
  echo "android-resources.sh: aapt + R classes: $(wc -l < "$TARGET/r-sources.txt") R packages, $((${#RES_ARGS[@]}/2)) res dirs"
fi
cp -r "$RCLASSES"/. "$CLASSES_OUT"/

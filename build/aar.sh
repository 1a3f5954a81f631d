#!/usr/bin/env bash
# Helper for building an Android (support-library) app with plain Maven + Debian's aapt.
#
#   aar.sh unpack <dir-of-.aar-files> <unpack-dir> <classes-dir>
#       unzips every .aar into <unpack-dir>/<name>/ and the classes of its classes.jar
#       (and libs/*.jar) into <classes-dir>, so they are on Maven's class path.
#   aar.sh aapt <AndroidManifest.xml> <app-res-dir> <unpack-dir> <framework-res.apk> <gen-dir> <out-dir>
#       compiles the app's res/ with the res/ of every unpacked AAR into
#       <out-dir>/resources.ap_ (the resource APK that Robolectric loads) and writes
#       R.java for the app and for each library package that has resources.
set -euo pipefail

unz() { # unz <zip> <dest>   (unzip if installed, else the JDK's jar tool)
  local zip=$1 dest=$2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    unzip -q -o "$zip" -d "$dest"
  else
    local abs; abs=$(cd "$(dirname "$zip")" && pwd)/$(basename "$zip")
    (cd "$dest" && jar xf "$abs")
  fi
}

cmd=$1; shift
case "$cmd" in
unpack)
  SRC=$1; DEST=$2; CLASSES=$3
  rm -rf "$DEST"; mkdir -p "$DEST" "$CLASSES"
  shopt -s nullglob
  for aar in "$SRC"/*.aar; do
    d="$DEST/$(basename "$aar" .aar)"
    unz "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" "$CLASSES"
    done
  done
  rm -f "$CLASSES/META-INF/MANIFEST.MF"
  ;;
aapt)
  MANIFEST=$1; APP_RES=$2; AARS=$3; FRAMEWORK=$4; GEN=$5; OUT=$6
  command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
  # aapt: the first -S wins on a duplicate resource. The app's res/ comes first, then the AARs sorted
  # by groupId.artifactId (appcompat-v7 before support-compat/support-media-compat, whose few
  # duplicated colors/integers it repeats).
  res_args=(-S "$APP_RES")
  pkgs=()
  while IFS= read -r m; do
    d=$(dirname "$m")
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)")
    fi
  done < <(find "$AARS" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
  extra=""
  [ ${#pkgs[@]} -gt 0 ] && extra=$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | paste -sd: -)
  rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
  aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK" \
    -J "$GEN" ${extra:+--extra-packages "$extra"} \
    -F "$OUT/resources.ap_"
  echo "aapt: $((${#res_args[@]} / 2)) res dirs, R for ${extra:-app only}; wrote $OUT/resources.ap_"
  ;;
*) echo "usage: aar.sh unpack|aapt ..." >&2; exit 2 ;;
esac

#!/bin/bash
# Run by exec-maven-plugin in generate-sources (see pom.xml); all inputs come as environment variables.
# 1) unpack each AAR that maven-dependency-plugin copied (AAR_MAIN/*.aar, AAR_TEST/*.aar) with the JDK's jar tool
# 2) extract classes.jar (+ libs/*.jar) of the main AARs into CLASSES_DIR (= target/classes: compile + test class path)
# 3) compile resources with Debian's aapt into AP_OUT (.ap_) and R.java (app + every library package) into R_DIR
set -euo pipefail
: "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"

unpack() { # $1 = dir/name.aar -> dir/name/
  local aar=$1 dir=${1%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
}

mkdir -p "$CLASSES_DIR"
res_args=(-S "$APP_RES")          # first -S = the app's own res (wins); library res dirs follow as overlays
pkgs=()
for aar in "$AAR_MAIN"/*.aar; do
  unpack "$aar"
  lib=${aar%.aar}
  for j in "$lib/classes.jar" "$lib"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$CLASSES_DIR" && jar xf "$j"); fi
  done
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
  fi
  # a library whose R.txt is non-empty references its own R class (e.g. android.support.v7.appcompat.R)
  if [ -s "$lib/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)")
  fi
done
rm -rf "$CLASSES_DIR/META-INF"
if compgen -G "$AAR_TEST/*.aar" >/dev/null; then
  for aar in "$AAR_TEST"/*.aar; do unpack "$aar"; done
fi

opt_args=()
if [ -n "${ASSETS:-}" ] && [ -d "$ASSETS" ]; then opt_args+=(-A "$ASSETS"); fi
if [ ${#pkgs[@]} -gt 0 ]; then
  opt_args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$AP_OUT")"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  -0 db \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" \
  -F "$AP_OUT" \
  "${opt_args[@]}"
